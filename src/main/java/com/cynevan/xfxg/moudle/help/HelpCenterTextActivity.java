/*
 * Generic help-text screen. The caller passes a string resource id under the "id" extra, and that
 * text is rendered as HTML in the body. The caller also passes the header title under the "text"
 * extra. Only the header's left button acts, and it closes the screen.
 */
package com.cynevan.xfxg.moudle.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

public class HelpCenterTextActivity extends BaseActivity implements View.OnClickListener {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center_text);
		
		Intent i = getIntent();
		// Without an "id" extra, help_center_1logon is shown. A missing "text" extra passes null
		// as the title.
		int strId = i.getIntExtra("id", R.string.help_center_1logon);
		String str = getString(strId);
		TextView tv = (TextView)findViewById(R.id.help_center_text_tv1);
		tv.setText(Html.fromHtml(str));
		
		String text = i.getStringExtra("text");
		initControl(text);
	}
	private void initControl(String title)
	{
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		TextView tv = (TextView)findViewById(R.id.head_layout_tv_text);
		tv.setText(title);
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
