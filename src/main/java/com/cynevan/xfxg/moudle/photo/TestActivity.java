/*
 * Toggles between a collapsed and an expanded layout with a vertical drag: the touch-down records
 * the finger's y position and which layout was pressed, and later move events compare against that
 * point to swap the two layouts' visibility.
 */
package com.cynevan.xfxg.moudle.photo;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

public class TestActivity extends BaseActivity implements View.OnTouchListener {

	LinearLayout layoutShrink;

	LinearLayout layoutSpread;

	float lastMotionY;
	private VelocityTracker mVelocityTracker = null;
	int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		layoutShrink = (LinearLayout) findViewById(R.id.take_photo_shrink_layout);
		layoutSpread = (LinearLayout) findViewById(R.id.take_photo_spread_layout);
		layoutShrink.setOnTouchListener(this);
		layoutSpread.setOnTouchListener(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		// The tracker is obtained once, on the first touch, and fed every later event.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(event);
		final int action = event.getAction();
		if ((id == R.id.take_photo_shrink_layout)
				|| (id == R.id.take_photo_spread_layout)) {
			switch (action) {

			case MotionEvent.ACTION_DOWN:// 记录当前坐标
				lastMotionY = event.getY();
				if (id == R.id.take_photo_shrink_layout)//记录按下的是哪个View
				{
					index = 0;

				} else if (id == R.id.take_photo_spread_layout) {
					index = 1;
				}
				Log.e("sj", String.valueOf(lastMotionY));
				break;
			}
		}
		// The delta is measured from the press point, because lastMotionY is set only on
		// touch-down. A drag down past 5 px on the collapsed layout expands it, and a drag up past
		// 10 px on the expanded layout collapses it. For example, a press at y 200 that moves to
		// 210 gives -10 and expands.
		if (action == MotionEvent.ACTION_MOVE) {
			int deltY = (int) (lastMotionY - event.getY());
			if ((deltY < -5) && (index == 0))//收缩时下划
			{
				layoutShrink.setVisibility(View.GONE);
				layoutSpread.setVisibility(View.VISIBLE);

			} else if ((deltY > 10) && (index == 1))
			{
				layoutShrink.setVisibility(View.VISIBLE);
				layoutSpread.setVisibility(View.GONE);
				
			}
			Log.e("sj", String.valueOf(deltY));
		}
		
		// Consuming every event keeps the move events coming to this listener after the
		// touch-down.
		return true;
	}
}
