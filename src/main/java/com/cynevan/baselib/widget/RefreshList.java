/*
 * ListView that calls onRefresh after a downward drag from the top and onMore when scrolling stops
 * at the last item. One shared refreshing flag blocks further callbacks of either kind until
 * onRefreshComplete is called.
 */
package com.cynevan.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、滑到底部加载更多的ListView
 */
public class RefreshList extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Minimum finger travel in raw pixels, not dp, between down and up that counts as a pull.
	 */
	private static final int PULL_DISTANCE = 80;

	public interface OnRefreshListener {
		public void onRefresh();

		public void onMore();
	}

	private OnRefreshListener l;
	private boolean refreshing = false;
	/**
	 * -1 means the current gesture did not start with the first item visible, so it cannot trigger
	 * a refresh.
	 */
	private float downY = -1;

	public RefreshList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener l) {
		this.l = l;
	}

	public void onRefreshComplete() {
		// Must be called after onRefresh and after onMore alike; otherwise both callbacks stay
		// blocked.
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracks the gesture only when the first row is visible, meaning the list is at or
			// near the top.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Compares only the down and up positions. A touch down at y=100 and up at y=190 moves
			// 90 px, which is over 80, and fires onRefresh.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && !refreshing && l != null) {
				refreshing = true;
				l.onRefresh();
			}
			downY = -1;
			break;
		}
		// The event is still passed to ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires once the scroll has settled with the last row visible; an empty list never
		// triggers onMore.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1
				&& !refreshing && l != null) {
			refreshing = true;
			l.onMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
