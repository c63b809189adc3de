/*
 * Walks a user through password recovery on one screen by swapping each step's layout into a
 * single container: phone number, then SMS code, then the new password entered twice. Each button
 * sends a request through the inherited api object. The step only moves forward when OnFinish
 * reports success for the matching request key, and that change is posted to the UI thread through
 * webServiceRespone. m_state holds the current step and is shared by the back key and
 * refurbishState, while phoneNum is captured at the first step and reused by every later request.
 */
package com.cynevan.xfxg.moudle.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;

import org.json.JSONObject;

/**
 *  实现效果：找回密码；
 *  1.输入手机号，
 *  2.获取checkCode
 *  3.输入密码
 * 
 * */
public class MessageFindPwdActivity extends UserBasicActivity implements View.OnClickListener {

	// 1.输入手机号，
	private static final int INPUT_PHOTO_NUM = 1;
	// 2.获取checkCode，
	private static final int SUBMIT_CHECK_CODE = 2;
	// 3.输入密码
	private static final int SUBMIT_PASSWORD = 3;

	private LayoutInflater inflater;

	private LinearLayout content = null;

	private View inputPhotoNum = null;
	private View inputCheckCode = null;
	private View submitNewPwd = null;

	/**
	 * Starts at 0, so the first refurbishState(INPUT_PHOTO_NUM) call differs from it and builds
	 * the phone view.
	 */
	private int m_state = 0;

	/**
	 * Set by getValidate; formatPhoneNum and both later requests rely on it holding the 11
	 * characters checked there.
	 */
	private String phoneNum = "";
	
	//验证码
	private  final String checkCode = "CheckCode";

