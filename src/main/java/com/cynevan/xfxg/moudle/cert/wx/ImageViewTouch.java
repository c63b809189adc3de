/*
 * Shows a bitmap that the user can zoom and pan by composing two matrices: a base matrix that fits
 * and centres the bitmap in the view, and a supplementary matrix that holds the user's zoom and
 * pan. Every change to either matrix is followed by setImageMatrix with their product from
 * getImageViewMatrix. setImageBitmapResetBase must wait until the view has a width, so a pending
 * runnable is stored and run from onLayout. Each layout also rebuilds the base matrix for the new
 * size and keeps the supplementary one. Zoom calls take an absolute supplementary scale and turn
 * it into a relative postScale; center then pulls the image back so it shows no empty edges.
 */
package com.cynevan.xfxg.moudle.cert.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片控件 (仿 AOSP 图库的 ImageViewTouchBase)
 * 
 * 基础矩阵 mBaseMatrix 让图片居中适配控件，附加矩阵 mSuppMatrix 记录缩放和平移；
 * getScale()、mMinZoom、mMaxZoom 都是附加矩阵的缩放倍数 (1 = 适配控件)
 */
public class ImageViewTouch extends ImageView {

	private static final int ANIMATION_DURATION = 200; // 缩放回弹动画时长(ms)

	/**
	 * Fit matrix from setBaseMatrix; it is rebuilt on every layout and holds no user zoom.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * User zoom and pan, applied after the base matrix and so in view pixels; getScale reads its x
	 * scale.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Reused buffer that getImageViewMatrix returns, so a caller's reference is overwritten by the
	 * next call.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch array for getScale, so reading the scale allocates nothing.
	 */
	private final float[] mMatrixValues = new float[9];

	private Runnable mOnLayoutRunnable = null; // 控件尚未布局时，等布局后再设图片

	/** 当前显示的图片 (包括直接用 setImageBitmap 设置的) */
	public final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();

	/** 基础矩阵的缩放倍数：小于 1 表示图片比控件大、被缩小显示 */
	public float mBaseZoom = 1f;
	/**
	 * Lower bound that only zoomToNoCenterValue applies; zoomTo and zoomToNoCenter do not clamp
	 * below.
	 */
	public float mMinZoom = 1f;
	/**
	 * Replaced by setBaseMatrix whenever a bitmap is fitted, and never set below 3 there.
	 */
	public float mMaxZoom = 3f;

