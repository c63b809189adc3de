/*
 * Plain string picker: the list passed in is shown as is, with its own row layout and the
 * colour-row TextView id.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Context;

import com.example.xingfu360camera_2018.R;

import java.util.List;

/** 户籍类型列表：本地、非本地 */
public class LocalAccountSelectAdapter extends IDCardAdapter {

	public LocalAccountSelectAdapter(Context context, List<String> list) {
		super(context);
		this.list = list;
		itemLayout = R.layout.account_select_item;
		nameId = R.id.color_select_color_type;
	}

	@Override
	protected String getName(Object item) {
		return (String) item;
	}
}
