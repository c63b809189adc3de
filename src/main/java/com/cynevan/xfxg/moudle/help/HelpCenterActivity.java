/*
 * Help-center menu: five entries each open a detail screen, and the header's back button closes
 * this one. Four entries start HelpCenterTextActivity with two extras, a string resource id under
 * "id" and a title under "text"; the fifth opens HelpCenterPayNoticesActivity with no extras.
 */
package com.cynevan.xfxg.moudle.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center_activity);
		initControl();
	}
	
	private void initControl() {
		// 头部，后退
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		
		// 标题
		((TextView)findViewById(R.id.head_layout_tv_text)).setText("帮助中心");
		
		findViewById(R.id.help_center_1logon).setOnClickListener(this);
		findViewById(R.id.help_center_2submit).setOnClickListener(this);
		findViewById(R.id.help_center_3manager).setOnClickListener(this);
		findViewById(R.id.help_center_4pay).setOnClickListener(this);
		// All five entries and the back button share this activity as listener, so onClick must
		// tell them apart by view id.
		findViewById(R.id.help_center_5express).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Built before the id check but used only by the four text branches; the back button and
		// the fifth entry ignore it.
		Intent i = new Intent(this, HelpCenterTextActivity.class);
		if (id == R.id.head_layout_left) {
			finish();
		} else if (id == R.id.help_center_1logon) {
			// Passes the string resource id as an int, not the resolved text.
			i.putExtra("id", R.string.help_center_1logon);
			i.putExtra("text","关于注册登录");
			startActivity(i);
		}else if (id == R.id.help_center_2submit) {
			i.putExtra("id", R.string.help_center_2submit);
			i.putExtra("text","关于递交处理");
			startActivity(i);
		}else if (id == R.id.help_center_3manager) {
			i.putExtra("id", R.string.help_center_3manger);
			i.putExtra("text", "关于冲印服务");
			startActivity(i);
		}else if (id == R.id.help_center_4pay) {
			i.putExtra("id", R.string.help_center_4pay);
			i.putExtra("text", "关于证照管理");
			startActivity(i);
		}else if(id == R.id.help_center_5express){
			Intent ii = new Intent(this,HelpCenterPayNoticesActivity.class);
			startActivity(ii);
		}
	}
}
