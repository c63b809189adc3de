/*
 * Drives a four-stage SMS sign-up on one screen: stage 0 takes the phone number, 1 the received
 * code, 2 the password, and 3 confirms with a button that closes the screen. refurbishState swaps
 * the stage layout into contentLayout and recolors three header labels and two markers to show
 * progress. Each submit calls the inherited api, and OnFinish advances the stage only on success
 * for request keys 19, 21 and 3, posting the change to the UI thread, while failures go to Fail.
 * m_state is shared by refurbishState, the header back button and the back key.
 */
package com.cynevan.xfxg.moudle.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.moudle.help.ServiceItemActivity;

import org.json.JSONObject;

public class MessageRegistActivity extends UserBasicActivity implements
		View.OnClickListener {
	
	/**
	 * Starts at -1 so the refurbishState(0) call in onCreate is not skipped as a repeat.
	 */
	int m_state = -1;
	LayoutInflater inflater;
	
	LinearLayout contentLayout = null;
	
	TextView tv1 = null, tv2 = null, tv3 = null;
	ImageView iv1 = null, iv2 = null;
	CheckBox cb = null;
	
	//getValidate 后获得的 checkCode 
	private String mCheckCode = "";
	
	//验证码
	private  final String checkCode = "CheckCode";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_regist_activity);
		initView();
		// contentLayout and inflater must be set before refurbishState(0), which uses both.
		contentLayout = (LinearLayout) findViewById(R.id.message_regist_content_layout);
		inflater = getLayoutInflater();
		refurbishState(0);
	}

	void initView() {
		tv1 = (TextView) findViewById(R.id.message_regist_tv1);
		tv2 = (TextView) findViewById(R.id.message_regist_tv2);
		tv3 = (TextView) findViewById(R.id.message_regist_tv3);
		iv1 = (ImageView) findViewById(R.id.message_regist_iv1);
		iv2 = (ImageView) findViewById(R.id.message_regist_iv2);
	}

	void refurbishState(int nextState) {
		if (m_state == nextState) {
			return;
		}
		m_state = nextState;
		// Labels of reached stages use the darker text_color and later ones text_gray; iv1 appears
		// from stage 2 and iv2 at stage 3.
		int text_color = Color.rgb(0x55, 0x55, 0x55);
		int text_gray = Color.rgb(0xbd, 0xbd, 0xbd);
		int bg_blue = Color.rgb(0xff, 0, 0);
		contentLayout.removeAllViews();
		// Stages 0 and 1 share header styling: only the first label is dark and both markers are
		// hidden.
		if (nextState == 0 || nextState == 1) {
			tv1.setTextColor(text_color);
			tv2.setTextColor(text_gray);
			tv3.setTextColor(text_gray);
			iv1.setVisibility(View.INVISIBLE);
			iv2.setVisibility(View.INVISIBLE);
			if (nextState == 0) {
				inflater.inflate(R.layout.message_regist_content0,
						contentLayout);
				btnGetValiate = (Button) contentLayout
						.findViewById(R.id.message_regist_bt_get_validate);
				btnGetValiate.setOnClickListener(this);
				findViewById(R.id.message_regist_tv_item_click).setOnClickListener(this);
			} else {
				inflater.inflate(R.layout.message_regist_content1,
						contentLayout);
				contentLayout
						.findViewById(R.id.message_regist1_bt_commit_validate)
						.setOnClickListener(this);
				// 设置显示文字

				TextView tv = (TextView) findViewById(R.id.message_regist1_tv_show_phone);
				// Shows phoneNum as typed, set by getValidate before the code request went out.
				tv.setText("验证码短信已经发送至" + phoneNum);
			}
		} else if (nextState == 2) {
			inflater.inflate(R.layout.message_regist_content2, contentLayout);
			contentLayout.findViewById(R.id.message_regist_bt_commit_password)
					.setOnClickListener(this);

			tv1.setTextColor(text_color);
			tv2.setTextColor(text_color);
			tv3.setTextColor(text_gray);
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.INVISIBLE);
		} else if (nextState == 3) {
			inflater.inflate(R.layout.message_regist_content3, contentLayout);
			contentLayout.findViewById(R.id.message_regist3_bt_logon)
					.setOnClickListener(this);
			tv1.setTextColor(text_color);
			tv2.setTextColor(text_color);
			tv3.setTextColor(text_color);

			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
		}
	}

	Button btnGetValiate;
	/**
	 * phoneNum is null until getValidate runs and is then sent with every later request.
	 */
	String phoneNum;

	/**
	 * Activity-wide lookups find the fields because the inflated stage is part of the activity's
	 * view tree; the box must be ticked and the number exactly 11 characters before the code
	 * request is sent.
	 */
	private boolean getValidate() {
		boolean isLegal = true;
		CheckBox cb = (CheckBox)findViewById(R.id.message_regist_cb_article);
		if(cb.isChecked()){
			EditText etPhoneNum = (EditText) findViewById(R.id.message_regist_et_phone);
			phoneNum = etPhoneNum.getText().toString();
			if(phoneNum.length() == 11){
				api.getRegisterCheckCode(phoneNum);
			}else{
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				isLegal = false;
			}
		}else{
			Toast.makeText(this, "请同意条款", Toast.LENGTH_LONG).show();
			isLegal = false;
		}
		return isLegal;
	}
	
	

	/**
	 * Sends the trimmed code and always returns true; whether it matched arrives later as key 21
	 * in OnFinish.
	 */
	boolean commitValidate() {
		
		EditText et = (EditText) findViewById(R.id.message_regist1_et_validate);
		String validate = et.getText().toString();
		validate = validate.trim();
		api.verifyRegisterCheckCode(phoneNum, validate);
		return true;
	}

	/**
	 * Returns true only when the password request was sent: the trimmed first field must be
	 * non-empty and equal the trimmed second.
	 */
	boolean commitPassword() {
		boolean isLegal = false;
		EditText et = (EditText) findViewById(R.id.message_regist2_password1);
		EditText et2 = (EditText) findViewById(R.id.message_regist2_password2);
		String p1 = et.getText().toString().trim();
		String p2 = et2.getText().toString().trim();
		if (p1.isEmpty()) {
			Toast.makeText(this, "请输入密码!", Toast.LENGTH_LONG).show();
			// 提示密码为空
		} else if (!p1.equals(p2)) {
			// 提示密码不相同
			Toast.makeText(this, "再次密码不相同", Toast.LENGTH_LONG).show();
		} else {
			isLegal = true;
			// 发送请求
			api.setRegisterPwd(phoneNum, p1);
		}
		return isLegal;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_layout_left) {
			// Header back steps one stage down; from stage 0 the next stage is -1, so finish() is
			// called and refurbishState(-1) then clears contentLayout without inflating anything.
			int nextState = m_state - 1;
			if (nextState == -1) {
				finish();
			}
			refurbishState(nextState);
		} else if (id == R.id.message_regist_bt_get_validate) {
			getValidate();
		} else if (id == R.id.message_regist1_bt_commit_validate) {
			commitValidate();
		} else if (id == R.id.message_regist_bt_commit_password) {
			commitPassword();
		} else if (id == R.id.message_regist3_bt_logon) {
			finish();
		}
		else if(id == R.id.message_regist_tv_item_click){
			Intent intent = new Intent(this,ServiceItemActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Mirrors the header back button and returns true, so the default back handling does not
		// run.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int nextState = m_state - 1;
			if (nextState == -1) {
				finish();
			}
			refurbishState(nextState);
		} else {
			ret = super.onKeyDown(keyCode, e);
		}
		return ret;
	}

	
	@Override
	public void OnFinish(JSONObject result, boolean bSuccess, String msg, int nConnKey) {
		super.OnFinish(result, bSuccess, msg, nConnKey);
		if (bSuccess) {
			switch (nConnKey) {
			// Each success moves to the following stage: 19 to code entry, 21 to password, 3 to
			// confirmation; a key 19 response missing the CheckCode field is reported through
			// Fail.
			case 19:
				try {
					mCheckCode = result.getString(checkCode);
					WebServiceRespone(1);
				} catch (Exception e) {
					e.printStackTrace();
					Fail(nConnKey);
				}
				break;
			case 21:
				try{
					WebServiceRespone(2);
				}catch(Exception e){
					e.printStackTrace();
					Fail(nConnKey);
				}
				break;
			case 3:
				try{
					WebServiceRespone(3);
				}catch(Exception e){
					e.printStackTrace();
					Fail(nConnKey);
				}
			}
		} else {
			Fail(nConnKey);
		}
	}
	
	/**
	 * Maps the request key to a message; for any other key msg stays empty and that empty toast is
	 * still shown.
	 */
	private void Fail(int nConnKey) {
		String msg = "";
		switch (nConnKey) {
		case 19:
			msg = "获取验证码失败！";
			break;
		case 21:
			msg = "验证码不匹配，请您重新输入！";
			break;
		case 3:
			msg = "设置密码失败，请重试！";
			break;
		}
		
		showToast(msg);
	}

	/**
	 * The stage change edits views, so it runs through runOnUiThread, which runs it at once when
	 * already on the UI thread.
	 */
	private void WebServiceRespone(final int state) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refurbishState(state);
			}
		});
	}

}