	public MessageFindPwdActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_find_pwd_activity);
		setupView();
	}

	private void setupView() {
		((TextView) findViewById(R.id.head_layout_tv_text)).setText("短信找回");
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);

		inflater = getLayoutInflater();
		content = (LinearLayout) findViewById(R.id.message_forgetPwd_content);

		refurbishState(INPUT_PHOTO_NUM);
	}

	/**
	 * inflate with a root attaches the layout to content and returns content itself, so the three
	 * step-view fields hold the container and their findViewById calls search whichever step is
	 * currently inflated.
	 */
	private View formatToView(int resource) {
		return inflater.inflate(resource, content);
	}

	@Override
	public void OnFinish(JSONObject result, boolean bSuccess, String msg, int nConnKey) {
		super.OnFinish(result, bSuccess, msg, nConnKey);
		boolean check = bSuccess;
		if (check) {
			switch (nConnKey) {
			// Code request accepted, so move to code entry; a response lacking the CheckCode key
			// throws into the catch and shows the failure toast instead.
			case 20:
				try {
					result.getString(this.checkCode);
					webServiceRespone(SUBMIT_CHECK_CODE);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("获取校验码失败！");
				}
				break;
			// Code verified, so show the new-password step.
			case 22:
				webServiceRespone(SUBMIT_PASSWORD);
				break;
			// Password saved: show the server's message and close the screen.
			case 3:
				showToast(msg);
				finish();
				break;
			}
		} else {
			// A failed request only shows the server's message and keeps the current step.
			showToast(msg);
		}
	}

	private void webServiceRespone(final int index) {
		// refurbishState rebuilds views, so it is posted with runOnUiThread, which runs it
		// directly when already on the UI thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refurbishState(index);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {

		// Returning true consumes the back key, so the default back handling does not also close
		// the activity mid-flow.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps one stage down, e.g. from 3 to 2. From step 1 nextState is 0: finish() is
			// requested and the call below still runs, rebuilding the phone view because
			// refurbishState treats 0 like step 1.
			int nextState = m_state - 1;
			if (nextState <= 0) {
				finish();
			}
			refurbishState(nextState);
		} else {
			ret = super.onKeyDown(keyCode, e);
		}
		return ret;
	}

	public void refurbishState(int nextState) {
		// A repeat call for the current step returns early so text already typed in that step is
		// not wiped.
		if (nextState == m_state) {
			return;
		}
		m_state = nextState;
		// Every inflate is preceded by this, so content holds one step layout at a time.
		content.removeAllViews();
		if (nextState == INPUT_PHOTO_NUM || nextState == 0) {
			setupInputPhoneNumView();
		} else if (nextState == SUBMIT_CHECK_CODE) {
			setupInputCheckCodeView();
		} else if (nextState == SUBMIT_PASSWORD) {
			setupInputNewPwdView();
		}
	}

	private void setupInputPhoneNumView() {
		inputPhotoNum = formatToView(R.layout.message_regist_content0);
		TextView xy = (TextView) inputPhotoNum.findViewById(R.id.message_regist_tv_item_click);
		xy.setText("使用条款和隐身政策");
		xy.setOnClickListener(this);
		Button getCode = (Button) inputPhotoNum.findViewById(R.id.message_regist_bt_get_validate);
		getCode.setText("获取验证码");
		getCode.setOnClickListener(this);
	}

	private void setupInputCheckCodeView() {
		inputCheckCode = formatToView(R.layout.message_regist_content1);
		TextView textView = (TextView) inputCheckCode.findViewById(R.id.message_regist1_tv_show_phone);
		textView.setText("验证码短信已经发送至" + formatPhoneNum(phoneNum));
		
		Button submitCheckCode = (Button)inputCheckCode.findViewById(R.id.message_regist1_bt_commit_validate);
		submitCheckCode.setOnClickListener(this);

	}

	private void setupInputNewPwdView() {
		submitNewPwd = formatToView(R.layout.message_regist_content2);
		Button button = (Button) submitNewPwd.findViewById(R.id.message_regist_bt_commit_password);
		button.setOnClickListener(this);
	}

	/**
	 * Masks the middle digits: for a number like 13812345678 it keeps indices 0-2 and 7-10, giving
	 * 138****5678; it needs at least 11 characters, which getValidate ensures before a code is
	 * requested.
	 */
	public String formatPhoneNum(String mPhoneNum) {
		String tmp = mPhoneNum.subSequence(0, 3).toString();
		String tmp2 = mPhoneNum.subSequence(7, 11).toString();
		return tmp + "****" + tmp2;
	}

	@Override
	public void OnFatal(Exception e, int nConnKey) {
		super.OnFatal(e, nConnKey);
		// Shows the code-fetch failure text whichever request key failed fatally.
		showToast("获取验证码失败！");
	}

	@Override
	public void onClick(View v) {
		int view_id = v.getId();
		switch (view_id) {
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.message_regist_bt_get_validate:
			getValidate();
			break;
		case R.id.message_regist1_bt_commit_validate:
			submitCheckCode();
			break;
		case R.id.message_regist_bt_commit_password: // 设置新密码
			submitNewPassword();
			break;
		}

	}
	
	// 获取验证码；
	private boolean getValidate() {
		// The terms box must be ticked and the number exactly 11 characters before the request is
		// sent; the result only reports whether it was sent.
		boolean isLegal = true;
		CheckBox cb = (CheckBox) inputPhotoNum.findViewById(R.id.message_regist_cb_article);
		if (cb.isChecked()) {
			EditText etPhoneNum = (EditText) inputPhotoNum.findViewById(R.id.message_regist_et_phone);
			phoneNum = etPhoneNum.getText().toString();
			if (phoneNum.length() == 11) {
				api.getForgetPwdCheckCode(phoneNum);
			} else {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				isLegal = false;
			}
		} else {
			Toast.makeText(this, "请同意条款", Toast.LENGTH_LONG).show();
			isLegal = false;
		}
		return isLegal;
	}
	
	private void submitCheckCode(){
		EditText edit = (EditText)inputCheckCode.findViewById(R.id.message_regist1_et_validate);
		String checkCode = edit.getText().toString().trim();
		if(checkCode.length() <= 0){
			showToast("验证码不能为空！");
		}
		else{
			api.verifyForgetPwdCheckCode(phoneNum, checkCode);
		}
	}
	
	private void submitNewPassword(){
		EditText pwd1 = (EditText) submitNewPwd.findViewById(R.id.message_regist2_password1);
		EditText pwd2 = (EditText) submitNewPwd.findViewById(R.id.message_regist2_password2);
		String password1 = pwd1.getText().toString().trim();
		String password2 = pwd2.getText().toString().trim();
		// Checks run as empty first field, empty second field, mismatch, then length, so only the
		// first problem is shown; empty fields show their own hint, and e.g. a matching
		// 5-character pair fails the 6-to-20 range.
		if(password1.length() <= 0 ){
			showToast(pwd1.getHint().toString());
			return;
		}
		if (password2.length() <= 0) {
			showToast(pwd2.getHint().toString());
			return;
		}
		if(!password1.equals(password2)){
			showToast("两次输入密码不一致。");
			return;
		}
		if(password1.length() < 6 || password1.length() >20){
			showToast("密码长度不能少于6位或者长于20位。");
			return;
		}
		api.setRegisterPwd(phoneNum, password1);
	}

}
