/*
 * Shows the feature-introduction screen, whose content comes from its layout; initControl sets the
 * header title, hides the right header slot and wires the back button, which finishes the
 * activity.
 */
package com.cynevan.xfxg.moudle.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

public class FunctionIntroduceActivity extends BaseActivity implements View.OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_introduce_activity);
		initControl();
	}
	
	private void initControl() {
		// 头部，后退
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		//标题
		((TextView)findViewById(R.id.head_layout_tv_text)).setText("功能介绍");
	}

	@Override
	public void onClick(View view) {
		// Only the back button is registered, so any other id does nothing.
		int id = view.getId();
		if (id == R.id.head_layout_left) {
			finish();
		} 
	}
}
