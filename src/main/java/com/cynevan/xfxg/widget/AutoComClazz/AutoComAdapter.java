/*
 * Drop-down adapter whose list MyTextWatcher replaces from outside; its Filter does no matching
 * and only reports how many items are already there.
 */
package com.cynevan.xfxg.widget.AutoComClazz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱自动补全的提示列表，内容由MyTextWatcher填充
 */
public class AutoComAdapter extends BaseAdapter implements Filterable {
	/** 提示的邮箱地址 */
	public List<String> mList = new ArrayList<String>();
	private Context mContext = null;
	private Filter mFilter = null;

	public AutoComAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root must be a TextView, because the line below casts convertView to
			// one.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.autocomplete_layout, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created once and reused on each call.
		if (mFilter == null) {
			mFilter = new Filter() {
				// 列表已由MyTextWatcher在主线程填好，这里不再过滤
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Runs off the main thread and returns empty results; the real count is set in
					// publishResults.
					return new FilterResults();
				}

				// 主线程：报告当前列表的条数
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Filter passes results.count to its completion listener after this method, so
					// the live size written here tells the text view whether there is anything to
					// show.
					results.count = mList.size();
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
