/*
 * A horizontal scroll view that works as a slide-out menu: a scroll x of 0 shows the menu, and a
 * scroll x of menu_width shows the content. Every touch feeds a VelocityTracker, and on release a
 * fling faster than 500 px/s, or else the current position, decides whether to snap open or
 * closed. setMenuWidth must be called before the first layout, which scrolls to the closed
 * position once. setAcitivity supplies the screen width used to let edge touches pass through.
 * menuStatus holds the last snap target.
 */
package com.cynevan.xfxg.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * 
 * 1.自身无@see{onScrolled}接口 2.重写@see{onTouch}接口，进行菜单点击滑动
 * 
 * 
 */
public class MyHScrollView extends HorizontalScrollView {
	GestureDetector gesDetector = null;
	private Activity mActivity = null;
	private int menu_width = 0;
	/**
	 * Becomes true or false as soon as a snap starts, not when the scroll animation ends.
	 */
	public boolean menuStatus = false;
	/**
	 * Holds the x of the current event of any kind, not only ACTION_DOWN.
	 */
	float downX = 0;
	private int SCREEN_WIDTH, SCREEN_HEIGHT;
	private VelocityTracker tracker;

	public MyHScrollView(Context context) {
		this(context, null);
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration conf = ViewConfiguration.get(context);
		maxVelocity = conf.getScaledMaximumFlingVelocity();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(ev);

		// The edge tests below compare this against the menu and screen widths.
		downX = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When the menu is open, a down near its right edge is consumed without scrolling;
			// with menu_width 400, any x above 396.
			if (menuStatus && downX > 0.99 * menu_width)
				return true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			// Gives the velocity in pixels per second, capped at the system maximum fling
			// velocity.
			tracker.computeCurrentVelocity(1000, maxVelocity);
			float velocityX = tracker.getXVelocity();
			if (menuStatus) {
				// When open, a leftward fling closes the menu; otherwise it snaps by position.
				// With menu_width 400 and scrollX 250, 250 > 200, so it hides.
				if (velocityX < -500.f) {
					hideMenu();
				} else {
					if (getScrollX() > menu_width * 0.5) {
						hideMenu();
					} else {
						showMenu();
					}
				}
			} else {
				// When closed, a rightward fling opens the menu, and slower releases use the same
				// halfway rule.
				if (velocityX > 500.f) {
					showMenu();
				} else {
					if (getScrollX() > menu_width * 0.5) {
						hideMenu();
					} else {
						showMenu();
					}
				}
			}

			// Release and cancel are always consumed here, so the base class's own fling never
			// runs.
			return true;

		default:
			break;
		}
		// With the content fully shown, touches on the rightmost 1% of the screen are left
		// unhandled. SCREEN_WIDTH stays 0 until setAcitivity is called.
		if (downX > 0.99 * SCREEN_WIDTH && !getMenuState())
			return false;
		// With the menu fully open and the touch inside it, the event is left unhandled instead of
		// scrolling.
		if (getScrollX() == 0 && menuStatus && downX < 0.99 * menu_width)
			return false;
		return super.onTouchEvent(ev);
	}

	/**
	 * Read from ViewConfiguration in the constructor; it caps computeCurrentVelocity.
	 */
	private int maxVelocity;

	public void setAcitivity(Activity ac) {
		this.mActivity = ac;
		SCREEN_WIDTH = ac.getWindowManager().getDefaultDisplay().getWidth();
		SCREEN_HEIGHT = ac.getWindowManager().getDefaultDisplay().getHeight();
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
	}

	public boolean getMenuState() {
		// Any position other than exactly menu_width counts as open, including partly dragged
		// ones.
		if (this.getScrollX() != menu_width)
			return true;
		return false;
	}

	public void showMenu() {
		this.smoothScrollTo(0, 0);
		menuStatus = true;
	}

	public void hideMenu() {
		this.smoothScrollTo(menu_width, 0);
		menuStatus = false;
	}

	public void setMenuWidth(int menus_width) {
		this.menu_width = menus_width;
	}

	private boolean laidOut = false;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only the first layout sets the closed position, so later layouts keep the user's scroll.
		if (!laidOut) {
			laidOut = true;
			scrollTo(menu_width, 0);// 菜单开始时是关闭的(menuStatus=false)：从内容开始
		}
	}

}
