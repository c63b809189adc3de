/*
 * Changes flash and white balance through the setting screen's list dialogs and clears the man-tag
 * checkbox, then checks the shown labels. It checks what MyCameraInfo reads back from saved
 * settings, and that a new CameraActivity applies those values to the camera parameters and hides
 * the figure layout.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynevan.testing.AppTestCase;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@Config(shadows = PhotoStandIns.PictureCamera.class)
public class CameraSettingActivityTest extends AppTestCase {

	@Test
	public void chosenSettingsAreSavedAndTheNextShotUsesThem() throws Exception {
		CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
		assertEquals("自动", ((TextView) settings.findViewById(R.id.flash_state)).getText().toString());

		settings.findViewById(R.id.camera_setting_flash_set).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Position 1 of the flash dialog's list; the trailing comment names its label.
		dialog.getListView().performItemClick(null, 1, 1); // 关闭
		settings.findViewById(R.id.camera_setting_whitebalance_set).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // 阴天
		settings.findViewById(R.id.man_tag_set).performClick();
		assertEquals("关闭", ((TextView) settings.findViewById(R.id.flash_state)).getText().toString());
		assertEquals("阴天", ((TextView) settings.findViewById(R.id.whiteBalanceMode)).getText().toString());
		assertFalse(((CheckBox) settings.findViewById(R.id.manTag_state)).isChecked());

		MyCameraInfo info = MyCameraInfo.getInstance();
		// Resetting first makes readInfo fill the fields from what the screen saved, not from
		// values still in memory.
		info.reset();
		info.readInfo(RuntimeEnvironment.getApplication());
		assertEquals("off", info.FlashMode);
		assertEquals("cloudy-daylight", info.WhiteBalance);
		assertEquals("auto", info.FocusMode);
		assertFalse(info.HasManTag);

		// The camera is installed only now, so the settings already exist when CameraActivity
		// opens it.
		PhotoStandIns.install("640x480,2048x1536");
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		Camera.Parameters used = CameraHolder.instance().open(0).getParameters();
		assertEquals("off", used.getFlashMode());
		assertEquals("cloudy-daylight", used.getWhiteBalance());
		// With the man tag off, the figure layout is hidden but still takes its space.
		assertEquals(android.view.View.INVISIBLE, camera.findViewById(R.id.take_photo_boylayout).getVisibility());
	}
}
