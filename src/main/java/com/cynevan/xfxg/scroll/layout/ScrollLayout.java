/*
 * Horizontal pager: each child is measured to the container's size and laid out side by side, so
 * page i starts at i times the width. Drags scroll the container directly, kept within the first
 * and last page. On release, a fast fling moves one page; otherwise the nearest page is chosen,
 * and Scroller with computeScroll animates the snap.
 */
package com.cynevan.xfxg.scroll.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向分页容器：每个子视图占满一屏，左右滑动切换，松手后停到最近的一页
 **/
public class ScrollLayout extends ViewGroup {
	// 快速滑动翻页的速度（像素/秒）
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker = null;
	/**
	 * The page the layout rests on or is animating toward; only snapToScreen changes it.
	 */
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging = false;
	private List<LayoutChangeListener> listeners = new ArrayList<LayoutChangeListener>();

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addChangeListener(LayoutChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// 每页与容器同宽同高
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		// After a resize the view jumps to the current page, e.g. page 2 at width 1080 gives
		// scrollX 2160, but a running snap is left alone.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int w = child.getMeasuredWidth();
				child.layout(left, 0, left + w, child.getMeasuredHeight());
				left += w;
			}
		}
	}

	/** 滑到第 whichScreen 页 */
	public void snapToScreen(int whichScreen) {
		// Clamps to a real page: -3 becomes 0, and with no children the result is 0 as well.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration is twice the distance in ms, e.g. 540 px takes 1080 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		int from = mCurScreen;
		mCurScreen = whichScreen;
		// Listeners hear only real page changes, with the old and new index.
		if (from != whichScreen) {
			for (LayoutChangeListener listener : listeners) {
				listener.doChange(from, whichScreen);
			}
		}
	}

	/** 停到离当前位置最近的一页 */
	private void snapToDestination() {
		int width = getWidth();
		// A zero width would divide by zero below.
		if (width == 0) {
			return;
		}
		// Adding half a width rounds to the nearest page: width 1080 and scrollX 600 give
		// 1140/1080 = page 1.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A touch during a snap animation is taken at once, so the page can be caught.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel past the slop starts a drag.
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving right gives a negative delta and scrolls toward earlier pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// 不超出第一页和最后一页
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			// E.g. 3 pages of width 1080 cap scrollX at 2160.
			int target = Math.max(0, Math.min(getScrollX() + deltaX, max));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Positive velocity means a rightward fling, which goes to the previous page; CANCEL
			// never flings and just snaps to the nearest page.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// 快速右滑，上一页
				snapToScreen(mCurScreen - 1);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				// 快速左滑，下一页
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
