/*
 * Boots the app through MainFrame, whose frame and home controllers hold the tab frame and the
 * home screen, and checks the frame. The camera tab hosts GuideCameraActivity, the log service
 * starts with the frame and stops once both activities are destroyed, and the side menu starts
 * closed. A second test shows the channel is read from a JSON config file on external storage. A
 * third drives the options menu's login and quit items.
 */
package com.cynevan.xfxg.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;

import com.cynevan.baselib.method.Method;
import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.global.LogService;
import com.cynevan.xfxg.moudle.user.UserLogonActivity;
import com.cynevan.xfxg.net.async.UploadAPI;
import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.Launcher;
import com.example.xingfu360camera_2018.MainFrame;
import com.example.xingfu360camera_2018.ShadowEmptyViewAnimator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@Config(shadows = { ShadowEmptyViewAnimator.class, ShadowEmptyViewAnimator.Flipper.class })
public class TabCollectActivityTest extends AppTestCase {

	@Test
	public void mainFrameHoldsTheHomeTabBehindAClosedMenuAndRunsTheLogService() {
		Application app = RuntimeEnvironment.getApplication();
		MainFrame main = new MainFrame();
		TabCollectActivity frame = main.frame.get();
		Intent tab = shadowOf(shadowOf(frame.getTabHost()).getSpecByTag("tab_camera")).getContentAsIntent();
		assertEquals(GuideCameraActivity.class.getName(), tab.getComponent().getClassName());
		assertEquals(LogService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Once MainFrame has run, the launcher's first-time check answers false.
		assertFalse(Method.acIsFirstTime(Robolectric.buildActivity(Launcher.class).get(), false));

		// the side menu starts closed: the scroll view shows the content, past the menu's width
		int menuWidth = frame.getWindowManager().getDefaultDisplay().getWidth() - (int) Method.dip2pix(frame, 40);
		// The closed position equals the screen width minus 40dp. For example, a 320-pixel-wide
		// screen at density 1 gives 280 pixels of scroll.
		assertEquals(menuWidth, frame.myHScrollView.getScrollX());
		assertFalse(frame.myHScrollView.getMenuState());

		// Both activities are torn down before the stopped service is looked for.
		main.home.pause().stop().destroy();
		main.frame.pause().stop().destroy();
		assertEquals(LogService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void channelComesFromTheSdCardConfig() throws Exception {
		// MainFrame reads this file at start and copies its bz value into UploadAPI.channel_type.
		File config = new File(Environment.getExternalStorageDirectory(), "_xfxg/XfxgConfig.txt");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "{\"bz\":\"17\"}".getBytes(StandardCharsets.UTF_8));
		try {
			new MainFrame();
			assertEquals("17", UploadAPI.channel_type);
		} finally {
			// channel_type is static, so it is set back to "0" so that later tests do not see
			// "17".
			UploadAPI.channel_type = "0";
		}
	}

	@Test
	public void optionsMenuLogsInOrQuits() {
		TabCollectActivity frame = new MainFrame().frame.get();
		// RoboMenu collects the items onCreateOptionsMenu adds so the test can select them
		// directly. Item 0 is the quit entry, whose submenu holds QUIT_CANCEL and QUIT_ENSURE.
		Menu menu = new RoboMenu(frame);
		frame.onCreateOptionsMenu(menu);
		assertEquals("退出", menu.getItem(0).getTitle().toString());
		assertEquals("登录", menu.findItem(TabCollectActivity.LOGIN).getTitle().toString());

		frame.onOptionsItemSelected(menu.findItem(TabCollectActivity.LOGIN));
		assertEquals(UserLogonActivity.class.getName(),
				shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
		// Once a user is logged in, the same LOGIN item only shows a toast instead of opening the
		// login screen.
		loggedIn("zhang", "secret");
		frame.onOptionsItemSelected(menu.findItem(TabCollectActivity.LOGIN));
		assertEquals("您已登录", ShadowToast.getTextOfLatestToast());

		frame.onOptionsItemSelected(menu.getItem(0).getSubMenu().findItem(TabCollectActivity.QUIT_CANCEL));
		assertFalse(frame.isFinishing());
		// Only QUIT_ENSURE finishes the frame; the cancel item above leaves it running.
		frame.onOptionsItemSelected(menu.getItem(0).getSubMenu().findItem(TabCollectActivity.QUIT_ENSURE));
		assertTrue(frame.isFinishing());
	}
}
