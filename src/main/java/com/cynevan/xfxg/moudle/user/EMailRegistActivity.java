/*
 * Collects a name, an email and a password typed twice, then checks them in order when the
 * register button is pressed. It sends them to api.registerByEmail only when every check passes
 * and the terms box is ticked. onCreate sets the layout and then looks up the views once, in
 * initHeadView. submit keeps the accepted values in the userName, userMail and userPwd fields. The
 * reply comes back through OnFinish or OnFatal, which are overridden from UserBasicActivity.
 */
package com.cynevan.xfxg.moudle.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.moudle.help.ServiceItemActivity;

import org.json.JSONObject;

public class EMailRegistActivity  extends  UserBasicActivity implements View.OnClickListener {
	private EditText user_name = null;
	private EditText user_email = null;
	private EditText user_pwd = null;
	private EditText user_pwd2 = null;
	private CheckBox checkBox = null;
	private Button registerButton = null;
	
	private String userName = "";
	private String userMail = "";
	private String userPwd = "";
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// setContentView must come before initHeadView, because findViewById finds nothing until
		// the layout is set.
		setContentView(R.layout.email_regist_activity);
		initHeadView();
		initEvent();
	}
	
	private EditText getEditText(int id){
		EditText uEdit = (EditText)findViewById(id);
		return uEdit;
	}
	
	private void initEvent() {}

	private void initHeadView() {
		user_name = getEditText(R.id.email_register_user_name);
		user_email = getEditText(R.id.email_register_input_email);
		user_pwd = getEditText(R.id.email_register_input_pwd);
		user_pwd2 = getEditText(R.id.email_register_verify_pwd);
		checkBox = (CheckBox) findViewById(R.id.email_regist_cb_article);
		registerButton = (Button) findViewById(R.id.email_register);
		this.registerButton.setOnClickListener(this);

		TextView xy = (TextView) findViewById(R.id.email_regist_item_click);
		xy.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.email_register:
			submit();
			break;
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.email_regist_item_click:
			startActivity(new Intent(this, ServiceItemActivity.class));
			break;
			
		}
	}

	/**
	 * The checks stop at the first failure and show a toast, in this order: name, email, both
	 * passwords, then the terms box. When a field is empty, that field's own hint is shown as the
	 * message. For example, "abc12" typed in both password fields passes the match check but fails
	 * the 6-character minimum.
	 */
	private void submit() {
		userName = getText(user_name);
		if (userName.length() <= 0) {
			showToast(getHint(user_name));
			return;
		}
		
		userMail = getText(user_email);
		if (userMail.length() <= 0) {
			showToast(getHint(user_email));
			return;
		}else if(!Method.isEmail(userMail)){
			showToast("请输入正确的邮箱！");
			return;
		}
		
		String pwd1 = getText(user_pwd);
		if (pwd1.length() <= 0) {
			showToast(getHint(user_pwd));
			return;
		}
		String pwd2 = getText(user_pwd2);
		if (pwd2.length() <= 0) {
			showToast(getHint(user_pwd2));
			return;
		}else if (!pwd1.equals(pwd2)) {
			showToast("两次输入的密码不一致！");
			return;
		}else if(pwd1.length()<6){
			showToast("密码不能少于6位！");
			return;
		}
		else if(pwd1.length()>20){
			showToast("密码不能多于20位！");
			return;
		}
		userPwd = pwd1;

		if(!checkBox.isChecked()){
			showToast("请勾选服务条款！");
			return ;
		}
		
		api.registerByEmail(userName, userMail, userPwd);
	}

	/**
	 * Surrounding whitespace is trimmed, so a field holding only spaces counts as empty.
	 */
	private String getText(EditText edit) {
		return edit.getText().toString().trim();
	}
	private String getHint(EditText edit) {
		return edit.getHint().toString();
	}

	@Override
	public void OnFinish(JSONObject jo, boolean success, String message, int what) {
		super.OnFinish(jo, success, message, what);
		// A success whose what is 17 shows the server message and closes the screen. A failure
		// with any code shows the server message.
		if (success) {
			switch (what) {
			case 17:
				try {
					showToast(message);
					finish();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} else {
			showToast(message);
		}
	}

	@Override
	public void OnFatal(Exception e, int what) {
		super.OnFatal(e, what);
		showToast("注册失败！");
	}
	
}
