/*
 * One page of a ScrollLayout: the constructor inflates the given layout once without a parent, and
 * getView hands back that same view each time.
 */
package com.cynevan.xfxg.scroll.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * ScrollLayout 中的一页：加载布局，保存页面视图
 **/
public class ScrollContent {
	protected Activity activity = null;
	// 本页的视图
	protected View view = null;

	public ScrollContent(Activity activity, int layoutResId) {
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(layoutResId, null);
	}

	public View getView() {
		return view;
	}
}
