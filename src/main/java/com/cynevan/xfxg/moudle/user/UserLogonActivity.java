/*
 * Login screen built on UserBasicActivity. It prefills the account field, checks that name and
 * password are present and that the network is up, then calls the inherited api.login.
 * Registration is started for result, and the credentials it returns are logged in at once. When
 * request 1 succeeds and the response carries Uid, the id, nickname, email and login type are
 * stored through LoginManager and UserPreferences on the UI thread, RESULT_OK is set and the
 * screen closes.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.baselib.utils.NetworkUtils;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.widget.AutoComClazz.AutoComAdapter;
import com.cynevan.xfxg.widget.AutoComClazz.MyTextWatcher;

import org.json.JSONObject;

/**
 * @description 用户登录界面
 */
public class UserLogonActivity extends UserBasicActivity implements
		View.OnClickListener {
	/**
	 * Created in onCreate and used by saveUid to record the logged-in user.
	 */
	UserPreferences userPreferences = null;
	public static final String HEAD_ICON_DATA = "headIcon";
	public static final String USER_ID = "userID";
	public static final String USER_NICK_NAME = "nickName";
	/**
	 * User_Name and PASSWORD are read from the registration result, and INPUT_EMAIL from the
	 * intent that starts this screen.
	 */
	public static final String User_Name = "User_Name";
	public static final String PASSWORD = "Password";
	public static final String INPUT_EMAIL = "InputEmail";
	/**
	 * JSON key of the user id in the login response.
	 */
	private final String Uid = "Uid";
	private LinearLayout rightView = null;
	private TextView title_TV = null;
	private AutoCompleteTextView etName = null;
	private Activity mAc = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This call must come first, because it creates the api and dialog this class uses.
		super.onCreate(savedInstanceState);
		userPreferences = new UserPreferences(this);
		mAc = this;
		setContentView(R.layout.user_logon_activity);
		initControl();
	}

	/**
	 * Only id 0 produces a dialog. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("请求中,请稍等~~");
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	void initControl() {
		findViewById(R.id.user_logon_btn_logon).setOnClickListener(this);
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setOnClickListener(this);
		rightView = (LinearLayout) findViewById(R.id.head_layout_right);
		TextView textView = new TextView(this);
		textView.setText("注册");
		textView.setTextSize(18);
		textView.setTextColor(getResources().getColor(R.color.white));
		rightView.addView(textView);

		etName = (AutoCompleteTextView) findViewById(R.id.user_logon_et_name);
		title_TV = (TextView) findViewById(R.id.head_layout_tv_text);
		title_TV.setText("登录");
		TextView forgetPwd = (TextView) findViewById(R.id.user_logon_forget_password);
		forgetPwd.setOnClickListener(this);

		// The field is prefilled in this order: an INPUT_EMAIL extra first, then the stored email
		// when non-empty, then PhotoManager's email.
		String userName = LoginManager.getInstance().getEmail(this);
		String inputEmail = getIntent().getStringExtra(INPUT_EMAIL);
		if (inputEmail != null) {
			etName.setText(inputEmail);
		} else if (userName.length() > 0) {
			etName.setText(userName);
		} else {
			etName.setText(PhotoManager.instance().email);
		}

		// The adapter and watcher are attached after the prefill, so the setText calls above are
		// not seen by MyTextWatcher.
		AutoComAdapter autoComAdapter = new AutoComAdapter(this);
		etName.setAdapter(autoComAdapter);

		etName.addTextChangedListener(new MyTextWatcher(autoComAdapter, etName));
	}

	/**
	 * 显示响应的文字信息
	 * 
	 * @param context
	 *            :上下文
	 * @param msg
	 *            :响应的提示信息
	 */
	private void Toast(final Context context, final String msg) {
		// Posted to the UI thread so OnFinish can call it from whichever thread delivers the
		// result.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				t.setGravity(0, 0, 0);
				t.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the registration screen. Result codes 1 and 2 are handled the same way,
		// logging in with the returned name and password.
		if (requestCode == 1 && resultCode == 1) {
			String userName = data.getStringExtra(User_Name);
			String password = data.getStringExtra(PASSWORD);
			System.out.println("userName:" + userName);
			// The password is passed as received, without the replaceSpace that onClick applies.
			api.login(userName, password, "", "");
		} else if (requestCode == 1 && resultCode == 2) {
			String userName = data.getStringExtra(User_Name);
			String password = data.getStringExtra(PASSWORD);
			System.out.println("userName:" + userName);
			api.login(userName, password, "", "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_logon_btn_logon:// 登录
			// Name and password are trimmed, and an empty one stops with a toast before the
			// network check.
			String name = etName.getText().toString().trim();
			if (name.length() == 0) {
				Toast("请输入用户名");
			} else {
				EditText etPassword = (EditText) findViewById(R.id.user_logon_et_password);
				String password = etPassword.getText().toString().trim();
				if (password.length() == 0) {
					Toast("请输入密码");
					etPassword.forceLayout();
				} else {
					// 先判断网络连接状态,如果断网，则给出提示
					if (NetworkUtils.getNetworkState(this) == 0) {
						Toast.makeText(getApplicationContext(),
								"网络连接失败！", Toast.LENGTH_SHORT).show();
					} else {
						api.login(name, Method.replaceSpace(password), "", "");
					}
				}
			}
			break;
		case R.id.head_layout_right:
			Intent intent = new Intent(this, UserRegistActivity.class);
			// Request code 1 links the registration result back to onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.user_logon_forget_password:
			Intent intent2 = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent2);
			break;
		case R.id.head_layout_left:
			finish();
			break;
		}
	}

	/**
	 * 保存用户信息
	 * 
	 * @param context
	 *            :上下文
	 * @param Uid
	 *            :用户id
	 * @param userName
	 *            :用户名
	 * @param email
	 *            ：邮箱
	 * @param login_type
	 *            ：登录类型
	 */
	private void saveUid(final Context context, final String Uid,
			final String userName, final String email, final String login_type) {
		// Runs on the UI thread and sets UidType to 1 before saving. The context is cast to
		// UserLogonActivity for LogonUser, so callers must pass this activity.
		runOnUiThread(new Runnable() {
			public void run() {
				LoginManager.getInstance().UidType = 1;
				LoginManager.getInstance().saveUid(context, Uid, userName,
						email, true, login_type);
				userPreferences.LogonUser((UserLogonActivity) context, Uid);
			}
		});
	}

	@Override
	public void OnFinish(JSONObject object, boolean isSuccess, String reason,
			int what) {
		// The dialog is hidden first. On success only request 1 is handled, and any failed request
		// shows the server reason.
		dismissDialog();
		if (isSuccess) {
			switch (what) {
			case 1:
				String failReason = "登录失败，请您重新登录！";
				// A response without Uid counts as a failed login.
				if (object.has(Uid)) {
					try {
						String userID = object.getString(Uid);
						// NickName and Email are required, and a missing one throws and is
						// reported as a failed login. LoginType is optional and defaults to empty.
						String nickName = object.getString("NickName");
						String email = object.getString("Email");
						String login_type = "";
						if(object.has("LoginType")) {
							login_type = object.getString("LoginType");
						}
						// saveUid only queues its work on the UI thread, so the activity finishes
						// right after the save is queued.
						saveUid(this, userID, nickName, email,login_type);
						setResult(RESULT_OK);
						mAc.finish();
					} catch (Exception e) {
						e.printStackTrace();
						Toast(this, failReason);
						break;
					}
				} else {
					Toast(this, failReason);
				}
				break;
			}
		} else {
			Toast(this, reason);
		}
	}

	/**
	 * A fatal error only closes the dialog, with no message.
	 */
	@Override
	public void OnFatal(Exception e, int what) {
		dismissDialog();
	}
}
