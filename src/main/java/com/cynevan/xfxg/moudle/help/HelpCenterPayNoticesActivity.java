/*
 * Builds a payment-notice screen from two raw HTML resources. pay_notices goes into the WebView
 * table1 and collect_fee into table2, each read as UTF-8 into a string first. onCreate sets the
 * layout, then the header title from the pay_notices field, then the two pages in that order. The
 * header's left button finishes the activity.
 */
package com.cynevan.xfxg.moudle.help;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HelpCenterPayNoticesActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Fixed header title handed to initControl.
	 */
	private final String pay_notices="付款须知";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center_pay_notices);

		initControl(pay_notices);
		addWebView1();
		addWebView2();
		
	}

	private void addWebView1() {
		InputStream in = getResources().openRawResource(R.raw.pay_notices);
		StringBuffer sb = new StringBuffer();
        sb.append(""); 
        try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			String str;
			while ((str = br.readLine()) != null) {
				sb.append(str);
				// Re-adding the newline that readLine strips keeps the page's line breaks intact.
				// If an IOException occurs, the partial text is still loaded.
				sb.append("\n"); 
			}
		} catch (IOException e) {
		}
		
		WebView wv = (WebView)findViewById(R.id.table1);
		String s = sb.toString();
		// With about:blank as the base URL, relative links have no origin to resolve against, so
		// referenced images or styles must be inline or absolute.
		wv.loadDataWithBaseURL("about:blank", s, "text/html", "utf-8",null);
		
	}
	
	private void addWebView2() {
		InputStream in = getResources().openRawResource(R.raw.collect_fee);
		StringBuffer sb = new StringBuffer();
        sb.append(""); 
        try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			String str;
			while ((str = br.readLine()) != null) {
				sb.append(str);
				sb.append("\n"); 
			}
		} catch (IOException e) {
		}
		
		WebView wv = (WebView)findViewById(R.id.table2);
		String s = sb.toString();
		wv.loadDataWithBaseURL("about:blank", s, "text/html", "utf-8",null);
		
	}

	private void initControl(String title) {
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		TextView tv = (TextView) findViewById(R.id.head_layout_tv_text);
		tv.setText(title);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_layout_left) {
			finish();
		}
	}
}
