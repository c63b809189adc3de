/*
 * Upload-progress panel that inflates its layout into itself and changes its picture and caption
 * as the embedded PercentProgress2 reports percentages. setActivity must be called before any
 * other method, because it inflates the layout and finds the views; until then every view field is
 * null. Each percentage callback goes through handlePercent to updateWord, which picks a caption
 * and picture by threshold. set_Fail shows the failure background, which also freezes updateWord.
 * A toggle button, hidden at first, slides the main area in and out, and showing it restarts the
 * progress at 10.
 */
package com.cynevan.xfxg.moudle.upload.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.widget.GifPackage.GifView;

/**
 * 上传时的提示
 * 
 * 上传是耗时操作时应显示此页面
 * 
 * 包含了 百分比显示 0-100
 * 
 * 过程显示 红色：失败
 */
public class StratuploadWidget1 extends LinearLayout implements
		View.OnClickListener, PercentProgress2.PercentInterface {

	private Activity mAc = null;
	private Context context = null;

	Animation animation_in = null;
	Animation animation_out = null;

	View rootview = null;

	LinearLayout main_view1 = null;

	Button button1 = null;

	ImageView imageshowIV = null;
	ImageView wordsIV = null;

	PercentProgress2 percentProgress2 = null;

	private TextView step = null;
	private TextView describe = null;

	GifView gifView = null;
	/**
	 * These stay -1 until SetupView reads the display size; WIDTH then sizes the root view and
	 * both picture views.
	 */
	int HEIGHT = -1;
	int WIDTH = -1;

	public StratuploadWidget1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PercentProgress2 getPercentProgress() {
		return percentProgress2;
	}

	public StratuploadWidget1(Context context) {
		this(context, null);
	}

	/**
	 * Each call runs SetupView, which inflates and adds another copy of the layout, so this is
	 * meant to be called once.
	 */
	public void setActivity(Activity ac) {
		mAc = ac;
		SetupView();
	}

	public void showButton(boolean b) {
		if (b) {
			button1.setVisibility(View.VISIBLE);
		} else {
			button1.setVisibility(View.GONE);
		}
	}

	private void SetupView() {
		rootview = LayoutInflater.from(context).inflate(
				R.layout.start_upload_widget1, null);
		this.addView(rootview);

		main_view1 = (LinearLayout) rootview.findViewById(R.id.main_view1);

		button1 = (Button) rootview.findViewById(R.id.button1);

		wordsIV = (ImageView) rootview.findViewById(R.id.imagewords);

		imageshowIV = (ImageView) rootview.findViewById(R.id.imageshow);

		step = (TextView) rootview.findViewById(R.id.start_upload_step);

		describe = (TextView) rootview.findViewById(R.id.start_upload_describe);
		imageshowIV.setVisibility(View.GONE);

		button1.setOnClickListener(this);

		animation_in = AnimationUtils.loadAnimation(context,
				R.anim.popup_enter);
		animation_out = AnimationUtils.loadAnimation(context,
				R.anim.popup_exit);

		// This must run before InitGif, which divides and multiplies by WIDTH to size the views;
		// with WIDTH still -1 the layout params would be invalid.
		HEIGHT = mAc.getWindowManager().getDefaultDisplay().getHeight();
		WIDTH = mAc.getWindowManager().getDefaultDisplay().getWidth();

		InitGif();

		InitPercentProgress();

		showButton(false);
	}

	private void InitPercentProgress() {
		// This searches the widget's own tree, so it finds the progress view only because rootview
		// was added just before.
		percentProgress2 = (PercentProgress2) findViewById(R.id.percent_progress);
		percentProgress2.set_TopPercent(100);
		percentProgress2.set_PercentInterface(this);
	}

	private void InitGif() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight and builds
		// no bitmap, which gives the picture's aspect ratio cheaply.
		options.inJustDecodeBounds = true;
		// 此时填入图片资源和options对象即可
		BitmapFactory.decodeResource(context.getResources(),
				R.drawable.movie_01, options);

		LayoutParams bg_params = new LinearLayout.LayoutParams(WIDTH,
				LayoutParams.WRAP_CONTENT);
		rootview.setLayoutParams(bg_params);

		gifView = (GifView) rootview.findViewById(R.id.gif);
		// The height keeps the picture's aspect ratio at full screen width: a 1080-pixel screen
		// and a 720x480 picture give 1080*480/720 = 720. Multiplying before dividing avoids
		// integer truncation of the ratio.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WIDTH,
				WIDTH * options.outHeight / options.outWidth);
		gifView.setLayoutParams(params);
		// The animation is read from a file named movie_01.gif at the root of external storage,
		// not from app resources.
		gifView.loadGif(Environment.getExternalStorageDirectory().toString()
				+ "/movie_01.gif");
		Log.d("tag", Environment.getExternalStorageDirectory().toString()
				+ "/movie_01.gif");

		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(WIDTH,
				WIDTH * options.outHeight / options.outWidth);
		imageshowIV.setLayoutParams(params2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// The visibility of main_view1 is the toggle state. Showing it resets the progress to
			// run from 10 to 100 and hides the caption, which updateWord makes visible again only
			// in the 60–74 band.
			if (main_view1.getVisibility() == View.GONE) {
				main_view1.startAnimation(animation_in);
				main_view1.setVisibility(View.VISIBLE);
				button1.setBackgroundResource(R.drawable.pull_up);
				percentProgress2.set_TopPercent(100);
				percentProgress2.set_StartPercentage(10);
				wordsIV.setVisibility(View.GONE);
			} else {
				main_view1.startAnimation(animation_out);
				main_view1.setVisibility(View.GONE);
				button1.setBackgroundResource(R.drawable.pull_down);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void handlePercent(int percent) {
		updateWord(percent);
	}

	public void set_Fail(String tips, String reason) {
		step.setText(tips);
		describe.setText(reason);

		// The visibility of fail_bg doubles as the failure flag that updateWord checks before
		// changing anything.
		rootview.findViewById(R.id.fail_bg).setVisibility(View.VISIBLE);
		System.out.println("public void set_Fail(String tips,String reason)");
		if (gifView != null) {
			gifView.setVisibility(View.GONE);
		}
		imageshowIV.setVisibility(View.GONE);
		wordsIV.setVisibility(View.GONE);

	}

	/**
	 * Toggling goes through performClick, so it runs the same onClick path as a user tap.
	 */
	public void set_switch() {
		button1.performClick();
	}

	/**
	 * After this gifView is null, and the null checks in updateWord and set_Fail let those methods
	 * keep working.
	 */
	public void destroy() {
		gifView.destroy();
		gifView = null;
	}

	private void updateWord(int percent) {
		// Once failure is shown, later progress reports leave the display unchanged.
		if (rootview.findViewById(R.id.fail_bg).getVisibility() == View.VISIBLE) {

		} else {
			// Below 25 the GIF plays. From 60 a static picture replaces it: 80 gives tips_word_05
			// with movie_05, and 100 or more gives tips_word_03.
			if (percent < 25) {
				wordsIV.setBackgroundResource(R.drawable.tips_word_01);
				if (gifView != null) {
					gifView.setVisibility(View.VISIBLE);
				}
				imageshowIV.setVisibility(View.GONE);
			} else if (percent < 60) {
				wordsIV.setBackgroundResource(R.drawable.tips_word_02);
			} else if (percent < 75) {
				wordsIV.setVisibility(View.VISIBLE);
				wordsIV.setBackgroundResource(R.drawable.tips_word_04);
				imageshowIV.setBackgroundResource(R.drawable.movie_04);
				if (gifView != null)
					gifView.setVisibility(View.GONE);
				imageshowIV.setVisibility(View.VISIBLE);
			} else if (percent < 90) {
				wordsIV.setBackgroundResource(R.drawable.tips_word_05);
				imageshowIV.setBackgroundResource(R.drawable.movie_05);
				if (gifView != null)
					gifView.setVisibility(View.GONE);
				imageshowIV.setVisibility(View.VISIBLE);
			} else if (percent < 100) {
				wordsIV.setBackgroundResource(R.drawable.tips_word_06);
				imageshowIV.setBackgroundResource(R.drawable.movie_06);
				if (gifView != null)
					gifView.setVisibility(View.GONE);
				imageshowIV.setVisibility(View.VISIBLE);
			} else {
				wordsIV.setBackgroundResource(R.drawable.tips_word_03);
				if (gifView != null)
					gifView.setVisibility(View.GONE);
				imageshowIV.setVisibility(View.VISIBLE);
			}
		}

	}
}
