package com.cynevan.xfxg.moudle.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;

public class ColorSelectAdapter extends BaseAdapter {
	/** 背景颜色，位置+1即上传的颜色值 */
	private static final String[] COLORS = { "白色", "蓝色", "红色" };
	private Context context = null;

	public ColorSelectAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return COLORS.length;
	}

	@Override
	public Object getItem(int position) {
		return COLORS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.color_select_item, null);
		}
		TextView tv_color = (TextView) convertView.findViewById(R.id.color_select_color_type);
		tv_color.setText(COLORS[position]);
		return convertView;
	}
}
