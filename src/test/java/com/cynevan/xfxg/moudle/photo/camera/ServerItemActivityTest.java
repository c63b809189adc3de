/*
 * Checks the photo notice screen. The confirm button stays disabled until the first checkbox is
 * ticked; confirming sets RESULT_OK and finishes. Once the second box has been ticked, the next
 * instance finishes with RESULT_OK as soon as it is created.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.cynevan.testing.AppTestCase;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServerItemActivityTest extends AppTestCase {

	@Test
	public void agreeingReturnsOkAndDontRemindSkipsTheNextNotice() {
		ServerItemActivity notice = Robolectric.buildActivity(ServerItemActivity.class).setup().get();
		assertEquals("证件照拍摄重要提示", ((TextView) notice.findViewById(R.id.header_layout)).getText().toString());
		Button iKnow = (Button) notice.findViewById(R.id.btnIkonw);
		// The button stays disabled until the notice has been marked as read.
		assertFalse(iKnow.isEnabled());

		notice.findViewById(R.id.checkBox1).performClick(); // I have read it
		assertTrue(iKnow.isEnabled());
		notice.findViewById(R.id.checkBox2).performClick(); // don't remind me
		iKnow.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
		assertTrue(notice.isFinishing());

		// Only create() runs, so the saved choice takes effect before the screen is started or
		// shown.
		ServerItemActivity next = Robolectric.buildActivity(ServerItemActivity.class).create().get();
		assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
		assertTrue(next.isFinishing());
	}
}
