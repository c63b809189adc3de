/*
 * Recovers a password either by email or by an SMS code, using two tab buttons that switch between
 * an email layout and a message layout. The email path is one request to api.forgetPwdEmail. The
 * SMS path has three steps tracked in m_state: enter the phone number, enter the received code,
 * then enter a new password. Each step's layout is inflated into the shared content container, and
 * successful server replies in OnFinish move to the next step. The phone number from the first
 * step is kept in phoneNum and reused by every later request.
 */
package com.cynevan.xfxg.moudle.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.moudle.help.ServiceItemActivity;
import com.cynevan.xfxg.widget.AutoComClazz.AutoComAdapter;
import com.cynevan.xfxg.widget.AutoComClazz.MyTextWatcher;

import org.json.JSONObject;

/**
 * 通过邮箱或者手机短信找回密码
 *
 */
public class ForgetPasswordActivity extends UserBasicActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * These are the stage ids passed to refurbishState. Index 0 builds the same view as
	 * INPUT_PHOTO_NUM.
	 */
	private final static int INPUT_PHOTO_NUM = 1;    
	private final static int SUBMIT_CHECK_CODE = 2;   
	private final static int SUBMIT_PASSWORD = 3;     

	private LayoutInflater inflater;
    private LinearLayout mEmailLayout = null;
    private LinearLayout mMsgLayout = null;
    private AutoCompleteTextView edit = null;

	private LinearLayout content = null;  
	private View inputPhotoNum = null;    
	private View inputCheckCode = null;  
	private View submitNewPwd = null;    

	/**
	 * Holds the current SMS step. It starts at 0, which matches no stage, so the first
	 * refurbishState call in initMsgLayout is never skipped.
	 */
	private int m_state = 0;
	private String phoneNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_activity);
		setupView();
	}

	/**@比较点击的扭 完成响应的显示或隐藏 */
	private void switchStage(Integer buttonID) {
		switchStage(buttonID, true);
	}

	/**
	 * With updateStage true, this sets the pressed look, shows the matching layout, and attaches
	 * the email confirm listener when the email tab is chosen. With false, it only sets the
	 * pressed look and leaves visibility unchanged.
	 */
	private void switchStage(Integer buttonID, boolean updateStage) {
		Button btnFindByMsg = (Button) findViewById(R.id.switch_message_forgotPWD);
		Button btnFindByEmail = (Button) findViewById(R.id.switch_email_forgotPWD);
		if (buttonID == R.id.switch_email_forgotPWD) {
			btnFindByEmail.setPressed(true);
			btnFindByMsg.setPressed(false);
			if (updateStage) {
				((Button) findViewById(R.id.email_findPwd_ok)).setOnClickListener(this);
				mEmailLayout.setVisibility(View.VISIBLE);
				mMsgLayout.setVisibility(View.GONE);
			}
		} else {
			btnFindByEmail.setPressed(false);
			btnFindByMsg.setPressed(true);
			if (updateStage) {
				mEmailLayout.setVisibility(View.GONE);
				mMsgLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	private void updateStageUI() {
		runOnUiThread(new Runnable() {
			public void run() {
				int btnID;
				// The message tab counts as selected whenever the email layout is GONE.
				if (View.GONE == mEmailLayout.getVisibility()) {
					btnID = R.id.switch_message_forgotPWD;
				} else {
					btnID = R.id.switch_email_forgotPWD;
				}
				switchStage(btnID, false);
			}
		});
	}

	@Override
	protected void onResume() {
		updateStageUI();
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Tab switching reacts only on ACTION_UP and consumes that event. Every other action
		// returns false, so the button's normal touch handling still runs.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int id = v.getId();
			if (id == R.id.switch_email_forgotPWD || id == R.id.switch_message_forgotPWD) {
				switchStage((Integer) id);
				return true;
			}
		}
		return false;
	}

	private void setupView() {
		TextView textView = (TextView) findViewById(R.id.head_layout_tv_text);
		textView.setText("找回密码");
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);

        mEmailLayout= (LinearLayout) findViewById(R.id.email_forgot_pwd_layout);
        mMsgLayout= (LinearLayout) findViewById(R.id.message_forgot_pwd_layout);

        ((Button)findViewById(R.id.switch_email_forgotPWD)).setOnTouchListener(this);
        ((Button)findViewById(R.id.switch_message_forgotPWD)).setOnTouchListener(this);

        edit= (AutoCompleteTextView) findViewById(R.id.email_findPwd_address);

        AutoComAdapter autoComAdapter = new AutoComAdapter(this);
        edit.setAdapter(autoComAdapter);
        edit.addTextChangedListener(new MyTextWatcher(autoComAdapter,edit));
		// The first SMS step is built before switchStage opens the screen on the message tab.
		initMsgLayout();

		switchStage(R.id.switch_message_forgotPWD);
	}

	/**@点击事件 */
	@Override
	public void onClick(View v) {
		int view_id = v.getId();
		switch (view_id) {
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.email_findPwd_ok:
			commitEmail();
			break;
		case R.id.message_regist_tv_item_click:
			Intent intent = new Intent(ForgetPasswordActivity.this, 
					ServiceItemActivity.class);
			startActivity(intent);
			break;
		case R.id.message_regist_bt_get_validate:
			getValidate();
			break;
		case R.id.message_regist1_bt_commit_validate:
			submitCheckCode();
			break;
		case R.id.message_regist_bt_commit_password:
			submitNewPassword();
			break;
		}
	}

	@Override
	public void OnFinish(JSONObject item, boolean success, String message,
			int what) {
		// The tab highlight is re-synced from layout visibility before super runs, whatever the
		// outcome.
		updateStageUI();
		super.OnFinish(item, success, message, what);
		if (success) {
			switch (what) {
			// On success, what 20 moves to the code-entry step, 22 moves to the new-password step,
			// 11 shows the server message and closes the screen, and 4 confirms the email was
			// sent.
			case 20:
				try {
					webServiceRespone(SUBMIT_CHECK_CODE);
					
				} catch (Exception e) {
					e.printStackTrace();
					showToast("获取校验码失败！");
				}
				break;
			case 11:
				showToast(message);
				finish();
				break;
			case 4:
				try {
					showToast("发送邮件成功，请您查看。");
					break;

				} catch (Exception e) {
					e.printStackTrace();
					OnFatal(null, what);
				}
				break;
			case 22:
				webServiceRespone(SUBMIT_PASSWORD);
				break;
			}
		} else {
			// An empty failure message is replaced by a generic retry prompt.
			showToast(message.length() <= 0 ? "Error...出错了，请您重新尝试" :message);
		}
	}

	/**
	 * refurbishState swaps views, so it goes through runOnUiThread, which runs the task at once
	 * when already on the UI thread and posts it otherwise.
	 */
	private void webServiceRespone(final int index) {
		runOnUiThread(new Runnable() {
			public void run() {
				refurbishState(index);
			}
		});
	}

	/**@根据短信验证码来修改用户的密码 */
	private void initMsgLayout() {
		// inflater and content must be set before refurbishState, because building the phone step
		// uses both.
		inflater = getLayoutInflater();
		content = (LinearLayout)findViewById(R.id.message_forgetPwd_content);
		refurbishState(INPUT_PHOTO_NUM);
		// The terms link and checkbox in the phone step are hidden. The step's code button gets
		// its label and this click listener.
		TextView xy = (TextView)inputPhotoNum.findViewById(R.id.message_regist_tv_item_click);
		xy.setVisibility(View.GONE);
		
		CheckBox cb = (CheckBox)inputPhotoNum.findViewById(R.id.message_regist_cb_article);
		cb.setVisibility(View.GONE);
		
		Button getCode = (Button)inputPhotoNum.findViewById(R.id.message_regist_bt_get_validate);
		getCode.setText("获取验证码");

		getCode.setOnClickListener(this);
	}

	/**
	 * A call for the stage already shown is ignored. Otherwise content is cleared and the new step
	 * is built, so content only ever holds one step's views.
	 */
	public void refurbishState(int index) {
		if (index != m_state) {
			m_state = index;
			content.removeAllViews();
			if (index == INPUT_PHOTO_NUM || index == 0) {
				setupInputPhoneNumView();
				
			} else if (index == SUBMIT_CHECK_CODE) {
				setupInputCheckCodeView();
			} else if (index == SUBMIT_PASSWORD) {
				setupInputNewPwdView();
			}
		}
	}
	/**
	 * When given a non-null root, LayoutInflater.inflate attaches the layout to content and
	 * returns content itself. So every stage field holds the container, and findViewById on any of
	 * them searches the step that is attached right now.
	 */
	private View formatToView(int id) {
		return inflater.inflate(id, content);
	}
	
	private void setupInputPhoneNumView() {
		inputPhotoNum = formatToView(R.layout.message_regist_content0);
	}

	private void setupInputCheckCodeView() {
		inputCheckCode = formatToView(R.layout.message_regist_content1);
		TextView textView = (TextView) inputCheckCode.findViewById(R.id.message_regist1_tv_show_phone);
		textView.setText("验证码短信已经发送至" + formatPhoneNum(phoneNum));
		Button submitCheckCode = (Button) inputCheckCode.findViewById(R.id.message_regist1_bt_commit_validate);
		submitCheckCode.setOnClickListener(this);
	}

	private void setupInputNewPwdView() {
		submitNewPwd = formatToView(R.layout.message_regist_content2);
		submitNewPwd.findViewById(R.id.message_regist2_interval).setVisibility(View.GONE);
		submitNewPwd.findViewById(R.id.message_regist2_nickname_layout).setVisibility(View.GONE);
		((Button) submitNewPwd.findViewById(R.id.message_regist_bt_commit_password)).setOnClickListener(this);
	}

	/**
	 * The input needs at least 11 characters, or subSequence throws. Characters 0–2 and 7–10 are
	 * kept and the middle is masked, so "12345678901" becomes "123****8901".
	 */
	public String formatPhoneNum(String phoneNum) {
		String tmp = phoneNum.subSequence(0, 3).toString();
		String tmp2 = phoneNum.subSequence(7, 11).toString();
		
		return tmp + "****" + tmp2;
	}

	/**
	 * phoneNum is overwritten on every tap, valid or not, and is not trimmed. Only a value of
	 * exactly 11 characters sends the code request.
	 */
	private boolean getValidate() {
		boolean result = true;
		EditText et = (EditText) inputPhotoNum.findViewById(R.id.message_regist_et_phone);
		phoneNum = et.getText().toString();
		if (phoneNum.length() == 11) {
			api.getForgetPwdCheckCode(phoneNum);
		} else {
			result = false;
			showToast("请输入正确的手机号码");
		}
		return result;
	}

	private void submitCheckCode() {
		EditText edit = (EditText) inputCheckCode.findViewById(R.id.message_regist1_et_validate);
		String checkCode = edit.getText().toString().trim();
		if (checkCode.length() <= 0) {
			showToast("验证码不能为空！");
		} else {
			// The code is sent together with phoneNum from the first step.
			api.verifyForgetPwdCheckCode(phoneNum, checkCode);
		}
	}

	private void submitNewPassword() {
		EditText pwd1 = (EditText) submitNewPwd.findViewById(R.id.message_regist2_password1);
		EditText pwd2 = (EditText) submitNewPwd.findViewById(R.id.message_regist2_password2);
		String password1 = pwd1.getText().toString().trim();
		String password2 = pwd2.getText().toString().trim();
		// The checks stop at the first failure. For example, "abc" typed twice passes the match
		// check and then fails the 6-to-20 length rule.
		if (password1.length() <= 0) {
			showToast(pwd1.getHint().toString());
		} else if (password2.length() <= 0) {
			showToast(pwd2.getHint().toString());
		} else if (!password1.equals(password2)) {
			showToast("两次输入密码不一致。");
		} else if (password1.length() < 6 || password1.length() > 20) {
			showToast("密码长度不能少于6位或者长于20位。");
		} else {
			// The new password is sent together with the phoneNum captured in the first step.
			api.findRegisterPwd(phoneNum, password1);
		}
	}

	@Override
	public void OnFatal(Exception e, int what) {
		updateStageUI();
		super.OnFatal(e, what);
		runOnUiThread(new Runnable() {
			public void run() {
				// The failure text depends on the visible tab: if the message layout is showing, a
				// code request failed; otherwise the email send failed.
				if (View.GONE == mEmailLayout.getVisibility()) {
					showToast("获取验证码失败！");
				} else {
					showToast("发送邮件失败。");
				}
			}
		});
		
	}

	/**
	 * Reads the autocomplete address field. Empty input shows the field's hint, a malformed
	 * address shows a format toast, and otherwise the reset email is requested.
	 */
	private void commitEmail() {
		String email = edit.getText().toString().trim();
		if (email.length() <= 0) {
			showToast(edit.getHint().toString());
		} else if (!Method.isEmail(email)) {
			showToast("请输入正确的邮箱地址");
		} else {
			api.forgetPwdEmail(email);
		}
	}
}
