/*
 * Animates a horizontal fill bar that widens by one pixel per tick until it reaches a top width,
 * labelling the fill as a percentage of the bar width. setupView inflates the layout and reads the
 * bar width from its layout params. A Timer then posts message 0x1233 every 100 ms to a Handler,
 * which resizes the fill image and rewrites the label. The timer starts at construction and on
 * attach, and stops on detach. The setters convert percentages to pixels against the current bar
 * width, so set_Length must come before set_StartPercentage and set_TopPercent.
 */
package com.cynevan.xfxg.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;

import java.util.Timer;
import java.util.TimerTask;

public class PercentProgress extends LinearLayout {
	private Context mContext = null;// 上下文
	private Activity mActivity = null;// holder的包含类
	View main_view = null;

	ImageView childLengthImageView = null;//子layout
	LinearLayout bg_Layout = null;//父layout
	int childView_bg_Length;
	int percent_int = 0; //当前百分比  
 
	TextView percentTv = null;
	private int TOP_PERCENT_LENGTH = 0;//百分比顶层

	PercentProgress mPercentProgress = null;//本身
	private Handler myHandler = null;
	private Timer mTimer = null;

	public PercentProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mActivity = (Activity) context;
		mPercentProgress = this;
		setupView();
	}

	public PercentProgress(Context context) {
		this(context, null);
	}

	private void setupView() {
		main_view = LayoutInflater.from(mContext).inflate(
				R.layout.percent_progress, null);
		addView(main_view);
		childLengthImageView = (ImageView) main_view
				.findViewById(R.id.childLength);//填充块
		bg_Layout = (LinearLayout) main_view
				.findViewById(R.id.childLength_bg);//进度条块
		// This is the width declared in the layout, not a measured one; the percentage divisions
		// below need it to be nonzero.
		childView_bg_Length = bg_Layout.getLayoutParams().width;
		TOP_PERCENT_LENGTH = childView_bg_Length;//进度条宽度
		Log.e("jj", String.valueOf(childView_bg_Length));
		percentTv = (TextView) main_view.findViewById(R.id.percentTv);//显示%
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0x1233) {
					// Clamping to the bar width and then stopping past the top width ends growth.
					// With bar 200 and top 50% (100 px), width 100 is drawn, percent_int becomes
					// 101, the label shows 101*100/200 = 50%, and the next tick returns.
					if(percent_int > childView_bg_Length) percent_int = childView_bg_Length;
					if(percent_int>TOP_PERCENT_LENGTH)return;//超过顶层后不再增长
					childLengthImageView.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (percent_int++), LayoutParams.WRAP_CONTENT));
					percentTv.setText(
							new StringBuilder().append("  ")
									.append(String.valueOf(percent_int * 100
											/ childView_bg_Length))
									.append("%").toString());//根据百分比重新输入
				}
			}
		};
		startTimer();
	}

	private void startTimer() {
		// The constructor already started the timer, so the attach that follows must not schedule
		// a second one.
		if (mTimer != null) return;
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
		startTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Drops ticks already queued, so none resize the views after detach.
		myHandler.removeMessages(0x1233);
	}
	
	public void set_StartPercentage(int start_percent) {
		// With a bar of 200 px and start 30, this gives 200*30*0.01 = 60 px.
		percent_int = (int) (childView_bg_Length * start_percent * 0.01);
	}
	

	public int get_Now_Percentage(){
		// Integer division truncates, so 101 px of a 200 px bar reports 50.
		return (percent_int*100/childView_bg_Length);
	}
	
	public void set_Length(int length) {
		bg_Layout.setLayoutParams(new LinearLayout.LayoutParams(length,
				LayoutParams.WRAP_CONTENT));
		childLengthImageView
				.setLayoutParams(new LinearLayout.LayoutParams(length,
						LayoutParams.WRAP_CONTENT));
		// The top width is not recomputed here; call set_TopPercent afterwards to scale it to the
		// new length.
		childView_bg_Length = length;//外部变形
	}

	public void set_TopPercent(int topPercent) {
		TOP_PERCENT_LENGTH = (int) (childView_bg_Length * topPercent * 0.01);
	}

	public void clear(){
		percent_int = 0;
	}
	public void set_gone() {
		// The work is posted through runOnUiThread, so the view is hidden on the main thread
		// whichever thread calls this.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPercentProgress.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}
}
