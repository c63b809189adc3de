/*
 * Registration screen with two modes toggled by DrawButton switches: a phone flow and a single
 * email form. The phone flow requests an SMS code, verifies it, sets a password and nickname, then
 * shows a done page. Its steps 0–3 are content layouts inflated into contentLayout by
 * refurbishState and tracked in m_state. Asynchronous API replies arrive in OnFinish, which
 * advances the step through WebServiceRespone on the UI thread. The caller gets result code 1
 * (phone) or 2 (email), with User_Name and Password extras.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.moudle.help.ServiceItemActivity;
import com.cynevan.xfxg.widget.AutoComClazz.AutoComAdapter;
import com.cynevan.xfxg.widget.AutoComClazz.MyTextWatcher;
import com.cynevan.xfxg.widget.DrawButton;

import org.json.JSONObject;

public class UserRegistActivity extends UserBasicActivity implements View.OnClickListener,
		View.OnTouchListener, DrawButton.OnButtonDrawCompleteListener {

	private LayoutInflater inflater;

	private Button btnGetValiate;
	private String phoneNum;

	/**
	 * Starts at -1 so the first refurbishState(0) is not skipped by its equality guard; onKeyDown
	 * steps back from this value.
	 */
	int m_state = -1;
	private LinearLayout contentLayout = null;
	private TextView tv1 = null, tv2 = null, tv3 = null;
	private ImageView iv1 = null, iv2 = null, iv3 = null;

	private Activity mActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.user_regist_activity);

		initHeadView();
		initRegisterLayout();
		initEvent();
		initMessageRegister();

		SwitchStage(R.id.switch_message_register);
	}

	private void initMessageRegister() {
		tv1 = (TextView) findViewById(R.id.message_regist_tv1);
		tv2 = (TextView) findViewById(R.id.message_regist_tv2);
		tv3 = (TextView) findViewById(R.id.message_regist_tv3);

		iv1 = (ImageView) findViewById(R.id.message_regist_iv1);
		iv2 = (ImageView) findViewById(R.id.message_regist_iv2);
		iv3 = (ImageView) findViewById(R.id.message_regist_iv3);

		contentLayout = (LinearLayout) findViewById(R.id.message_regist_content_layout);
		inflater = getLayoutInflater();
		refurbishState(0);
	}

	/**
	 * Rebuilds the phone-step UI. Labels turn dark once their step is reached, check icons show
	 * for completed steps, and the content area is replaced. Asking for the current state returns
	 * early, so typed input is kept. Any other value clears the content and leaves it empty; for
	 * example, back from step 0 gives -1.
	 */
	void refurbishState(int state) {
		if (m_state == state) {
			m_state = state;
			return;
		}
		m_state = state;
		int text_color = Color.rgb(85, 85, 85);
		int text_gray = Color.rgb(189, 189, 189);
		// Discards the previous step's views. Button references such as btnGetValiate only point
		// to live views after the inflate below.
		contentLayout.removeAllViews();
		if (state == 0 || state == 1) {
			tv1.setTextColor(text_color);
			tv2.setTextColor(text_gray);
			tv3.setTextColor(text_gray);

			iv1.setVisibility(View.INVISIBLE);
			iv2.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
			if (state == 0) {
				inflater.inflate(R.layout.message_regist_content0, contentLayout);
				btnGetValiate = (Button) contentLayout
						.findViewById(R.id.message_regist_bt_get_validate);
				btnGetValiate.setOnClickListener(this);
				findViewById(R.id.message_regist_tv_item_click).setOnClickListener(this);
			} else {
				inflater.inflate(R.layout.message_regist_content1, contentLayout);
				contentLayout.findViewById(R.id.message_regist1_bt_commit_validate).setOnClickListener(
						this);
				TextView tv = (TextView) findViewById(R.id.message_regist1_tv_show_phone);
				// phoneNum was captured by getValidate in step 0.
				tv.setText("验证码短信已经发送至" + phoneNum);
			}
		} else if (state == 2) {
			inflater.inflate(R.layout.message_regist_content2, contentLayout);
			contentLayout.findViewById(R.id.message_regist_bt_commit_password).setOnClickListener(
					this);
			tv1.setTextColor(text_color);
			tv2.setTextColor(text_color);
			tv3.setTextColor(text_gray);

			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
		} else if (state == 3) {
			inflater.inflate(R.layout.message_regist_content3, contentLayout);
			contentLayout.findViewById(R.id.message_regist3_bt_logon).setOnClickListener(this);
			tv1.setTextColor(text_color);
			tv2.setTextColor(text_color);
			tv3.setTextColor(text_color);
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Step 0 requires the terms checkbox and an input of exactly 11 characters before requesting
	 * the code; the digits themselves are not checked. The move to step 1 happens later, in
	 * OnFinish (code 19), not here.
	 */
	private boolean getValidate() {
		boolean ret = false;
		CheckBox cb = (CheckBox) findViewById(R.id.message_regist_cb_article);
		if (cb.isChecked()) {
			EditText et = (EditText) findViewById(R.id.message_regist_et_phone);
			phoneNum = et.getText().toString();
			if (phoneNum.length() == 11) {
				api.getRegisterCheckCode(phoneNum);
				ret = true;
			} else {
				showToast("请输入正确的手机号码");
			}

		} else {
			showToast("请同意条款");
		}
		return ret;
	}

	boolean commitValidate() {
		EditText et = (EditText) findViewById(R.id.message_regist1_et_validate);
		String validate = et.getText().toString();
		validate = validate.trim();
		// No emptiness check is made; a wrong or empty code comes back through Fail with code 21.
		api.verifyRegisterCheckCode(phoneNum, validate);
		return true;
	}

	boolean registerByPhone() {
		boolean ret = false;

		EditText et1 = (EditText) findViewById(R.id.message_regist2_password1);
		EditText et2 = (EditText) findViewById(R.id.message_regist2_password2);
		EditText et3 = (EditText) findViewById(R.id.message_regist2_nickname);
		String p1 = et1.getText().toString().trim();
		String p2 = et2.getText().toString().trim();
		String nickname = et3.getText().toString().trim();
		// Stored before validation so the step-3 logon button can return the nickname and
		// password; when the fields differ, a later successful attempt overwrites them.
		userName = nickname;
		userPwd = p2;

		if (p1.isEmpty()) {
			Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
		} else if (!p1.equals(p2)) {
			Toast.makeText(this, "再次密码不相同", Toast.LENGTH_SHORT).show();
		} else {
			// p1 equals p2 here, so either could be sent.
			api.registerByPhone(phoneNum, p1, nickname);
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back moves one phone step down, for example from 2 to 1. From step 0, s is -1, so
			// finish() runs and refurbishState(-1) still clears the content. This also applies
			// while the email form is shown, because m_state only tracks the phone flow.
			int s = m_state - 1;
			if (s == -1)
				finish();
			refurbishState(s);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private EditText getEditText(int id) {
		return (EditText) findViewById(id);
	}

	/**
	 * The email form is bound lazily on the first switch to email mode; the flag stops a second
	 * adapter and text watcher being added.
	 */
	private boolean mIsEmailRegisterInit = false;
	private EditText user_name = null;
	private AutoCompleteTextView user_email = null;
	private EditText user_pwd = null;
	private EditText user_pwd2 = null;
	private CheckBox checkBox = null;
	private Button registerButton = null;
	// 用户名称/邮箱/密码
	private String userName = "";
	private String userMail = "";
	private String userPwd = "";

	private void initEmailRegisterLayout() {
		if (!mIsEmailRegisterInit) {
			user_name = getEditText(R.id.email_register_user_name);
			user_email = (AutoCompleteTextView) findViewById(R.id.email_register_input_email);
			user_pwd = getEditText(R.id.email_register_input_pwd);
			user_pwd2 = getEditText(R.id.email_register_verify_pwd);

			AutoComAdapter autoComAdapter = new AutoComAdapter(UserRegistActivity.this);
			// 设置进建议提示框
			user_email.setAdapter(autoComAdapter);
			// 设置文本变化监视器
			user_email.addTextChangedListener(new MyTextWatcher(autoComAdapter, user_email));

			checkBox = (CheckBox) findViewById(R.id.email_regist_cb_article);
			registerButton = (Button) findViewById(R.id.email_register);

			registerButton.setOnClickListener(this);
			TextView xy = (TextView) findViewById(R.id.email_regist_item_click);
			xy.setOnClickListener(this);

			mIsEmailRegisterInit = true;
		}
	}

	/**
	 * Checks the fields in order and stops at the first failure, showing that field's hint or a
	 * message. The password must be 6 to 20 characters inclusive; for example, "abc12" entered
	 * twice fails the minimum-length check.
	 */
	private void submit() {
		// 验证用户名称
		userName = getText(user_name);
		if (userName.length() <= 0) {
			showToast(getHint(user_name));
			return;
		}

		// 验证邮箱地址
		userMail = getText(user_email);
		if (userMail.length() <= 0) {
			showToast(getHint(user_email));
			return;
		} else if (!Method.isEmail(userMail)) {
			showToast("请输入正确的邮箱！");
			return;
		}

		// 验证两次输入密码是否一致[6,20]
		String pwd1 = getText(user_pwd);
		if (pwd1.length() <= 0) {
			showToast(getHint(user_pwd));
			return;
		}
		String pwd2 = getText(user_pwd2);
		if (pwd2.length() <= 0) {
			showToast(getHint(user_pwd2));
			return;
		}
		if (!pwd1.equals(pwd2)) {
			showToast("两次输入的密码不一致！");
			return;
		} else if (pwd1.length() < 6) {
			showToast("密码不能少于6位！");
			return;
		} else if (pwd1.length() > 20) {
			showToast("密码不能多于20位！");
			return;
		}
		userPwd = pwd1;

		// 验证服务条款
		if (!checkBox.isChecked()) {
			showToast("请勾选服务条款！");
			return;
		}

		// 注册Api
		api.registerByEmail(userName, userMail, userPwd);
	}

	/**
	 * 获得EditText中的文本，并去除前后空格
	 * 
	 * @param edit
	 * @return 文本
	 */
	private String getText(EditText edit) {
		return edit.getText().toString().trim();
	}

	/**
	 * 获得EditText中的提示文本
	 * 
	 * @param edit
	 * @return 提示文本
	 */
	private String getHint(EditText edit) {
		// Expects each validated field to have a hint set in its layout.
		return edit.getHint().toString();
	}

	@Override
	public void OnFatal(Exception e, int what) {
		// Runs the base handling first, then adds a generic registration-failed toast.
		super.OnFatal(e, what);
		showToast("注册失败！");
	}

	private LinearLayout mMessageLayout = null;
	private LinearLayout mEmailLayout = null;

	private void initRegisterLayout() {
		mMessageLayout = (LinearLayout) findViewById(R.id.message_register_layout);
		mEmailLayout = (LinearLayout) findViewById(R.id.email_register_layout);
	}

	/**
	 * 切换注册视图，并切换界面
	 * 
	 * @param buttonID
	 */
	private void SwitchStage(Integer buttonID) {
		// Used by touches and onCreate, so both the pressed state and the visible layout change.
		SwitchStage(buttonID, true);
	}

	/**
	 * 切换注册视图
	 * 
	 * @param buttonID
	 * @param switchRegisterState
	 *            是否切换视图
	 */
	private void SwitchStage(Integer buttonID, boolean switchRegisterState) {
		// The pressed state is always reapplied. Layout visibility and lazy email init only happen
		// when switchRegisterState is true. Any id other than the email switch is treated as the
		// message switch.
		Button btnEmailRegister = (Button) findViewById(R.id.switch_email_register);
		Button btnMessageRegister = (Button) findViewById(R.id.switch_message_register);

		if (buttonID == R.id.switch_email_register) {
			btnEmailRegister.setPressed(true);
			btnMessageRegister.setPressed(false);
			if (switchRegisterState) {
				initEmailRegisterLayout();
				mMessageLayout.setVisibility(View.GONE);
				mEmailLayout.setVisibility(View.VISIBLE);
			}
		} else {
			btnEmailRegister.setPressed(false);
			btnMessageRegister.setPressed(true);
			if (switchRegisterState) {
				mMessageLayout.setVisibility(View.VISIBLE);
				mEmailLayout.setVisibility(View.GONE);
			}
		}
	}

	private void initEvent() {

		DrawButton messageRegister = (DrawButton) findViewById(R.id.switch_message_register);
		// Registers this activity so each redraw calls OnButtonDrawComplete, which reapplies the
		// pressed flags.
		messageRegister.DrawComplete(this);
		messageRegister.setOnTouchListener(this);

		DrawButton emailRegister = (DrawButton) findViewById(R.id.switch_email_register);
		emailRegister.DrawComplete(this);
		emailRegister.setOnTouchListener(this);
	}

	private void initHeadView() {
		TextView viewById = (TextView) findViewById(R.id.head_layout_tv_text);
		viewById.setText("用户注册");
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_layout_left) {
			finish();
		} else if (id == R.id.message_regist_bt_get_validate) {
			getValidate();
		} else if (id == R.id.message_regist1_bt_commit_validate) {
			commitValidate();
		} else if (id == R.id.message_regist_bt_commit_password) {
			registerByPhone();
		} else if (id == R.id.message_regist3_bt_logon) {
			Intent i = new Intent();
			i.putExtra("User_Name", userName);
			i.putExtra("Password", userPwd);
			setResult(1, i);
			finish();
		} else if (id == R.id.message_regist_tv_item_click) {
			Intent intent = new Intent(this, ServiceItemActivity.class);
			startActivity(intent);
		} else if (id == R.id.email_regist_item_click) {
			Intent intent = new Intent(this, ServiceItemActivity.class);
			startActivity(intent);
		} else if (id == R.id.email_register) {
			submit();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP switches modes. Other actions return false so the button still receives
		// them.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int id = v.getId();
			if (id == R.id.switch_email_register)
				SwitchStage(R.id.switch_email_register);
			else if (id == R.id.switch_message_register)
				SwitchStage(R.id.switch_message_register);
			else
				return false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 按钮重绘完成，更新开关按钮
	 */
	@Override
	public void OnButtonDrawComplete() {
		updateSwitchButtonUI();
	}

	/**
	 * 更新开关按钮UI
	 */
	private void updateSwitchButtonUI() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The active mode is read from the email layout's visibility, not from a field. It
				// runs on the UI thread because callers such as OnFinish may not be on it.
				Integer btnID = Integer.valueOf(0);
				if (View.GONE == mEmailLayout.getVisibility()) {
					btnID = R.id.switch_message_register;
				} else {
					btnID = R.id.switch_email_register;
				}

				SwitchStage(btnID, false);
			}
		});

	}

	private final String checkCode = "CheckCode";

	@Override
	public void OnFinish(final JSONObject object, boolean isSuccess, String reason, final int what) {
		// Reapplies the switch pressed state on every API reply, success or not.
		updateSwitchButtonUI();
		super.OnFinish(object, isSuccess, reason, what);
		if (isSuccess) {
			switch (what) {
				case 3:
					try {
						// Code 3 jumps straight to the done step.
						WebServiceRespone(3);
					} catch (Exception e) {
						e.printStackTrace();
						Fail(what);
					}
					break;
				case 19:
					try {
						// Only the key's presence is checked; getString throws if "CheckCode" is
						// missing. Fail(19) then shows the default message, because that message
						// is not empty.
						object.getString("CheckCode");
						WebServiceRespone(1);
					} catch (Exception e) {
						e.printStackTrace();
						Fail(what);
					}
					break;
					// 验证处理
				case 21:
					try {
						// Code 21 moves to the password step after the code is verified.
						WebServiceRespone(2);
					} catch (Exception e) {
						e.printStackTrace();
						Fail(what);
					}
					break;
					// 邮箱注册
				case 17:
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Uses the application context so the toast survives the finish()
								// below. The result intent is built without waiting for this
								// runnable.
								PhotoManager.instance().email = object.getString("Email");
								Toast.makeText(getApplicationContext(), "邮箱注册成功！",
										Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					Intent i = new Intent();
					i.putExtra("User_Name", userName);
					// 密码
					i.putExtra("Password", userPwd);
					mActivity.setResult(2, i);
					finish();
					break;
				case 18:
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// Code 18 also ends on the done step, like code 3.
								WebServiceRespone(3);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;
			}
		} else {
			// The server's reason is passed through, but Fail may replace it for codes 21 and 19.
			Fail(what, reason);
		}
	}

	private void Fail(int what) {
		String defError = "Error...出错了，请您重新尝试。";
		Fail(what, defError);
	}

	/**
	 * Code 21 always shows the mismatch message. Code 19 replaces the error only when it is
	 * non-null and empty: Fail(19, "") shows "获取验证码失败！", while Fail(19, null) passes null on to
	 * showToast.
	 */
	private void Fail(int what, String error) {
		switch (what) {
			case 21:
				error = "验证码不匹配，请您重新输入！";
				break;
			case 19:
				if (error != null && error.length() <= 0)
					error = "获取验证码失败！";
				break;
		}

		showToast(error);
	}

	private void WebServiceRespone(final int state) {
		// Posted to the UI thread because refurbishState inflates and edits views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refurbishState(state);
			}
		});
	}
}
