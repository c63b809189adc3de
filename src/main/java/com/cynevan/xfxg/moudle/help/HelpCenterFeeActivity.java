/*
 * Shows a fee page. The raw collect_fee resource is read line by line as UTF-8 into one string and
 * rendered as HTML in a WebView, and an HTML-marked string resource is set into a TextView. In the
 * header, the left button finishes the activity and the right one is hidden.
 */
package com.cynevan.xfxg.moudle.help;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HelpCenterFeeActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center_5express);
		
		// Header wiring runs after setContentView because findViewById needs the inflated layout.
		initControl();
		
		InputStream in = getResources().openRawResource(R.raw.collect_fee);
		StringBuffer sb = new StringBuffer();
        sb.append(""); 
        try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			String str;
			while ((str = br.readLine()) != null) {
				sb.append(str);
				// readLine drops line endings, so a newline is added back after each line. If
				// reading throws partway through, the lines gathered so far are still loaded.
				sb.append("\n"); 
			}
		} catch (IOException e) {
		}
		
		WebView wv = (WebView)findViewById(R.id.help_center_fee_webview);
		String s = sb.toString();
		wv.loadDataWithBaseURL("about:blank", s, "text/html", "utf-8",null);
		
		String str = getString(R.string.help_center_5express);
		TextView tv = (TextView)findViewById(R.id.help_center_fee_text1);
		tv.setText(Html.fromHtml(str));
	}
	
	void initControl()
	{
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		TextView tv = (TextView)findViewById(R.id.head_layout_tv_text);
		tv.setText("快递收集标准");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
		case R.id.head_layout_left:
			finish();
			break;
		}
	}

}
