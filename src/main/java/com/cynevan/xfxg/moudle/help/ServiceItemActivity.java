/*
 * Screen built from the service_item_activity layout. The code only sets the fixed header title,
 * hides the right header button and makes the left one close the activity.
 */
package com.cynevan.xfxg.moudle.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

public class ServiceItemActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_item_activity);

		initControl();
	}

	private void initControl() {
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		TextView tv = (TextView) findViewById(R.id.head_layout_tv_text);
		tv.setText("服务条款");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_layout_left) {
			finish();
		}
	}
}
