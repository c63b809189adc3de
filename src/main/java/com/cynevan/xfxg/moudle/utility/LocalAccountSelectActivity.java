/*
 * Offers two rows built from the "City" extra, the city plus "户籍" and "非" plus the city plus "户籍".
 * It returns the tapped row's text as "City" and a boolean "ydbz", with result code 1. It reuses
 * the color-select layout and its color_list view.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LocalAccountSelectActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private LocalAccountSelectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_select_activity);
		setupView();
		InitData();
	}

	private void InitData() {
		// A missing "City" extra leaves city null, and the rows then read "null户籍" and "非null户籍".
		String city = this.getIntent().getStringExtra("City");
		Log.i("LocalAccountSelectAcitivity", "city:" + city);
		List<String> citys = new ArrayList<String>();
		citys.add(city + "户籍");
		citys.add("非"+city+"户籍");
		adapter = new LocalAccountSelectAdapter(this, citys);
		listView = (ListView) findViewById(R.id.color_list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	private void setupView() {
		TextView tv = (TextView) findViewById(R.id.head_layout_tv_text);
		tv.setText("选择户籍类型");
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.head_layout_left:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Row 0 gives false and row 1 gives true.
		intent.putExtra("ydbz", position > 0); //0是本地，1是异地
		intent.putExtra("City", (String) adapter.getItem(position));
		setResult(1, intent);
		this.finish();
	}
}
