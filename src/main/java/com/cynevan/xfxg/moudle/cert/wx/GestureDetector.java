/*
 * Wraps android.view.GestureDetector and also calls the listener's onUp when a finger lifts. The
 * same SimpleOnGestureListener receives the platform callbacks and onUp.
 */
package com.cynevan.xfxg.moudle.cert.wx;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 手势识别：系统 GestureDetector 之外，手指抬起 (ACTION_UP) 时再回调 onUp
 */
public class GestureDetector {

	private final android.view.GestureDetector mDetector;
	private final SimpleOnGestureListener mListener;

	public GestureDetector(Context context, SimpleOnGestureListener listener) {
		mListener = listener;
		mDetector = new android.view.GestureDetector(context, listener);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = mDetector.onTouchEvent(ev);
		// ACTION_MASK removes the pointer-index bits, so only a true ACTION_UP matches; the up of
		// a non-last finger is ACTION_POINTER_UP and does not.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			// onUp runs on every ACTION_UP even if the platform detector already handled the
			// event, and either result marks it handled.
			handled |= mListener.onUp(ev);
		}
		return handled;
	}

	/**
	 * 空实现的监听 (onScroll、onSingleTapConfirmed、onDoubleTap 等沿用系统的)
	 */
	public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

		/**
		 * 手指抬起
		 */
		public boolean onUp(MotionEvent e) {
			// Returns false so the touch counts as handled only if the platform callbacks handled
			// it; override it to react to the finger lifting.
			return false;
		}
	}
}
