/*
 * Runs the user settings screen, which shows one of four stacked layouts (main, nickname,
 * password, email) inside one activity and tracks the visible one in lyoCurrentLayout. The
 * header's right button submits whichever form is current after local checks. The left header and
 * the back key return to the main layout before leaving the activity. Logout clears the stored
 * login, the saved addresses and five share-platform accounts. Requests go through a
 * UserCommonOperateAPI whose inner listener shows a dialog with text chosen just before the call.
 * On success it stores the changed nickname or email and returns to the main layout.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.shared.paltform.douban.DoubanAPI;
import com.cynevan.xfxg.moudle.shared.paltform.qzone.QZoneAPI;
import com.cynevan.xfxg.moudle.shared.paltform.renren.RenrenAPI;
import com.cynevan.xfxg.moudle.shared.paltform.sinaweibo.SinaWeiboAPI;
import com.cynevan.xfxg.moudle.shared.paltform.tecentWeibo.TecentWeiboAPI;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.UserCommonOperateAPI;
import com.cynevan.xfxg.widget.AutoComClazz.AutoComAdapter;
import com.cynevan.xfxg.widget.AutoComClazz.MyTextWatcher;

import org.json.JSONObject;

/**
 * @description 用户资料中心界面
 */
public class UserCentreActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout rightView = null;
	private LinearLayout lyoMain = null;// 总的布局
	private LinearLayout lyoModifyUsername = null;// 修改昵称布局
	private LinearLayout lyoModifyPassword = null;// 修改密码布局
	private LinearLayout lyoModifyEmail = null;// 绑定/修改邮箱布局
	private Button btnLogout = null;// 注销按钮
	private LinearLayout lyoCurrentLayout = null;// 当前布局
	private AutoCompleteTextView typeEmailET = null;// 输入(绑定/修改)邮箱
	private String typeEmail = null;// 输入(绑定/修改)邮箱
	private LinearLayout address_manager_LO = null;// 地址管理

	private TextView txtHeadTitle = null;
	private TextView right_TV = null;

	/**
	 * Constructed when the instance is created, before onCreate runs, with this activity and a
	 * MyRequestListener as the listener.
	 */
	private UserCommonOperateAPI api = new UserCommonOperateAPI(this,
			new MyRequestListener());
	private ProgressDialog mDialog = null;
	private Activity mAc = null;
	private boolean bind_adjust = true;// true为绑定邮箱,false为修改邮箱
	/**
	 * onClick sets this right before each api call, so MyRequestListener.onRequest can show the
	 * matching message.
	 */
	private String dialogText = "";// dialog文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_centre_activity);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		mAc = this;
		btnLogout = (Button) findViewById(R.id.user_centre_logout);
		// The right header button is a TextView added at runtime. onClick relabels it for each
		// form, and its container stays invisible until a form opens.
		right_TV = new TextView(this);
		right_TV.setText("确定");
		right_TV.setTextColor(getResources().getColor(R.color.white));

		rightView = (LinearLayout) findViewById(R.id.head_layout_right);
		rightView.addView(right_TV);
		rightView.setVisibility(View.INVISIBLE);
		// 绑定自动填充输入邮箱
		typeEmailET = (AutoCompleteTextView) findViewById(R.id.user_type_email);
		AutoComAdapter autoComAdapter = new AutoComAdapter(this);
		typeEmailET.setAdapter(autoComAdapter);

		typeEmailET.addTextChangedListener(new MyTextWatcher(autoComAdapter,
				typeEmailET));

		rightView.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		txtHeadTitle = (TextView) findViewById(R.id.head_layout_tv_text);
		txtHeadTitle.setText("用户设置");
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.user_centre_modify_password).setOnClickListener(this);
		findViewById(R.id.user_centre_bangding_email).setOnClickListener(this);
		lyoMain = (LinearLayout) findViewById(R.id.user_centre_main_layout);
		lyoModifyPassword = (LinearLayout) findViewById(R.id.user_centre_modify_password_layout);
		lyoModifyUsername = (LinearLayout) findViewById(R.id.user_centre_modify_nickname_layout);
		lyoModifyEmail = (LinearLayout) findViewById(R.id.bangding_adjust_email_layout);
		// The screen starts on the main layout. initLayout and backLayout compare against these
		// layout references.
		lyoCurrentLayout = lyoMain;
		address_manager_LO = (LinearLayout) findViewById(R.id.address_manager_LO);// 地址管理
		address_manager_LO.setOnClickListener(this);
		mDialog = Method.createProgressDialog(this);
		updateUserName_Email();
	}

	/**
	 * 更新用户名
	 */
	private void updateUserName_Email() {
		// backLayout calls this again, so the main layout shows values saved after a successful
		// change.
		TextView tvUsername = (TextView) findViewById(R.id.user_centre_show_username);
		tvUsername.setOnClickListener(this);
		tvUsername.setText("用户名："
				+ LoginManager.getInstance().getUserName(this));

		// Prefills the nickname form with the stored user name.
		EditText edit = (EditText) findViewById(R.id.user_centre_nickname);
		edit.setText(LoginManager.getInstance().getUserName(this));
		// 更新绑定邮箱
		TextView emailTV = (TextView) findViewById(R.id.user_centre_bangding_email);
		String userEmail = LoginManager.getInstance().getEmail(mAc);
		if (userEmail != null && userEmail.length() > 0) {
			emailTV.setText("已绑定邮箱：" + userEmail);
		} else {
			emailTV.setText("未绑定邮箱");
		}
	}

	@Override
	public void onClick(View v) {
		// This is read on every click, not only email submits, so OnFinish later saves the value
		// captured at the most recent click.
		typeEmail = typeEmailET.getText().toString();

		switch (v.getId()) {
		case R.id.head_layout_left:
			// backLayout returns false only when the main layout is already showing.
			if (!backLayout()) {
				finish();
			}
			break;
		case R.id.head_layout_right:
			// What the right button does depends on the visible form. On the main layout no branch
			// matches, so the click does nothing.
			if (lyoCurrentLayout == lyoModifyUsername) {
				EditText edit = (EditText) findViewById(R.id.user_centre_nickname);
				String userName = edit.getText().toString();
				// Any space is rejected, for example "a b", so the trim check below only catches
				// an empty field.
				if (userName.indexOf(" ") != -1) {
					Toast("用户名中不能含有空格");
					return;
				}

				if (userName.trim().length() <= 0) {
					Toast("用户名不能为空！");
					return;
				}
				dialogText = "正在修改昵称，请稍后...";
				api.modifyNickname(userName);
			} else if (lyoCurrentLayout == lyoModifyPassword) {
				String oldPwd = ((EditText) findViewById(R.id.user_centre_oldpwd))
						.getText().toString();
				String pwd1 = ((EditText) findViewById(R.id.user_centre_newpws))
						.getText().toString();
				String pwd2 = ((EditText) findViewById(R.id.user_centre_newpws2))
						.getText().toString();
				// Checks stop at the first failure, in this order: old password present, no spaces
				// in the new ones, both 6 to 20 characters after Method.replaceSpace, then both
				// equal.
				if (Method.replaceSpace(oldPwd).length() <= 0) {
					Toast("旧密码不能为空！");
					return;
				}
				if (pwd1.indexOf(" ") >= 0 || pwd2.indexOf(" ") >= 0) {
					Toast("新密码中不能含有空格");
					return;
				}
				if (Method.replaceSpace(pwd1).length() < 6
						|| Method.replaceSpace(pwd2).length() < 6) {
					Toast("新密码不能少于6位！");
					return;
				}
				if (Method.replaceSpace(pwd1).length() > 20
						|| Method.replaceSpace(pwd2).length() > 20) {
					Toast("新密码不能多于20位！");
					return;
				}
				if (!Method.replaceSpace(pwd1).equals(
						Method.replaceSpace(pwd2))) {
					Toast("密码输入不一致！");
					return;
				}
				dialogText = "正在修改密码，请稍后...";
				// Both passwords are sent as Method.md5 digests. The old one is hashed as typed,
				// without replaceSpace.
				api.modifyPassword(Method.md5(oldPwd), Method.md5(pwd1));
			} else if (lyoCurrentLayout == lyoModifyEmail) {
				if (typeEmail.length() <= 0) {
					Toast("尚未输入邮箱！");
				} else if (!Method.isEmail(typeEmail)) {
					Toast("输入的邮箱格式不正确");
				} else {// 提交邮箱
					// Binding and changing use the same bindEmail call. bind_adjust only picks the
					// dialog text.
					if (bind_adjust) {
						dialogText = "正在绑定...";
					} else {
						dialogText = "正在修改邮箱...";
					}
					api.bindEmail(typeEmail);
				}
			}
			break;
		case R.id.user_centre_show_username:
			initLayout(lyoModifyUsername);
			updateTitle("修改用户名", View.VISIBLE);
			right_TV.setText("保存");
			break;
		case R.id.user_centre_modify_password:
			initLayout(lyoModifyPassword);
			updateTitle("修改密码", View.VISIBLE);
			right_TV.setText("确定");
			break;
		// Whether an email is already stored decides between modify mode, with the field
		// prefilled, and bind mode.
		case R.id.user_centre_bangding_email: {
			initLayout(lyoModifyEmail);
			String userEmail = LoginManager.getInstance().getEmail(mAc);
			if (userEmail != null && userEmail.length() > 0) {
				bind_adjust = false;
				typeEmailET.setText(userEmail);
				updateTitle("修改邮箱", View.VISIBLE);
				right_TV.setText("确定");
			} else {
				bind_adjust = true;
				updateTitle("绑定邮箱", View.VISIBLE);
				right_TV.setText("保存");
			}
		}
			break;
		case R.id.address_manager_LO: {
			Intent intent = new Intent(this, AddressManagerActivity.class);
			intent.putExtra("userID", "");
			startActivity(intent);
		}
			break;

		case R.id.user_centre_logout:
			// Logout clears the stored user id, all saved addresses and each of the five platform
			// accounts, then closes the screen.
			LoginManager.getInstance().deleteUid(this);
			AddressSQLHelper addSqlHelper = new AddressSQLHelper(this);
			addSqlHelper.deleteAll();// 清空用户地址信息
			new SinaWeiboAPI(this).removeAccount();
			new TecentWeiboAPI(this).removeAccount();
			new QZoneAPI(this).removeAccount();
			new RenrenAPI(this).removeAccount();
			new DoubanAPI(this).removeAccount();

			finish();
			break;
		}
	}

	/**
	 * 修改标题
	 * 
	 * @param text
	 *            标题
	 * @param visible
	 *            右上角按钮的显隐
	 */
	private void updateTitle(String text, int visible) {
		txtHeadTitle.setText(text);
		rightView.setVisibility(visible);
	}

	/**
	 * 初始化
	 */
	private void initLayout(LinearLayout layout) {
		// Does nothing when the layout is already current. Otherwise it hides all four layouts and
		// shows only the requested one, so exactly one stays visible.
		if (lyoCurrentLayout != layout) {
			lyoModifyPassword.setVisibility(LinearLayout.GONE);
			lyoMain.setVisibility(LinearLayout.GONE);
			lyoModifyUsername.setVisibility(LinearLayout.GONE);
			lyoModifyEmail.setVisibility(LinearLayout.GONE);
			lyoCurrentLayout = layout;
			lyoCurrentLayout.setVisibility(LinearLayout.VISIBLE);
		}
	}

	/**
	 * 处理返回上一个布局
	 */
	private boolean backLayout() {
		// 如果当前布局不是主布局则返回主布局，否则返回上一个activity
		if (lyoCurrentLayout != lyoMain) {
			// Refreshes the main layout from LoginManager first, so a nickname or email saved just
			// before appears.
			updateUserName_Email();
			initLayout(lyoMain);
			updateTitle("用户设置", View.GONE);
			// Hides the right header button, which has no action on the main layout.
			rightView.setVisibility(View.INVISIBLE);
			return true;
		}
		// On the main layout the activity finishes here and false is returned.
		finish();
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through backLayout, so from a form it returns to the main layout
		// instead of leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return backLayout();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @description BasicWebServiceAPI请求监听
	 */
	class MyRequestListener implements BasicWebServiceAPI.OnRequestListener {
		/**
		 * Shows the dialog with the dialogText that onClick set just before the api call.
		 */
		@Override
		public void onRequest() {
			mAc.runOnUiThread(new Runnable() {
				public void run() {
					if (mDialog != null) {
						mDialog.setMessage(dialogText);
						mDialog.show();
					}
				}
			});
		}

		/**
		 * 关闭Dialog
		 */
		private void dismissDialog() {
			mAc.runOnUiThread(new Runnable() {
				public void run() {
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			});
		}

		/**
		 * Dismisses the dialog first. Then, on the UI thread, a successful request 9 stores the
		 * nickname read back from the edit field, and request 10 stores the email held in
		 * typeEmail. After that it returns to the main layout.
		 */
		@Override
		public void OnFinish(JSONObject object, boolean isSuccess, String reason, final int what) {
			dismissDialog();
			mAc.runOnUiThread(new Runnable() {
				public void run() {
					// 修改昵称、绑定邮箱成功后更新本地保存的信息
					if (isSuccess) {
						try {
							switch (what) {
							case 9: {
								EditText edit = (EditText) findViewById(R.id.user_centre_nickname);
								String nickname = edit.getText().toString();
								LoginManager.getInstance().updateUserName(UserCentreActivity.this, nickname);
							}
								break;
							case 10: {
								LoginManager.getInstance().saveEmail(mAc, typeEmail);
							}
								break;
							}
						} catch (Exception e) {
							// If storing throws, it returns before backLayout and the toast, so
							// the form stays open and no message is shown.
							return;
						}
						backLayout();
					}
					// The server reason is shown after success and failure alike.
					Toast(reason);
				}
			});
		}

		/**
		 * A fatal error only closes the dialog, with no message.
		 */
		@Override
		public void OnFatal(Exception e, int what) {
			dismissDialog();
		}
	}
}
