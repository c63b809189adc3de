/*
 * Gives touch feedback: a view gets a solid color on ACTION_DOWN, and its background is removed on
 * ACTION_UP. It returns false, so the touch is not consumed and the view's click handling still
 * runs.
 */
package com.cynevan.xfxg.moudle.utility;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class TouchBkChangeListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(Color.rgb(0, 184, 229));
			break;
		// Other actions, such as ACTION_MOVE or ACTION_CANCEL, leave the background unchanged.
		case MotionEvent.ACTION_UP:
			v.setBackgroundDrawable(null);
			break;
		}
		return false;
	}
}
