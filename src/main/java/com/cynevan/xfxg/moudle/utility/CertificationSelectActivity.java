/*
 * Shows a list of certificate types and returns the user's choice to the caller as a result with
 * code 1. The result carries the photo type's name, code, zjlx and showid, plus its allowed areas
 * packed into a Bundle. Selecting a certificate takes the first photo type CertificationAssist
 * finds for its type code. The adapter's state decides how a tap is read: in state 1, the first
 * row is a header that reloads the certificate list, and the remaining rows are photo types offset
 * by one.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CertificationSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static PhotoType photoType = null;// 照相类型
	private CertificationAssist certificationAssist = null;
	private ListView listView = null;
	private CertificationSelectAdapter adapter = null;
	private String TAG = "CertificationSelectActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_selecte_activity);
		initControl();
		// The helper and the adapter must exist before initCertification fills the adapter, and
		// the list view is bound to the adapter only afterwards.
		certificationAssist = new CertificationAssist(this);
		adapter = new CertificationSelectAdapter(this);
		initCertification();

		listView = (ListView) findViewById(R.id.certification_types_list);
		listView.setOnItemClickListener(this);

		listView.setAdapter(adapter);
	}

	private void initControl() {
		TextView head_tv_text = (TextView) findViewById(R.id.head_layout_tv_text);
		head_tv_text.setText("证件类型选择");
		getSharedPreferences(GuideCameraActivity.TAG, 0);
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);

	}

	private void initCertification() {
		adapter.setCerification(certificationAssist.getCertification());
	}

	@Override
	public void onClick(View v) {
		if (R.id.head_layout_left == v.getId()) {
			finish();
		}
	}

	private Bundle getAllowArea(PhotoType photoType) {
		Bundle bundle = null;
		// No allowed areas means no bundle, so the "area" extra is then null.
		if (null == photoType.allowAreas)
			return null;
		else {
			bundle = new Bundle();
		}
		int area_count = photoType.allowAreas.size();
		// Each area is stored under its index as the key ("0", "1", ...) as a string list in the
		// order city, code, except, province, showid; the receiver must read it in that order.
		for (int j = 0; j < area_count; j++) {
			AllowArea allowArea = (AllowArea) photoType.allowAreas.get(j);
			List<String> area = new ArrayList<String>();
			area.add(allowArea.city);
			area.add(allowArea.code);
			area.add(String.valueOf(allowArea.except));
			area.add(allowArea.province);

			area.add(String.valueOf(allowArea.showid));

			bundle.putStringArrayList(String.valueOf(j), (ArrayList<String>) area);
		}
		return bundle;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 0：证件选择状态
		if (adapter.mState == 0) {
			Certification certification = (Certification) adapter.listName.get(position);
			int zjlx = certification.zjlx;
			// Takes the first photo type for the type code; the certification XML must define at
			// least one photo for every listed type, or get(0) throws.
			PhotoType photoType = (PhotoType) certificationAssist.getPhotoByCertifitionZjlzPull(zjlx).get(0);
			Intent intent = new Intent();
			Bundle bundle = getAllowArea(photoType);
			intent.putExtra("area", bundle);
			intent.putExtra("name", photoType.name);
			intent.putExtra("code", photoType.code);
			intent.putExtra("zjlx", photoType.zjlx);
			intent.putExtra("showid", photoType.showid);
			// Result code 1 carries the extras above back to the caller, then the activity closes.
			setResult(1, intent);
			finish();
		} else if (adapter.mState == 1) {
			// Row 0 is the header showing the certificate name; tapping it reloads the certificate
			// list, which also resets the adapter to state 0.
			if (position == 0) {
				// 显示所有的
				certificationAssist = new CertificationAssist(this);
				adapter.setCerification(certificationAssist.getCertification());

			} else {
				// Rows after the header map to listName shifted by one, so row 2 is listName[1].
				PhotoType photoType = (PhotoType) adapter.listName.get(position - 1);
				Intent intent = new Intent();
				Bundle bundle = getAllowArea(photoType);
				intent.putExtra("area", bundle);
				intent.putExtra("name", photoType.name);
				intent.putExtra("code", photoType.code);
				intent.putExtra("zjlx", photoType.zjlx);
				intent.putExtra("showid", photoType.showid);
				setResult(1, intent);
				finish();

			}

		}
	}
}
