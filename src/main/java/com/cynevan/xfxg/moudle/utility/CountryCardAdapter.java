package com.cynevan.xfxg.moudle.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;

import java.util.ArrayList;
import java.util.List;

public class CountryCardAdapter extends BaseAdapter {
	/** 签证国家 */
	public List<?> list = new ArrayList<CountryCard>();
	private Context context = null;

	public CountryCardAdapter(Context context) {
		this.context = context;
	}

	/** 设置列表数据 */
	public void setData(List<?> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.country_card_select_item, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.idcard_select_idcard_name);
		CountryCard item = (CountryCard) list.get(position);
		tv_name.setText(item.name);
		return convertView;
	}
}
