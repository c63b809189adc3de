/*
 * Displays one stored address in the form inherited from OneAddressActivity and lets the user open
 * an editor for it. onCreate reads the id from the intent, loads that record through
 * AddressSQLHelper into the inherited fields, and adds an edit caption to the header. Tapping that
 * caption starts ChangeAddressActivity with request code 3. When it returns, the form is refilled
 * from the AddressInfo it sends back.
 */
package com.cynevan.xfxg.moudle.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.db.AddressSQLHelper;

public class ShowAddressActivity extends OneAddressActivity implements
		View.OnClickListener {
	/**
	 * Extra key under which the editor returns the updated AddressInfo.
	 */
	public static final String ADDRESSINFO = "addressInfo";
	AddressSQLHelper sql = new AddressSQLHelper(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields id 0, which is passed unchanged to getOneAddress.
		addressID = getIntent().getIntExtra("addressID", 0);

		noChange();
		((TextView) findViewById(R.id.head_layout_tv_text)).setText("地址管理");
		LinearLayout rightView = (LinearLayout) findViewById(R.id.head_layout_right);
		TextView textView = new TextView(this);
		textView.setText("编辑");
		textView.setTextSize(18);
		textView.setTextColor(getResources().getColor(R.color.white));
		rightView.addView(textView);
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setOnClickListener(this);

		addressInfo = sql.getOneAddress(addressID);

		etName.setText(addressInfo.ManName);
		etPhone.setText(addressInfo.PhoneNum);
		etPostalocde.setText(addressInfo.postalcode);
		etStreet.setText(addressInfo.Street);
		etEmail.setText(addressInfo.Email);
		setCityTv(addressInfo);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_layout_left) {
			finish();
		} else if (id == R.id.head_layout_right) {
			startActivityForResult(
					new Intent(ShowAddressActivity.this,
							ChangeAddressActivity.class).putExtra(
							"addressID", addressID), 3);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 3 with RESULT_CANCELED is handled. The updated record travels in the
		// result extras, and a null intent leaves the form as it was.
		if (requestCode == 3 && resultCode == RESULT_CANCELED) {
			// 从地址编辑界面返回
			if (data != null) {
				addressInfo = (AddressInfo) data.getExtras().getSerializable(
						ADDRESSINFO);
				etName.setText(addressInfo.ManName);
				etPhone.setText(addressInfo.PhoneNum);
				etPostalocde.setText(addressInfo.postalcode);
				etStreet.setText(addressInfo.Street);
				etEmail.setText(addressInfo.Email);
				setCityTv(addressInfo);
			}
		}
	}

}
