/*
 * Sends user feedback: a contact string, the feedback text and a device summary go to
 * UserCommonOperateAPI, with a progress dialog shown while the request runs. onCreate sets up the
 * header, fills in the device summary and the contact field, then creates the API with this
 * activity as its listener. A tap on the right header area checks both fields before calling
 * feedback. OnFinish and OnFatal hand their work to the UI thread, where they dismiss the dialog
 * and show a toast.
 */
package com.cynevan.xfxg.moudle.help;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.UpdateXFXG;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.UserCommonOperateAPI;
import com.cynevan.xfxg.widget.AutoComClazz.AutoComAdapter;
import com.cynevan.xfxg.widget.AutoComClazz.MyTextWatcher;

import org.json.JSONObject;

/**
 * Serves as the click listener for both header areas and as the listener the API reports results
 * to.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, BasicWebServiceAPI.OnRequestListener {
	/**
	 * 等待Dialog
	 */
	private ProgressDialog feedbackDialog = null;
	/**
	 * API
	 */
	protected UserCommonOperateAPI api = null;
	/**
	 * The device summary built in initInfo and sent with every feedback request.
	 */
	String phoneInfo = "";
	private String TAG = "FeedbackActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_activity);
		initControl();
		initInfo();
		api = new UserCommonOperateAPI(this, this);
	}
	
	void initInfo(){
		Display d = getWindowManager().getDefaultDisplay();
		// 30 is only the starting capacity; the builder grows as the "、"-separated parts are
		// appended.
		StringBuilder b = new StringBuilder(30);
		b.append("厂商：" + Build.BRAND); b.append("、");
		b.append("机型：" + Build.MODEL); b.append("、");
		b.append("系统版本：" + android.os.Build.VERSION.RELEASE); b.append("、");
		b.append("SDK:" + android.os.Build.VERSION.SDK_INT); b.append("、");
		// Width and height in pixels, joined as e.g. "1080*1920".
		b.append("分辨率：" + d.getWidth()); b.append("*"); b.append(d.getHeight());b.append("、");
		b.append("Version:"+UpdateXFXG.getAppVersionName(this));
		
		((TextView)findViewById(R.id.feed_back_photoinfo)).setText(phoneInfo = b.toString());
		
		// Numbered build properties, written only to the log and not sent with the feedback.
		Log.i(TAG,
				"1."+Build.BOARD + " 2."+Build.BOOTLOADER + " 3."+Build.BRAND + " 4."+Build.DEVICE + " 5."+Build.DISPLAY + " 6."+
				Build.FINGERPRINT + " 7."+Build.HARDWARE + " 8."+Build.HOST + " 9."+Build.MANUFACTURER + " 10."+Build.MODEL
				+ " 11."+Build.PRODUCT + " 12."+Build.RADIO + " 13."+Build.SERIAL + " 14."+Build.TAGS + " 15."+Build.TYPE + " 16."+
				Build.UNKNOWN + " ");
		
		AutoCompleteTextView editTextView = (AutoCompleteTextView)findViewById(R.id.feed_back_contactinfo);
		// setAutoLogin runs before logined() is checked; when logged in, the stored email fills
		// the contact field.
		LoginManager.getInstance().setAutoLogin(this);
		if(LoginManager.getInstance().logined())
			editTextView.setText(LoginManager.getInstance().getEmail(this));
		AutoComAdapter aAdapter = new AutoComAdapter(this) ;
		// The adapter supplies the completion suggestions for the contact field.
		editTextView.setAdapter(aAdapter);
		MyTextWatcher watcher = new MyTextWatcher(aAdapter,editTextView);
		editTextView.addTextChangedListener(watcher);
	}
	
	void initControl() {
		// 头部，后退
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		LinearLayout rightView = (LinearLayout) findViewById(R.id.head_layout_right);
		// The submit label is created in code and added to the right header layout, whose click
		// listener sends the feedback.
		TextView subText = new TextView(this);
		subText.setText("提交");
		subText.setTextSize(18);
		subText.setTextColor(getResources().getColor(R.color.white));
		rightView.addView(subText);
		rightView.setOnClickListener(this);
		//标题
		((TextView)findViewById(R.id.head_layout_tv_text)).setText("意见反馈");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.head_layout_left) {
			finish();
		} else if (id == R.id.head_layout_right) {
			String linkInfo = ((EditText)findViewById(R.id.feed_back_contactinfo)).getText().toString();
			String content = ((EditText)findViewById(R.id.feed_back_content)).getText().toString();
			// Contact is checked before content, so when both are empty only the contact toast
			// shows; text is not trimmed, so spaces count as input.
			if (linkInfo.isEmpty()) Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
			else if (content.isEmpty()) Toast.makeText(this, "请输入您的反馈意见", Toast.LENGTH_SHORT).show();
			else {
				// The request starts before the dialog is created, and each submit replaces
				// feedbackDialog with a new dialog.
				api.feedback(linkInfo, content, phoneInfo);
				feedbackDialog = Method.createProgressDialog(this, "反馈中...");
				feedbackDialog.show();
			}
		}
	}

	@Override
	public void onRequest() {
		if (null != feedbackDialog) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}

	}

	@Override
	public void OnFinish(JSONObject result, final boolean isSuccess, final String reason, int type) {
		 // The UI work is posted to the UI thread because this callback may run on a request
		 // thread.
		 runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != feedbackDialog) {
					feedbackDialog.setMessage("反馈成功！");
					feedbackDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	public void OnFatal(Exception e, int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != feedbackDialog) {
					feedbackDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "反馈失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		});
	}
}
