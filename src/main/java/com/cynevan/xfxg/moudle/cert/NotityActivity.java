/*
 * Notice screen with no title bar. It shows the content of the NotityBean held by MyApplication,
 * and its button closes the screen. If the checkbox is ticked, clicking the button first stores
 * the notice's version in the GuideCameraActivity.TAG preferences together with an isShowNotity
 * flag for that version set to false.
 */
package com.cynevan.xfxg.moudle.cert;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.global.MyApplication;
import com.cynevan.xfxg.net.async.UserCommonOperateAPI;
import com.cynevan.xfxg.scroll.NotityBean;

public class NotityActivity extends BaseActivity implements View.OnClickListener{
	NotityBean notityBean;
	UserCommonOperateAPI userApi;
	private String TAG = NotityActivity.class.getName(); 
	private Button iKnowBtn = null;
	SharedPreferences preferences;
	private CheckBox checkBox = null;
	private Activity mAc = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.notify_activity);
		setupView();
		initPara();
	}
	
	private void setupView(){
		mAc = this;
		iKnowBtn = (Button)findViewById(R.id.iKnow);
		checkBox = (CheckBox)findViewById(R.id.checkBox);
		iKnowBtn.setOnClickListener(this);
	}

	private void initPara(){
		preferences = getSharedPreferences(GuideCameraActivity.TAG, 0);
		// The next line calls getContent on this bean, so the application must already hold one.
		notityBean=MyApplication.getInstance().getNotityBean();
		((TextView)findViewById(R.id.user_notity_activity_tv_2)).setText(notityBean.getContent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iKnow:
			if (checkBox.isChecked())
			{
				SharedPreferences.Editor value = preferences.edit();				
				value.putString("Version", notityBean.getVersion());
				// The key is built per version, so version 5 gives isShowNotity5 and a later
				// version gets a key of its own.
				value.putBoolean("isShowNotity"+notityBean.getVersion(), false);
				// apply writes to disk asynchronously, so finish below does not wait for the
				// write.
				value.apply();
			}
			mAc.finish();
			break;
		}
	}

}
