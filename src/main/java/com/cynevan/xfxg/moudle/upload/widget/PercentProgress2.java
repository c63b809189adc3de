/*
 * Draws a horizontal progress bar whose filled image grows by a fixed pixel step up to a cap set
 * by the caller, and shows and reports the matching percentage. A Timer thread fires every 100 ms
 * and posts message 0x1233 to a Handler, which resizes the bar on the thread that built the view.
 * Percentages passed in are converted to pixels of the screen width. The timer is cancelled on
 * detach and started again on reattach.
 */
package com.cynevan.xfxg.moudle.upload.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;

import java.util.Timer;
import java.util.TimerTask;

public class PercentProgress2 extends LinearLayout {

	Context context = null;
	private Activity mActivity = null;
	private PercentProgress2 percentProgress = null;
	PercentInterface percentInterface = null;// 通知百分比的发生变化

	View main_view = null;

	ImageView lengthImageView = null;
	LinearLayout bg_Layout = null;

	/**
	 * Despite the name, this holds the filled width in pixels; percentages are derived from it by
	 * dividing by childView_bg_Length.
	 */
	int percent_int = 0;// 当前现实的百分比数量

	TextView percentTv = null;

	/**
	 * Also in pixels. It stays 0 until set_TopPercent is called, so the bar does not grow before
	 * then.
	 */
	private int TOP_PERCENT_LENGTH = 0;// 最多可以显示的百分比数量

	PercentProgress2 mPercentProgress = null;

	int HEIGHT = -1;
	int WIDTH = -1;

	private Timer mTimer = null;
	private Handler myHandler = null;

	public PercentProgress2(Context context) {
		this(context, null);
	}

	public PercentProgress2(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// The context must be an Activity, because its window manager supplies the screen size.
		mActivity = (Activity) context;
		percentProgress = this;

		InitView();
	}

	private void InitView() {
		HEIGHT = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		WIDTH = mActivity.getWindowManager().getDefaultDisplay().getWidth();

		main_view = LayoutInflater.from(context).inflate(
				R.layout.percent_progress2, null);
		this.addView(main_view);

		lengthImageView = (ImageView) main_view.findViewById(R.id.lengthIV);

		bg_Layout = (LinearLayout) findViewById(R.id.childLength_bg);
		LayoutParams bg_Layout_params = new LinearLayout.LayoutParams(WIDTH,
				LayoutParams.WRAP_CONTENT);
		bg_Layout.setLayoutParams(bg_Layout_params);

		percentTv = (TextView) main_view.findViewById(R.id.percentTv);

		childView_bg_Length = WIDTH;

		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0x1233) {

					if (percent_int > childView_bg_Length) {
						percent_int = childView_bg_Length;
					}

					// Example with a 1000 px width and set_TopPercent(80): the cap is 800 and each
					// tick adds 5 px. The text shows 5*100/1000 = 0%, then 1% at 10 px. Growth
					// stops once the width reaches 800, which is 80%.
					if (percent_int < TOP_PERCENT_LENGTH) {
						percent_int += (childView_bg_Length / 200);
						LayoutParams params = new LinearLayout.LayoutParams(
								percent_int, LayoutParams.WRAP_CONTENT);
						lengthImageView.setLayoutParams(params);
						percentTv.setText("  "
								+ String.valueOf(percent_int * 100
										/ childView_bg_Length) + "%");

						if (percentInterface != null) {
							percentInterface.handlePercent((percent_int * 100 / childView_bg_Length));
						}
					}

				}
			}
		};
		// The timer starts at construction. onAttachedToWindow starts one only when mTimer is
		// null, so the first attach does not create a second timer.
		startTimer();
	}

	private void startTimer() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(0x1233);
			}
		}, 0, 100);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTimer == null) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Dropping queued ticks stops a late message from resizing the bar after detach.
		myHandler.removeMessages(0x1233);
	}

	public void set_StartPercentage(int percent_int) {
		// Converts a percentage to pixels; for example, 30 on a 1000 px bar gives 300.
		this.percent_int = (int) (childView_bg_Length * percent_int * 0.01);
	}
	
	public int get_Now_Percentage(){
		// Integer division truncates, so 333 px on a 1000 px bar reports 33.
		return percent_int*100/childView_bg_Length;
	}

	public void set_TopPercent(int TOP_PERCENT_LENGTH) {
		this.TOP_PERCENT_LENGTH = (int) (childView_bg_Length * TOP_PERCENT_LENGTH * 0.01);
	}

	public void set_gone() {
		percentProgress.setVisibility(View.GONE);
	}

	void set_PercentInterface(PercentInterface percentInterface) {
		this.percentInterface = percentInterface;
	}

	/**
	 * 向外报告百分比的变化
	 */
	interface PercentInterface {
		void handlePercent(int percent);
	}

	int childView_bg_Length;
}
