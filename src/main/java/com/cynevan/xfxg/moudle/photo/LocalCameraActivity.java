/*
 * Lists the images in AppString.LocalImagePath as a grid through SmallImageAdapter and opens
 * ScanPhotoActivity for the tapped one. The adapter is created in onCreate, rescanned on every
 * resume and cleared on destroy.
 */
package com.cynevan.xfxg.moudle.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.photo.adapter.SmallImageAdapter;
import com.cynevan.xfxg.moudle.photo.camera.ScanPhotoActivity;

public class LocalCameraActivity extends BaseActivity implements View.OnClickListener {

	SmallImageAdapter smallAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_pic_activity);
		smallAdapter = new SmallImageAdapter(this, R.layout.localpic_grid_item,
				AppString.LocalImagePath);
		initControl();
	}

	@Override
	protected void onResume() {
		// Rescanning before super.onResume picks up images added or removed while another screen
		// was in front, and notifyDataSetChanged makes the grid redraw with the new list.
		smallAdapter.initFiles();
		smallAdapter.notifyDataSetChanged();
		super.onResume();
	}

	private void initControl() {
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		// The right header area is hidden, and only the back area gets a click listener.
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.head_layout_tv_text)).setText("本地相册");
		GridView fileGrid = (GridView) findViewById(R.id.local_pic_grid);
		fileGrid.setAdapter(smallAdapter);
		fileGrid.setOnItemClickListener(new LocalGridItemSelect());
	}

	@Override
	protected void onDestroy() {
		smallAdapter.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_left:
			finish();
			break;

		default:
			break;
		}
	}

	// 本地相册选中事件处理
	class LocalGridItemSelect implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(LocalCameraActivity.this,
					ScanPhotoActivity.class);
			// The grid position goes as imageIndex, and photoOrCameraOrCert is fixed at 1 for
			// every launch from this screen.
			intent.putExtra("imageIndex", position);
			intent.putExtra("photoOrCameraOrCert", 1);
			startActivity(intent);
		}
	}
}
