/*
 * Loads every CountryCard through CountryCardAssist into CountryCardAdapter. Tapping a row returns
 * that card's name, zjlx and code with result code 1. The left header button closes the screen
 * without a result.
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

public class CountryCardSelectActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView = null;
	private CountryCardAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_card_select_activity);
		setupView();
		CountryCardAssist assist = new CountryCardAssist(this);
		adapter = new CountryCardAdapter(this);
		adapter.setData(assist.getAllIDCard());
		listView = (ListView) findViewById(R.id.idcard_types_list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	private void setupView() {
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		findTextViewByid(R.id.head_layout_tv_text).setText("选择签证国家");
		findViewById(R.id.head_layout_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int view_id = v.getId();
		switch (view_id) {
		case R.id.head_layout_left:
			this.finish();
			break;
		}
	}

	private TextView findTextViewByid(int id) {
		return (TextView) this.findViewById(id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// There are no header rows, so the tapped position indexes the adapter's list directly.
		// The cast holds because setData received CountryCard objects.
		CountryCard card = (CountryCard) adapter.list.get(position);
		Intent intent = new Intent();
		intent.putExtra("name", card.name);
		intent.putExtra("zjlx", card.zjlx);
		intent.putExtra("code", card.code);
		setResult(1, intent);
		this.finish();
	}
}
