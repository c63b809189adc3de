/*
 * Adapts the platform pinch detector to a listener whose onScale also gets the focus point, the
 * midpoint of the two fingers. Touch events are forwarded as they are, and the platform's begin,
 * scale and end callbacks are passed on to the listener with this wrapper in place of the platform
 * detector.
 */
package com.cynevan.xfxg.moudle.cert.wx;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

/**
 * 双指缩放识别：包装系统 ScaleGestureDetector，onScale 同时给出两指中点
 */
public class ScaleGestureDetector {

	private final android.view.ScaleGestureDetector mDetector;

	public ScaleGestureDetector(Context context, final SimpleOnScaleGestureListener listener) {
		mDetector = new android.view.ScaleGestureDetector(context,
				new android.view.ScaleGestureDetector.OnScaleGestureListener() {

					@Override
					public boolean onScale(android.view.ScaleGestureDetector detector) {
						// The return value goes back to the platform detector: true resets the
						// base for getScaleFactor, while false lets the factor keep building from
						// the last accepted event.
						return listener.onScale(ScaleGestureDetector.this, detector.getFocusX(), detector.getFocusY());
					}

					@Override
					public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
						return listener.onScaleBegin(ScaleGestureDetector.this);
					}

					@Override
					public void onScaleEnd(android.view.ScaleGestureDetector detector) {
						listener.onScaleEnd(ScaleGestureDetector.this);
					}
				});
		// setQuickScaleEnabled exists only from API 19.
		if (Build.VERSION.SDK_INT >= 19) {
			// 关掉"双击后拖动缩放"，双击只交给 GestureDetector 处理
			mDetector.setQuickScaleEnabled(false);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	/**
	 * 相对上一次 onScale 的缩放比例
	 */
	public float getScaleFactor() {
		return mDetector.getScaleFactor();
	}

	public boolean isInProgress() {
		return mDetector.isInProgress();
	}

	/**
	 * 空实现的缩放监听
	 */
	public static class SimpleOnScaleGestureListener {

		/**
		 * @param focusX 两指中点 x
		 * @param focusY 两指中点 y
		 */
		public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
			// Returns false by default, so the scale factor keeps building until a subclass
			// accepts an event.
			return false;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// True is needed for the platform detector to go on to deliver onScale for this
			// gesture.
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}
