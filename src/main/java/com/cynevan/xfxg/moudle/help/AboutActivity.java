/*
 * Shows the About screen: a header with back button and fixed title, the app version name, and
 * three entries that open the preview, feature-introduction and photo-album screens. onCreate sets
 * the layout before initControl wires these views, and onClick dispatches on the clicked view id.
 */
package com.cynevan.xfxg.moudle.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.example.xingfu360camera_2018.PreviewActivity2;
import com.cynevan.xfxg.config.UpdateXFXG;
import com.cynevan.xfxg.global.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 当前activity
	 */
	private Activity mActivity = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Must come before initControl, because findViewById finds nothing until the content view
		// is set.
		setContentView(R.layout.about_activity);
		initControl();
	}
	
	private void initControl() {
		// 头部，后退
		findViewById(com.example.xingfu360camera_2018.R.id.head_layout_left).setOnClickListener(this);
		// 首页预览
		findViewById(com.example.xingfu360camera_2018.R.id.shouye_preview).setOnClickListener(this);
		// 功能介绍
		findViewById(com.example.xingfu360camera_2018.R.id.about_activity_function_introduce).setOnClickListener(this);
		// 我的相册
		findViewById(com.example.xingfu360camera_2018.R.id.about_activity_my_photohome).setOnClickListener(this);
		// 标题 
		((TextView) findViewById(com.example.xingfu360camera_2018.R.id.head_layout_tv_text)).setText("关于我们");
		// Hidden with INVISIBLE rather than GONE, so the right header slot still occupies its
		// layout space.
		findViewById(com.example.xingfu360camera_2018.R.id.head_layout_right).setVisibility(View.INVISIBLE);
		
		//版本号
		((TextView)findViewById(com.example.xingfu360camera_2018.R.id.version)).setText("Version:" + UpdateXFXG.getAppVersionName(this));
	}

	@Override
	public void onClick(View view) {
		// Ids matched by no branch are ignored; each matched entry starts a new activity on top of
		// this one, while the back button finishes this screen.
		int id = view.getId();
		if (id == com.example.xingfu360camera_2018.R.id.head_layout_left) {
			finish();
		} else if (id == com.example.xingfu360camera_2018.R.id.shouye_preview) {
			Intent i = new Intent(this, PreviewActivity2.class);
			startActivity(i);
		} else if (id == com.example.xingfu360camera_2018.R.id.about_activity_function_introduce) {
			Intent i = new Intent(this, FunctionIntroduceActivity.class);
			startActivity(i);
		} else if (id == com.example.xingfu360camera_2018.R.id.about_activity_my_photohome) {
			Intent i = new Intent(this, MyPhotohomeActivity.class);
			startActivity(i);
		}
	}
}
