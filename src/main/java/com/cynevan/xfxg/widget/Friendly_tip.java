/*
 * Collapsible tip panel: it inflates tips_friendly into itself, starts with the body hidden, and
 * toggles the body and the arrow image on each click of the title. is_show holds the current
 * state, and set_showBody applies it.
 */
package com.cynevan.xfxg.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.xingfu360camera_2018.R;

public class Friendly_tip extends LinearLayout implements View.OnClickListener{
	
	Activity mActivity = null;
	View view = null;
	boolean is_show = false;

	public Friendly_tip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast means the view must be created with an Activity context; any other context
		// throws ClassCastException.
		mActivity = (Activity) context;
		
		SetupView();
	}

	private void SetupView() {
		view = LayoutInflater.from(mActivity).inflate(R.layout.tips_friendly, null);
    	view.findViewById(R.id.title).setOnClickListener(this);
    	addView(view);
    	
    	//默认隐藏body，显示title
    	set_showBody(is_show);
	}

	public Friendly_tip(Context context) {
		this(context, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击title切换body的显示
		case R.id.title:
			is_show = !is_show;
			set_showBody(is_show);
			break;
		}
	}

	/**
	 * Finds body and forward through this layout on every call, which works because the inflated
	 * view is a child. Calling it directly does not change is_show, so the next title click
	 * toggles from the stored state.
	 */
	public void set_showBody(boolean b) {
		ImageView forwardImageView = (ImageView) findViewById(R.id.forward);
		if (b) {	//显示body
			this.findViewById(R.id.body).setVisibility(View.VISIBLE);
			forwardImageView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.arown_pressed_01));
		}else {		//隐藏body
			this.findViewById(R.id.body).setVisibility(View.GONE);
			forwardImageView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.arown_normal_01));
		}
	}
}
