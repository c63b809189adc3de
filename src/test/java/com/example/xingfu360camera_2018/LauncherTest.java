/*
 * Tests for the launcher's splash screen: which screen it opens after its timer, that nothing
 * opens after back is pressed, and the dialog shown when external storage is missing. afterTimer
 * polls until the launcher has started a screen, then checks that it is finishing.
 */
package com.example.xingfu360camera_2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cynevan.baselib.method.Method;
import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.scroll.TabCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class LauncherTest extends AppTestCase {

	private Intent afterTimer(Launcher launcher) {
		waitFor("the splash timer", () -> shadowOf(launcher).peekNextStartedActivity() != null);
		assertTrue(launcher.isFinishing());
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensTheGuideAfterTwoSeconds() {
		// The wall-clock time is measured around the whole wait, so it proves the guide opens no
		// earlier than 2000 ms.
		long start = System.currentTimeMillis();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		Intent next = afterTimer(launcher);
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterRunsOpenTheMainFrame() {
		// the main frame marks the guide seen when it opens
		Method.setAcNextTime(RuntimeEnvironment.getApplication(), "Launcher");
		Intent next = afterTimer(Robolectric.buildActivity(Launcher.class).setup().get());
		assertEquals(TabCollectActivity.class.getName(), next.getComponent().getClassName());
		// The default here is 0, so only an explicit INDEX of 1 passes.
		assertEquals(1, next.getIntExtra("INDEX", 0));
	}

	@Test
	public void backDuringTheSplashOpensNothing() throws Exception {
		ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
		launcher.get().onBackPressed();
		// The launcher is taken through the rest of its lifecycle so that a timer still pending
		// after back cannot start a screen.
		launcher.pause().stop().destroy();
		// 2500 ms is longer than the 2000 ms splash delay; idling the main looper then runs
		// anything the timer posted.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(launcher.get()).getNextStartedActivity());
	}

	@Test
	public void noSdCardSaysSoAndOkFinishes() {
		// With storage reported as removed, the launcher shows a dialog instead of going on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("存储卡不可用，请插入存储卡或断开电脑连接", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is idled so that the work posted by the OK click runs before the launcher's
		// state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
