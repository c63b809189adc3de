/*
 * Builds two activities directly, supplying the intent extras their code reads. The receipt
 * preview is checked for its title, the URL its web view loaded and a toast of the same page. The
 * test screen is checked for switching between its shrunk and spread layouts on vertical swipes.
 */
package com.cynevan.xfxg.moudle.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynevan.testing.AppTestCase;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Screens nothing in the app starts, started as their code implies. */
public class UnstartedScreensTest extends AppTestCase {

	@Test
	public void theReceiptPreviewShowsThePageItIsGiven() {
		String page = "http://203.0.113.10/xfpws/hz/P1001.jpg";
		HzPreviewActivity hz = Robolectric.buildActivity(HzPreviewActivity.class,
				new Intent().putExtra("Hz_path", page)).setup().get();
		assertEquals("回执", ((TextView) hz.findViewById(R.id.head_layout_tv_text)).getText().toString());
		// The page given in the Hz_path extra is loaded as is.
		assertEquals(page, shadowOf((WebView) hz.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(page, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTestScreenSpreadsOnASwipeDownAndShrinksOnASwipeUp() {
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		View shrunk = test.findViewById(R.id.take_photo_shrink_layout);
		View spread = test.findViewById(R.id.take_photo_spread_layout);
		// A downward swipe, from y=10 to y=40 (30 pixels), spreads the layout.
		swipe(shrunk, 10, 40);
		assertEquals(View.GONE, shrunk.getVisibility());
		assertEquals(View.VISIBLE, spread.getVisibility());
		// An upward swipe, from y=100 to y=60, shrinks it again.
		swipe(spread, 100, 60);
		assertEquals(View.VISIBLE, shrunk.getVisibility());
		assertEquals(View.GONE, spread.getVisibility());
	}

	/**
	 * Sends down, move and up events with the same down time so the view treats them as one
	 * gesture; x stays at 10, and the move and up come 50 and 60 ms after the down.
	 */
	private static void swipe(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, toY, 0));
	}
}
