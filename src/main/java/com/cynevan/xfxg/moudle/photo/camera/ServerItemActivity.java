/*
 * Shows a notice page with two checkboxes and a confirm button, and returns RESULT_OK when the
 * user confirms. getState reads a flag from this activity's own preferences and finishes at once
 * if the flag is false. The first checkbox enables the confirm button while it is checked, and the
 * second writes the flag, so checking it skips the page on later launches.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;

/**
 * 重要项目公示
 * 
 */
public class ServerItemActivity extends Activity{

		/**
		 * Preference key for whether to show this notice; a missing entry reads as true.
		 */
		public static String NOTICE = "notice"; 
		private Button btnIknown;
		private SharedPreferences sp;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.server_item_activity);

			// If getState finishes the activity, onCreate still continues, because finish only
			// schedules the close.
			getState();
			initBanner();
			initCheckBox();
			btnIknown = (Button) findViewById(R.id.btnIkonw);
			btnIknown.setOnClickListener(iknownListener);
			
		}
		/**
		 * 不再提示时直接返回
		 */
		private void getState(){
			// getPreferences keeps the flag in a file tied to this activity class.
			sp = getPreferences(Context.MODE_PRIVATE);
			boolean notice = sp.getBoolean(NOTICE, true);
			if(!notice){
				setResult(RESULT_OK);
				finish();
			}
		}
		/**
		 * 初始化checkbox
		 */
		private void initCheckBox(){
			CheckBox checkBox1 = (CheckBox)findViewById(R.id.checkBox1);
			
			checkBox1.setOnClickListener(cb1Listener);
			
			CheckBox checkBox2 = (CheckBox)findViewById(R.id.checkBox2);
			checkBox2.setOnClickListener(cb2Listener);
		}
		/**
		 * 初始化标题
		 */
		private void initBanner(){
			TextView tvTitle = (TextView) findViewById(R.id.header_layout);
			tvTitle.setText("证件照拍摄重要提示");
		}
		
		/**
		 * 事件
		 */
		private View.OnClickListener iknownListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		};
		/**
		 * 我阅读了注意事项
		 */
		private View.OnClickListener cb1Listener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				CheckBox cb = CheckBox.class.cast(v);
				if(cb.isChecked()){
					// The confirm button follows the checkbox's state after each click.
					btnIknown.setEnabled(true);
				}else{
					btnIknown.setEnabled(false);
				}
			}
			
		};
		/**
		 * 不用每次都提示
		 */
		private View.OnClickListener cb2Listener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				CheckBox cb = CheckBox.class.cast(v);
				if(cb.isChecked()){
					// Checking stores false so later launches skip the notice, and unchecking
					// restores true; apply writes in the background.
					sp.edit().putBoolean(NOTICE, false).apply();
				}else{
					sp.edit().putBoolean(NOTICE, true).apply();
				}
			}
			
		};
}
