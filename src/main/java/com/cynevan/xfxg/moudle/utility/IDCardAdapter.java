/*
 * Name list for pickers: rows come from itemLayout, and getName(item) fills the nameId TextView.
 * Subclasses change these three to show other item types.
 */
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

public class IDCardAdapter extends BaseAdapter {
	/** 身份证明类型 */
	public List<?> list = new ArrayList<IDCard>();
	private Context context = null;
	/** 列表项布局 */
	protected int itemLayout = R.layout.idcard_select_item;
	/** 列表项中显示名称的TextView */
	protected int nameId = R.id.idcard_select_idcard_name;

	public IDCardAdapter(Context context) {
		this.context = context;
	}

	/** 设置列表数据 */
	public void setData(List<?> list) {
		this.list = list;
		// The list is stored as passed, not copied, and the view then redraws.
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
			// A recycled row is reused as it is, since only the name text changes; inflating with
			// a null parent drops the row root's layout parameters.
			convertView = LayoutInflater.from(context).inflate(itemLayout, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(nameId);
		tv_name.setText(getName(list.get(position)));
		return convertView;
	}

	protected String getName(Object item) {
		// The default assumes IDCard items; any other type throws ClassCastException unless a
		// subclass overrides this.
		return ((IDCard) item).name;
	}
}
