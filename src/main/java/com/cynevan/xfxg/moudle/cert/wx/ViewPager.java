/*
 * Subclasses the support ViewPager so that page-selected callbacks also carry the page that was
 * just left. setOnPageChangeListener wraps the given listener and keeps the last selected position
 * in a field; each selection reports it and then replaces it. Scroll and scroll-state callbacks
 * are passed through unchanged.
 */
package com.cynevan.xfxg.moudle.cert.wx;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图片浏览用的 ViewPager
 * 
 * 与 support-v4 的 ViewPager 相同，只是翻页回调 onPageSelected 同时给出上一页的位置，
 * 以便重置刚离开那一页的缩放状态
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	private int mPrePosition = 0; // 上一次选中的页

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置翻页监听，转接到 support-v4 的监听并记住上一页
	 */
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		// Taken at registration, so the first selection reports the page that was showing then and
		// not 0.
		mPrePosition = getCurrentItem();
		super.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				// Read before it is overwritten: going from page 2 to page 3 calls
				// onPageSelected(3, 2).
				int prePosition = mPrePosition;
				mPrePosition = position;
				listener.onPageSelected(position, prePosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	/**
	 * 翻页监听
	 */
	public interface OnPageChangeListener {

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		/**
		 * @param position 新选中的页
		 * @param prePosition 上一页
		 */
		void onPageSelected(int position, int prePosition);

		/**
		 * @param state 0 静止，1 拖动中，2 自动滑动到位中
		 */
		void onPageScrollStateChanged(int state);
	}
}
