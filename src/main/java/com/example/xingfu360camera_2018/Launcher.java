/*
 * Shows a launch screen that first checks whether external storage is mounted. If it is not, a
 * dialog is shown whose button finishes the activity, and no timer is started. If it is, a
 * one-shot Timer posts a message after two seconds to a Handler created on the main thread. That
 * Handler calls startNewIntent, which opens one of two screens and finishes this one.
 */
package com.example.xingfu360camera_2018;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.scroll.TabCollectActivity;

import java.util.Timer;
import java.util.TimerTask;

public class Launcher extends BaseActivity {
	private String TAG ="Launcher";
	private static Bitmap bitmap = null;
	private Timer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.launcher_view);
		 no_sd_card_exit();
		 if (existSDcard()) {
			 Handler myHandler = new Handler() {
				 public void handleMessage(Message msg) {
					 if (msg.what == 0x1233) {// 判断消息
					 startNewIntent();
				 }
			 }
			 };
			 timer = new Timer();
			 // Fires once after 2000 ms on the Timer's own background thread, so it only sends a
			 // message instead of navigating directly.
			 timer.schedule(new TimerTask() {
				 @Override
				 public void run()
				 {
					 myHandler.sendEmptyMessage(0x1233);
				 }
			 }, 2000);
		 }
	 }

	 private void no_sd_card_exit(){
		 if (!existSDcard()) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setMessage("存储卡不可用，请插入存储卡或断开电脑连接");
			 builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog,int which) {
					 Launcher.this.finish();
				 }
			 });
			 builder.create().show();
		 }
	 }

	 void startNewIntent() {
		 Intent intent = new Intent();
		 // The result of acIsFirstTime for mAc picks PreviewActivity; otherwise TabCollectActivity
		 // opens with INDEX set to 1.
		 if (Method.acIsFirstTime(mAc, false)) {
		 	intent.setClass(this, PreviewActivity.class);
			 startActivity(intent);
		 } else {
			intent.putExtra("INDEX", 1);
			intent.setClass(this,TabCollectActivity.class);
			startActivity(intent);
		 }
		 // Finishing removes the launch screen from the back stack.
		 finish();
	 }

	 public boolean existSDcard(){
	 	if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))

			 {
				 Log.e(TAG,"有内存卡");
			 return true;
		 } else {
			 Log.e(TAG,"无内存卡");
			 return false;
		 }
	 }
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 // Cancelling stops a still-pending task from opening the next screen after this activity
		 // is destroyed.
		 if (timer != null) {
			 timer.cancel();
		 }
		 if (bitmap != null) {
			 bitmap.recycle();
			 System.gc();
		 }
	 }
}
