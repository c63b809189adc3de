/*
 * Centers a content area of a fixed aspect ratio inside this layout by padding its one required
 * child, which has id frame. The constructor reads display metrics from the hosting Activity, and
 * inflation locates the child. Each layout pass derives the padding from the current size and
 * ratio, and setAspectRatio starts a new pass.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import com.example.xingfu360camera_2018.R;

public class PreviewFrameLayout extends ViewGroup {
	private ViewGroup mFrame;
	private double mAspectRatio = 4.0 / 3.0;
	private final DisplayMetrics mMetrics = new DisplayMetrics();

	public interface OnSizeChangedListener {
		void onSizeChanged();
	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(mMetrics);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
	}

	@Override
	protected void onFinishInflate() {
		mFrame = (ViewGroup) findViewById(R.id.frame);
		if(mFrame == null){
			throw new IllegalStateException(
						"must provide child with id as \"frame\"");
		}
	}

	public void setAspectRatio(double ratio) {
		if (ratio <= 0.0)
			throw new IllegalArgumentException();
		// An unchanged ratio skips requestLayout, so no needless layout pass runs.
		if (mAspectRatio != ratio) {
			mAspectRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		int previewWidth = w;
		int previewHeight = h;

		// With ratio 4/3 and a 1000x600 area, 1000 > 800, so the width becomes
		// (int)(600/1.333+0.5) = 450 and the left padding is (1000-450)/2 = 275, with 0 at the
		// top.
		if (previewWidth > previewHeight * mAspectRatio) {
			previewWidth = (int) (previewHeight / mAspectRatio + 0.5);
		} else {
			previewHeight = (int) (previewWidth * mAspectRatio + 0.5);
		}
		int newleft = (w - previewWidth) / 2;
		int newTop = (h - previewHeight) / 2;
		Log.e(this.getClass().getName(),
				new StringBuilder(String.valueOf(w)).append(",")
						.append(String.valueOf(h)).toString());
		Log.e(this.getClass().getName(),
				new StringBuilder(String.valueOf(previewWidth))
						.append(",").append(String.valueOf(previewHeight))
						.toString());
		mFrame.measure(MeasureSpec.makeMeasureSpec(w,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h,
				MeasureSpec.EXACTLY));
		// The child always fills the whole area, and only its padding narrows its content.
		mFrame.layout(0, 0, w, h);
		mFrame.setPadding(newleft, newTop, newleft, newTop);
		Log.e("sj",
				new StringBuilder(String.valueOf(newleft))
						.append(",").append(String.valueOf(newTop)).toString());
	}
}
