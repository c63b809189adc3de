/*
 * Drives the first-run guide (PreviewActivity) and its replay (PreviewActivity2) by calling their
 * gesture listener with synthetic flings. The first test checks for four pages and four dots, with
 * go_into hidden until the fourth page. Tapping go_into must toast, start TabCollectActivity with
 * INDEX 1 and finish the guide. The replay never shows go_into, and one more fling past its last
 * page finishes it without starting anything.
 */
package com.example.xingfu360camera_2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.moudle.help.AboutActivity;
import com.cynevan.xfxg.scroll.TabCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PreviewActivityTest extends AppTestCase {

	/** A swipe from right to left, as the guide's GestureDetector reports it. */
	private static void swipeLeft(GestureDetector.OnGestureListener guide) {
		// Down at x 300, up at x 100 after 100 ms, with velocityX -1000: a 200 px leftward fling,
		// the direction the tests expect to advance the flipper.
		guide.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 200, 0), -1000, 0);
	}

	@Test
	public void guideShowsFourPagesAndTheLastOneOpensTheMainFrame() {
		PreviewActivity guide = Robolectric.buildActivity(PreviewActivity.class, new Intent()).setup().get();
		ViewFlipper flipper = guide.findViewById(R.id.flipper);
		LinearLayout dots = guide.findViewById(R.id.dot_LO);
		View goInto = guide.findViewById(R.id.go_into);
		assertEquals(4, flipper.getChildCount());
		assertEquals(4, dots.getChildCount());
		assertEquals(View.GONE, goInto.getVisibility());
		// Displayed child indexes are zero-based, so three flings reach 1, 2 and 3, the fourth and
		// last page.
		for (int page = 1; page <= 3; page++) {
			swipeLeft(guide);
			assertEquals(page, flipper.getDisplayedChild());
		}
		assertEquals(View.VISIBLE, goInto.getVisibility());

		goInto.performClick();
		assertEquals("正在努力加载...", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(TabCollectActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("INDEX", 0));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void replayFromAboutEndsAfterTheLastPage() {
		// It is only built, never created; it serves just as the Context of the explicit Intent.
		Activity about = Robolectric.buildActivity(Activity.class).get();
		PreviewActivity2 replay = Robolectric.buildActivity(PreviewActivity2.class,
				new Intent(about, PreviewActivity2.class)).setup().get();
		ViewFlipper flipper = replay.findViewById(R.id.flipper);
		assertEquals(4, flipper.getChildCount());
		for (int page = 1; page <= 3; page++) {
			swipeLeft(replay);
		}
		assertEquals(3, flipper.getDisplayedChild());
		assertEquals(View.GONE, replay.findViewById(R.id.go_into).getVisibility());
		assertFalse(replay.isFinishing());
		swipeLeft(replay);
		assertTrue(replay.isFinishing());
		assertNull(shadowOf(replay).getNextStartedActivity());
	}
}
