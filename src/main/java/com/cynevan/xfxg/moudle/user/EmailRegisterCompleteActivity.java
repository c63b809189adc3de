/*
 * Shows the registration-success screen and puts the address passed in the EMAIL extra into the
 * layout's text. The header back button closes the screen.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;

public class EmailRegisterCompleteActivity extends Activity implements View.OnClickListener {
	public final static String EMAIL = "email";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_regist_complete);
		setupView();
		updateEmail();
	}

	/**
	 * Every occurrence of the literal text "email" in the layout text is replaced by the extra's
	 * value. The default value is kept only if getStringExtra throws.
	 */
	private void updateEmail() {
		String tmp = ((TextView)findViewById(R.id.email_regist_complete_email)).getText().toString();
		String newemail = "注册邮箱";
		try {
			newemail = getIntent().getStringExtra(EMAIL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// String.replace swaps all matches, not just the first one.
		tmp = tmp.replace(EMAIL, newemail);
		((TextView)findViewById(R.id.email_regist_complete_email)).setText(tmp);
	}

	private void setupView() {
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.head_layout_tv_text)).setText("注册成功");
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.head_layout_left:
			finish();
			break;
		}
	}
}
