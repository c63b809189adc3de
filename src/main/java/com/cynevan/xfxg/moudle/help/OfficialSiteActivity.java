/*
 * Loads a fixed remote page into a WebView with JavaScript enabled, under a fixed header title. A
 * WebViewClient shows a cancelable, indeterminate progress dialog when a page starts and dismisses
 * it when the page finishes. mAc holds the activity so the anonymous client can build dialogs and
 * onClick can finish it.
 */
package com.cynevan.xfxg.moudle.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

public class OfficialSiteActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView webView01;
	private String URL = "http://203.0.113.10/sjbzzsk/ad/banner_ad.html";
	/**
	 * Assigned at the start of SetupView, so it is non-null by the time any click can reach
	 * onClick.
	 */
	private Activity mAc = null;
	private TextView headTitle = null;
	private ProgressDialog mDialog01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cert_knowledge_activity);
		SetupView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void SetupView() {
		mAc = this;
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		headTitle = (TextView) findViewById(R.id.head_layout_tv_text);
		headTitle.setText("证件照自己拍");

		webView01 = (WebView) findViewById(R.id.webView1);
		webView01.loadUrl(URL);
		webView01.getSettings().setJavaScriptEnabled(true);
		webView01.requestFocus();
		webView01.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A new dialog is built on each page start, so mDialog01 refers to the most
				// recently started load.
				mDialog01 = new ProgressDialog(mAc);
				mDialog01.setMessage("载入中，请稍候.....");
				mDialog01.setIndeterminate(true);
				mDialog01.setCancelable(true);
				mDialog01.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				try {
					// If no page start came before this callback, mDialog01 is null. The resulting
					// exception is caught and printed instead of crashing the callback.
					mDialog01.dismiss();
				} catch (Exception e) {
					e.printStackTrace();

					try {
						mDialog01.dismiss();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			};

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_left:
			mAc.finish();
			break;

		default:
			break;
		}
	}
}
