/*
 * Lists CunzhaoSize names through the shared name adapter and its own row layout; each item must
 * be a CunzhaoSize, or the cast in getName throws.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Context;

import com.example.xingfu360camera_2018.R;

/** 寸照类型列表，与身份证明类型列表同样显示名称 */
public class CunzhaoSizeAdapter extends IDCardAdapter {

	public CunzhaoSizeAdapter(Context context) {
		super(context);
		itemLayout = R.layout.cunzhao_size_select_item;
	}

	@Override
	protected String getName(Object item) {
		return ((CunzhaoSize) item).name;
	}
}
