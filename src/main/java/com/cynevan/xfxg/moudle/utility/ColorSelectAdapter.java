/*
 * Colour picker list: three fixed background colours shown through the string-list adapter.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Context;

import com.example.xingfu360camera_2018.R;

import java.util.Arrays;

public class ColorSelectAdapter extends LocalAccountSelectAdapter {
	/** 背景颜色，位置+1即上传的颜色值 */
	private static final String[] COLORS = { "白色", "蓝色", "红色" };

	public ColorSelectAdapter(Context context) {
		super(context, Arrays.asList(COLORS));
		// nameId is inherited, so this layout needs that same TextView id.
		itemLayout = R.layout.color_select_item;
	}
}