	public ImageViewTouch(Context context) {
		super(context);
		// Without MATRIX scale type ImageView ignores setImageMatrix, and none of the zoom code
		// would show.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A deferred setImageBitmapResetBase runs here once the view has a size; the field is
		// cleared first, so if the width is still 0 the call can queue itself again.
		Runnable r = mOnLayoutRunnable;
		if (r != null) {
			mOnLayoutRunnable = null;
			r.run();
		}
		// Re-fits on every layout, such as a rotation, while the supplementary zoom and pan stay
		// as they were.
		if (mBitmapDisplayed.getBitmap() != null) {
			setBaseMatrix(mBitmapDisplayed.getBitmap());
			setImageMatrix(getImageViewMatrix());
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Recorded here so that center and onLayout know the bitmap's size; a null from clear
		// empties it.
		mBitmapDisplayed.mBitmap = bm;
	}

	/**
	 * 设置图片并重新计算基础矩阵；控件宽度为 0 (尚未布局) 时等布局后再设。
	 * bitmap 为 null (如下载解码失败) 时保留当前图片。
	 * 
	 * @param resetSupp 是否清除原有的缩放和平移
	 */
	public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
		// A failed load keeps the current image and matrices untouched.
		if (bitmap == null) {
			return;
		}
		if (getWidth() <= 0) {
			// Only the latest deferred call is kept, since each one overwrites the field.
			mOnLayoutRunnable = new Runnable() {
				@Override
				public void run() {
					setImageBitmapResetBase(bitmap, resetSupp);
				}
			};
			return;
		}
		// Drops any older deferred call so it cannot replace this bitmap at the next layout.
		mOnLayoutRunnable = null;
		setBaseMatrix(bitmap);
		setImageBitmap(bitmap);
		// With resetSupp false the old zoom and pan are applied on top of the new bitmap's fit.
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 清除图片和缩放状态
	 */
	public void clear() {
		mOnLayoutRunnable = null;
		setImageBitmap(null);
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 计算基础矩阵：图片按比例缩放(最多放大 2 倍)后居中
	 */
	private void setBaseMatrix(Bitmap bitmap) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		if (viewWidth <= 0 || viewHeight <= 0 || w <= 0 || h <= 0) {
			return;
		}
		// Fit scale capped at 2; for example, a 4000x3000 bitmap in a 1080x1920 view gives
		// min(0.27, 0.64) = 0.27, and a 540x960 bitmap gives min(2, 2) = 2.
		float scale = Math.min(Math.min(viewWidth / w, 2f), Math.min(viewHeight / h, 2f));
		mBaseMatrix.reset();
		mBaseMatrix.postScale(scale, scale);
		// Centres the scaled bitmap; in the 4000x3000 case it is 1080x810, so y moves (1920 - 810)
		// / 2 = 555.
		mBaseMatrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
		mBaseZoom = scale;
		// 最大放大到原图像素的 4 倍，且不少于 3 倍 (双击放大用 3 倍)
		mMaxZoom = Math.max(Math.max(w / viewWidth, h / viewHeight) * 4f, 3f);
	}

	/**
	 * 实际显示用的矩阵 = 基础矩阵 + 附加矩阵
	 */
	public Matrix getImageViewMatrix() {
		// Base first and then supplementary, so user zoom and pan act on the fitted image in view
		// coordinates.
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/**
	 * 当前缩放倍数 (相对适配控件时)
	 */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Only the x scale is read; every postScale here scales x and y by the same factor, so it
		// stands for both.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * 以控件中心缩放 (不超过 mMaxZoom)，然后居中
	 */
	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	private void zoomTo(float scale, float centerX, float centerY) {
		// Clamps only the top; a scale below mMinZoom passes through.
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		}
		postScale(scale, centerX, centerY);
		center(true, true);
	}

	/**
	 * 先把 (x, y) 移到控件中心，再缩放
	 */
	public void zoomToPoint(float scale, float x, float y) {
		// For example, in a 1000 px wide view a tap at x = 200 pans by +300, so the tapped point
		// sits at 500 and the zoom is then done about the centre.
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		panBy(cx - x, cy - y);
		zoomTo(scale, cx, cy);
	}

	/**
	 * 以 (centerX, centerY) 为中心缩放到 scale，不限范围、不居中 (双指缩放过程中用)
	 */
	public void zoomToNoCenter(float scale, float centerX, float centerY) {
		postScale(scale, centerX, centerY);
	}

	/**
	 * 同 zoomToNoCenter，但限制在 mMinZoom ~ mMaxZoom 之间 (缩放结束时定值用)
	 */
	public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
		postScale(Math.max(mMinZoom, Math.min(scale, mMaxZoom)), centerX, centerY);
	}

	/**
	 * 以 (centerX, centerY) 为中心播放 fromScale 到 toScale 的缩放动画 (不改变矩阵)
	 */
	public void zoomToNoCenterWithAni(float fromScale, float toScale, float centerX, float centerY) {
		// The pivot is in absolute pixels; only the drawn view is animated, and mSuppMatrix stays
		// as it was.
		ScaleAnimation anim = new ScaleAnimation(fromScale, toScale, fromScale, toScale, centerX, centerY);
		anim.setDuration(ANIMATION_DURATION);
		startAnimation(anim);
	}

	private void postScale(float scale, float centerX, float centerY) {
		// Scale is absolute, so it is divided by the current one: at 1.5 a target of 3 gives a
		// factor of 2 about the centre point.
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 平移
	 */
	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 图片小于控件时居中，大于控件时不留空边
	 */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		// Mapping the bitmap's bounds through the display matrix gives where it is now drawn on
		// screen.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0, deltaY = 0;
		if (vertical) {
			deltaY = centerDelta(rect.top, rect.bottom, getHeight());
		}
		if (horizontal) {
			deltaX = centerDelta(rect.left, rect.right, getWidth());
		}
		// Both deltas stay 0 for an axis that was not asked for, so that axis is not moved.
		panBy(deltaX, deltaY);
	}

	private static float centerDelta(float start, float end, int viewSize) {
		// Smaller than the view, so centre it: with view 1000 and span 100..700 the result is
		// (1000 - 600) / 2 - 100 = 100, giving 200..800.
		if (end - start < viewSize) {
			return (viewSize - (end - start)) / 2f - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	/**
	 * 当前显示的图片
	 */
	public static class DisplayedBitmap {

		private Bitmap mBitmap;

		public Bitmap getBitmap() {
			return mBitmap;
		}

		/**
		 * 回收图片
		 */
		public void recycle() {
			// After this getBitmap returns null, so center returns early and onLayout skips the
			// re-fit.
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}
	}
}
