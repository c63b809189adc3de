/*
 * Feeds the city picker's ListView as three levels. mState 0 lists provinces. mState 1 shows a
 * province header row, then cities. mState 2 shows province and city header rows, then districts.
 * getCount adds mState to the list size to count these header rows, and getStandView subtracts the
 * same offset when it reads mListNames. CitySelectActivity reads the public fields directly to
 * work out what a tap means.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;

import java.util.List;

public class CitySelectAdapter extends BaseAdapter {
	public Context mContext = null;
	public List<String> mListNames = null;
	public int mState;
	public String mProvinceName;
	public String mCityName;

	public CitySelectAdapter(Context context, List<String> listNames) {
		this.mContext = context;
		mState = 0;
		this.mListNames = listNames;
	}

	public void initProvince(List<String> provinceList) {
		mListNames = provinceList;
		mState = 0;
		notifyDataSetChanged();
	}

	public void setCities(String provinceName, List<String> cityList) {
		mProvinceName = provinceName;
		mListNames = cityList;
		mState = 1;
		notifyDataSetChanged();
	}

	/**
	 * An empty district list clears the current list object, the city list passed to setCities,
	 * and puts the city itself in as the only row, so it can still be picked as the district.
	 */
	public void setDistrict(String cityName, List<String> districtList) {
		mCityName = cityName;
		if (districtList.isEmpty()) {
			mListNames.clear();
			mListNames.add(cityName);
		} else {
			mListNames = districtList;
		}
		mState = 2;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, mState 2 with 5 districts gives 7 rows.
		return mListNames.size() + mState;
	}

	@Override
	public Object getItem(int position) {
		return mListNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Indents city rows by two spaces and district rows by four.
	 */
	private static final String onePre = "  ";
	private static final String twoPre = "    ";

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		if (mState == 0) {
			return getStandView(position, 0);
		} else if (mState == 1) {
			if (position == 0) {
				return getClickView(mProvinceName);
			} else {
				return getStandView(position, 1);
			}
		} else {
			if (position == 0) {
				return getClickView(mProvinceName);
			} else if (position == 1) {
				return getClickView(onePre+mCityName);
			} else {
				return getStandView(position, 2);
			}
		}

	}

	/**
	 * @param position
	 * @param i
	 *            列表前部点击项的数量
	 */
	View getStandView(int position, int i) {
		// i is the number of header rows above this one. A new view is inflated on every call, and
		// the recycled view is not reused.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.city_select_item, null);
		TextView tv = (TextView) view.findViewById(R.id.city_select_city_name);
		String pre = "";
		if (mState == 1) {
			pre = onePre;
		} else if (mState == 2) {
			pre = twoPre;
		}
		tv.setText(pre + mListNames.get(position - i));
		return view;
	}

	View getClickView(String name) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.city_select_item, null);
		TextView tv = (TextView) view.findViewById(R.id.city_select_city_name);
		// Header rows get the city_select_bg background, which sets them apart from the selectable
		// rows.
		tv.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.city_select_bg));
		tv.setText(name);
		return view;
	}
}
