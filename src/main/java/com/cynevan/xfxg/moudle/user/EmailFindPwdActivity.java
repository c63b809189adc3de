/*
 * Asks for a password-reset email. The confirm button reads the address field and calls
 * api.forgetPwdEmail only when the address is non-empty and passes Method.isEmail. The reply comes
 * back through OnFinish: a success whose what is 4 shows a mail-sent toast, and any failure shows
 * the server message. OnFatal shows a fixed send-failure toast instead.
 */
package com.cynevan.xfxg.moudle.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;

import org.json.JSONObject;

/**
 * 邮箱找回密码界面
 *
 */
public class EmailFindPwdActivity extends UserBasicActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_find_pwd_activity);
		setupView();
	}

	/**@设置相对应的xml视图中的组件*/
	public void setupView() {
		TextView textView = (TextView) findViewById(R.id.head_layout_tv_text);
		textView.setText("邮箱找回");
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		// The header's right button is hidden, but it still takes up its space in the layout.
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);

		Button button = (Button) findViewById(R.id.email_findPwd_ok);
		button.setOnClickListener(this);
	}

	@Override
	public void OnFinish(JSONObject item, boolean success, String message,
			int what) {
		super.OnFinish(item, success, message, what);
		if (success) {
			switch (what) {
			case 4:
				try {
					showToast("发送邮件成功，请您查看。");
					break;

				} catch (Exception e) {
					e.printStackTrace();
					OnFatal(null, what);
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
		showToast("发送邮件失败。");
	}

	@Override
	public void onClick(View v) {
		int view_id = v.getId();
		switch (view_id) {
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.email_findPwd_ok:
			commit();
			break;
		}
	}

	/**@通过邮箱来申请找回密码 */
	private void commit() {
		// The field is looked up again on each tap. When it is empty, its hint is used as the
		// error message.
		EditText edit = (EditText) findViewById(R.id.email_findPwd_address);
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
