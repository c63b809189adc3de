/*
 * Shows CountryCard names through the shared name adapter with its own row layout; any item that
 * is not a CountryCard makes getName throw ClassCastException.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Context;

import com.example.xingfu360camera_2018.R;

/** 签证国家列表，与身份证明类型列表同样显示名称 */
public class CountryCardAdapter extends IDCardAdapter {

	public CountryCardAdapter(Context context) {
		super(context);
		itemLayout = R.layout.country_card_select_item;
	}

	@Override
	protected String getName(Object item) {
		return ((CountryCard) item).name;
	}
}
