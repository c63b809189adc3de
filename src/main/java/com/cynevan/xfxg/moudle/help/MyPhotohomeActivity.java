/*
 * Screen whose content comes from the my_photohome_activity layout. The code only sets a fixed
 * header title, hides the right header button and makes the left one finish the activity.
 */
package com.cynevan.xfxg.moudle.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

public class MyPhotohomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_photohome_activity);
		initControl();
	}

	private void initControl() {
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		TextView tv = (TextView) findViewById(R.id.head_layout_tv_text);
		tv.setText("我的证件照自己拍");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_layout_left) {
			finish();
		}
	}
}
