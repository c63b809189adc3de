/*
 * Lists ColorSelectAdapter's entries. Tapping one returns its text as "color" and its 1-based row
 * number as "colorValue", with result code 1. The left header button closes the screen without
 * setting a result.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

public class ColorSelectActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private ColorSelectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_select_activity);
		setupView();

		adapter = new ColorSelectAdapter(this);
		listView = (ListView) findViewById(R.id.color_list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	private void setupView() {
		TextView tv = (TextView) findViewById(R.id.head_layout_tv_text);
		tv.setText("选择背景");
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.head_layout_left:
			ColorSelectActivity.this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		String listItem = (String) adapter.getItem(position);
		intent.putExtra("color", listItem);
		// The first row gives colorValue 1, the second 2, and so on.
		intent.putExtra("colorValue", position + 1);
		setResult(1, intent);
		ColorSelectActivity.this.finish();
	}
}
