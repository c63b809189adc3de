/*
 * Checks the update dialog that the home screen starts when the seeded state reports a newer
 * release. Each test runs MainFrame, waits for the home activity to start an activity, and then
 * builds the dialog from that captured intent. The tests cover the dialog's text, the "later"
 * button, the remind-me checkbox, and a forced release that has no "later" and whose back press
 * also finishes the frame.
 */
package com.cynevan.xfxg.moudle.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.cynevan.testing.AppTestCase;
import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.MainFrame;
import com.example.xingfu360camera_2018.R;
import com.example.xingfu360camera_2018.ShadowEmptyViewAnimator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(shadows = { ShadowEmptyViewAnimator.class, ShadowEmptyViewAnimator.Flipper.class })
public class UpdateDialogActivityTest extends AppTestCase {

	/** The dialog the home screen opens for the server's newer release. */
	private UpdateDialogActivity open(MainFrame main) {
		GuideCameraActivity home = main.home.get();
		// peek leaves the intent queued, so the get on the next line can still take it after the
		// wait ends.
		waitFor("the update dialog", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent intent = shadowOf(home).getNextStartedActivity();
		// setup() takes the dialog through create, start and resume, so its views are filled
		// before the assertions read them.
		return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
	}


	@Test
	public void showsTheReleaseAndLaterCloses() {
		state.releaseVersionName = "1.1";
		state.releaseVersionCode = 2;
		state.releaseDescribe = "上传更快;新增证件类型";
		UpdateDialogActivity dialog = open(new MainFrame());
		assertEquals("1.1", text(dialog, R.id.version));
		// Only "1.2" and one more digit are pinned, so any size from 1.20MB to 1.29MB passes.
		assertTrue(text(dialog, R.id.size).matches("1\\.2\\dMB"));
		assertEquals("上传更快\n新增证件类型\n", text(dialog, R.id.describe));
		dialog.findViewById(R.id.update_next_time).performClick();
		// The "later" button only closes the dialog; it starts nothing else.
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void untickedRemindMeStopsTheNextCheck() {
		state.releaseVersionName = "1.1";
		state.releaseVersionCode = 2;
		UpdateDialogActivity dialog = open(new MainFrame());
		((CheckBox) dialog.findViewById(R.id.check)).setChecked(false);
		dialog.findViewById(R.id.update_next_time).performClick();

		// A second MainFrame runs the home screen's check again, this time after the checkbox was
		// cleared.
		GuideCameraActivity home = new MainFrame().home.get();
		// the version check would go out before the notice request: give its answer a second beyond the notice's
		long until = System.currentTimeMillis() + 1000;
		waitFor("a second more", () -> System.currentTimeMillis() > until);
		// Null means the home screen started no dialog this time, even though the release is still
		// newer.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void forcedReleaseHasNoLaterAndBackLeavesTheApp() {
		state.releaseVersionName = "2.0";
		state.releaseVersionCode = 5;
		// A forced release hides the "later" button, so back is the only way out of the dialog.
		state.releaseForce = true;
		MainFrame main = new MainFrame();
		UpdateDialogActivity dialog = open(main);
		assertEquals(View.GONE, dialog.findViewById(R.id.update_next_time).getVisibility());
		dialog.onBackPressed();
		assertTrue(dialog.isFinishing());
		// Back on a forced dialog closes the frame as well, which leaves the app.
		assertTrue(main.frame.get().isFinishing());
	}
}
