/*
 * Drives the settings screen through Robolectric in three tests. The first checks that the sound
 * toggle is written to the soundPreferences file once the screen has gone away, and that a new
 * screen reads it back. The second measures and clears a cache made of files the test writes under
 * AppString.cachePath and AppString.historyPath. The third checks that a sharing-platform toggle
 * flips back off and that the camera-settings entry opens its screen.
 */
package com.cynevan.xfxg.moudle.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.moudle.photo.camera.CameraSettingActivity;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SharedSettingTest extends AppTestCase {

	@Test
	public void soundSwitchIsSavedWhenLeavingAndReadBack() {
		// setup() runs create, start and resume. The controller is kept, not just the activity, so
		// the test can take the screen through pause, stop and destroy itself.
		ActivityController<SharedSettingActivity> settings = Robolectric.buildActivity(SharedSettingActivity.class).setup();
		assertEquals("设置", ((TextView) settings.get().findViewById(R.id.head_layout_tv_text)).getText().toString());
		ToggleButton sound = (ToggleButton) settings.get().findViewById(R.id.notice_sound);
		// On a fresh preference file the toggle starts checked, so one click unchecks it.
		assertTrue(sound.isChecked());
		sound.performClick();
		settings.pause().stop().destroy();
		// The preference is read only after destroy, so it must exist once the screen has been
		// left. It is stored as the string "false", not as a boolean.
		assertEquals("false", RuntimeEnvironment.getApplication().getSharedPreferences("soundPreferences", Context.MODE_PRIVATE)
				.getString("sound_notices", null));

		// A second instance reads the same preference file, so its toggle comes up unchecked.
		SharedSettingActivity again = Robolectric.setupActivity(SharedSettingActivity.class);
		assertFalse(((ToggleButton) again.findViewById(R.id.notice_sound)).isChecked());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolders() throws Exception {
		File cached = new File(AppString.cachePath, "shareTemple.jpg");
		File history = new File(AppString.historyPath, "_SinaWeiboHistory");
		// The folders may not exist in a fresh test file system, so they are created before the
		// writes.
		cached.getParentFile().mkdirs();
		history.getParentFile().mkdirs();
		// The cache file is exactly 1024 * 1024 bytes, so the label should read 1.00MB. The
		// 14-byte history file cannot move a two-decimal megabyte figure even if it is counted.
		Files.write(cached.toPath(), new byte[1024 * 1024]);
		Files.write(history.toPath(), "{\"history\":[]}".getBytes());

		SharedSettingActivity settings = Robolectric.setupActivity(SharedSettingActivity.class);
		TextView size = (TextView) settings.findViewById(R.id.size_tv);
		// The size label stays empty until the size has been worked out, so the test waits for any
		// text before reading it.
		waitFor("the cache size", () -> size.getText().length() > 0);
		assertEquals("1.00MB", size.getText().toString());

		// The toast and the 0.00MB label are expected straight after the click, while the removal
		// of the files is waited for separately.
		settings.findViewById(R.id.clearCache).performClick();
		assertEquals("缓存数据已清空", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00MB", size.getText().toString());
		waitFor("the files deleted", () -> !cached.exists() && !history.exists());
	}

	@Test
	public void platformSwitchTurnsBackOffAndCameraSettingsOpen() {
		SharedSettingActivity settings = Robolectric.setupActivity(SharedSettingActivity.class);
		ToggleButton douban = (ToggleButton) settings.findViewById(R.id.shard_weibo_switch_douban);
		// The click turns the Douban switch on, and the screen is expected to turn it back off by
		// itself.
		douban.performClick();
		waitFor("the refusal", () -> !douban.isChecked());
		assertEquals("豆瓣网", ((TextView) settings.findViewById(R.id.douban_tv)).getText().toString());

		// Robolectric records the started intent instead of launching it, so the target class is
		// read from that intent.
		settings.findViewById(R.id.camera_setting).performClick();
		assertEquals(CameraSettingActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
