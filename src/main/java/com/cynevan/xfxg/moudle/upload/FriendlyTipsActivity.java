/*
 * Shows a tip after a photo share fails: the SIGN extra picks which text view to reveal, and the
 * single button closes the screen.
 */
package com.cynevan.xfxg.moudle.upload;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

/**
 * 微博、微信发送图片失败给用户的提示界面
 * @ClassName: FriendlyTipsActivity 
 *
 */
public class FriendlyTipsActivity extends BaseActivity implements View.OnClickListener {

	private Button button;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friendly_tips);
		button = (Button) findViewById(R.id.dj_know_btn);
		button.setOnClickListener(this);

		// Defaults to -1 when SIGN is absent, which falls to the logging branch; 1 reveals text1,
		// 2 reveals text2, and no text is made visible otherwise.
		int sign = getIntent().getIntExtra("SIGN", -1);

		if (sign == 1) {
			TextView wx_photo_text = (TextView) findViewById(R.id.text1);
			wx_photo_text.setVisibility(View.VISIBLE);
		}
		else if (sign == 2) {

			TextView bw_photo_text = (TextView) findViewById(R.id.text2);
			bw_photo_text.setVisibility(View.VISIBLE);
		}
		else {
			Log.e("FriendlyTipsActivity", "获取Intent中的sign值失败");
		}

	}

	@Override
	public void onClick(View v) {
		// Any click closes the tip; only the button has this listener.
		finish();
	}
}
