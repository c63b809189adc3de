/*
 * Shows a receipt page whose URL arrives in the "Hz_path" extra, loading it into a WebView and
 * also toasting the URL. The header's back area finishes the screen, and its right area is hidden.
 */
package com.cynevan.xfxg.moudle.photo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

public class HzPreviewActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView textView;
	private WebView webview;
	private LinearLayout chongyinLayout;
	private LinearLayout fenxiangLayout;
	private String hz_path;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hz_preview);

		findViewById(R.id.head_layout_left).setOnClickListener(this);
		textView = (TextView) findViewById(R.id.head_layout_tv_text);
		chongyinLayout = (LinearLayout) findViewById(R.id.chongyin);
		fenxiangLayout = (LinearLayout) findViewById(R.id.fenxiang);

		webview = (WebView) findViewById(R.id.webview);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		chongyinLayout.setOnClickListener(this);
		fenxiangLayout.setOnClickListener(this);
		textView.setText("回执");

		// Link taps load into this same WebView, and returning true stops the system from handing
		// them to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		hz_path = getIntent().getStringExtra("Hz_path");
		Log.i("HzPreviewActivity", hz_path);
		webview.loadUrl(hz_path);
		Toast.makeText(getApplicationContext(), hz_path, Toast.LENGTH_LONG)
				.show();

	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		// Clicks on chongyin and fenxiang fall through with no action, and any other id is logged
		// as unknown.
		switch (id) {
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.chongyin:

			break;
		case R.id.fenxiang:

			break;

		default:
			Log.e(getApplication().toString(), "没有此控件id");
			break;
		}
	}
}
