/*
 * TextView with its text centred both ways; having only a Context constructor, it cannot be
 * inflated from XML.
 */
package com.cynevan.xfxg.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 首页"已处理相片"计数器的一位数字 (由 NumberLayout 逐位创建)
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}
}
