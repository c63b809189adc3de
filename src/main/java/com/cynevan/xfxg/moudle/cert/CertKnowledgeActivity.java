/*
 * Shows one web page inside the screen's WebView under a fixed header title. The right header
 * control is hidden and the left one closes the activity. onCreate inflates the layout and calls
 * SetupView. SetupView starts the page load, enables JavaScript and installs a WebViewClient that
 * shows an indeterminate, cancelable progress dialog when a page starts and dismisses it when it
 * finishes.
 */
package com.cynevan.xfxg.moudle.cert;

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

public class CertKnowledgeActivity extends BaseActivity implements
		View.OnClickListener {
	private String URL = "http://203.0.113.10/sjbzzsk/";
	private Activity mAc = null;
	private TextView headTitle = null;
	private WebView webView01;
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
		headTitle.setText("办证知识");
		webView01=(WebView)findViewById(R.id.webView1);
		// JavaScript is enabled and the client is installed after the load has been requested, so
		// callbacks from the first page still reach the client set below.
		webView01.loadUrl(URL);  
		webView01.getSettings().setJavaScriptEnabled(true);
		webView01.requestFocus();
		webView01.setWebViewClient(new WebViewClient(){
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A new dialog is built on every page start, including redirects. It is stored in
				// the shared field, so onPageFinished dismisses whichever dialog was created last.
				mDialog01 = new ProgressDialog(mAc); 
		    	mDialog01.setMessage("载入中，请稍候.....");   
		    	mDialog01.setIndeterminate(true);   
		    	mDialog01.setCancelable(true);    
		    	if (null != mDialog01&&!mDialog01.isShowing()) { 
		    		mDialog01.show();   
		    	}
				super.onPageStarted(view, url, favicon);
			}
			public void onPageFinished(WebView view, String url) {
				try {
					// A failing dismiss is logged and tried once more. Errors are never passed to
					// WebView.
					mDialog01.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						mDialog01.dismiss();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				
			}
			
		}); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_left:
			// The back control in the header closes this activity.
			mAc.finish();
			break;
		default:
			break;
		}

	}

}
