package com.cynevan.xfxg.moudle.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;

import java.util.List;

public class LocalAccountSelectAdapter extends BaseAdapter {
	/** 户籍类型：本地、非本地 */
	private List<String> list = null;
	private Context context = null;

	public LocalAccountSelectAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.account_select_item, null);
		}
		TextView tv_account = (TextView) convertView.findViewById(R.id.color_select_color_type);
		tv_account.setText(list.get(position));
		return convertView;
	}
}
