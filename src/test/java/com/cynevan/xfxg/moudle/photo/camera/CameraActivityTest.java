/*
 * Runs the camera screen with the PictureCamera shadow, which hands a set JPEG to the picture
 * callback, after PhotoStandIns.install has registered the media store provider and a back camera
 * with the given picture sizes. The first test checks the chosen picture and preview sizes, then
 * that a shutter tap followed by a successful autofocus saves one upright JPEG in the capture
 * folder and opens ScanPhotoActivity listing it. The second checks that when no size is large
 * enough, the shutter only shows a tips popup.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.cynevan.testing.AppTestCase;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@Config(shadows = PhotoStandIns.PictureCamera.class)
public class CameraActivityTest extends AppTestCase {

	@Test
	public void aShotIsSavedInTheCaptureFolderAndTheReviewListsIt() throws Exception {
		// 2048x1536 is 4:3 at 3,145,728 pixels; 2592x1458 is larger but 16:9, and 640x480 is
		// small, so 2048 is expected.
		PhotoStandIns.install("640x480,2048x1536,2592x1458");
		PhotoStandIns.PictureCamera.picture = PhotoStandIns.jpeg(64, 48);
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		Camera camera = CameraHolder.instance().open(0);
		assertEquals(2048, camera.getParameters().getPictureSize().width); // the largest 4:3 size
		assertEquals(1280, camera.getParameters().getPreviewSize().width);

		ImageView waiting = (ImageView) activity.findViewById(R.id.gif2);
		assertNotNull(waiting.getDrawable()); // the waiting GIF
		activity.findViewById(R.id.tab_collect_camera_layout).performClick();
		assertEquals(View.VISIBLE, waiting.getVisibility());
		// The picture is taken only after the autofocus callback reports success; the waiting GIF
		// shows until then.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);

		// One shot yields exactly one file in the capture folder, named IMG_ plus date and time
		// digits.
		File[] saved = new File(ImageManager.CAMERA_IMAGE_BUCKET_NAME).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName(), saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		Bitmap bmp = BitmapFactory.decodeFile(saved[0].getPath());
		// The 64x48 picture comes back as 48x64, matching the 90-degree orientation install gives
		// the camera.
		assertEquals(48, bmp.getWidth()); // turned upright
		assertEquals(64, bmp.getHeight());

		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScanPhotoActivity.class.getName(), review.getComponent().getClassName());
		ScanPhotoActivity scan = Robolectric.buildActivity(ScanPhotoActivity.class, review).setup().get();
		assertEquals(1, scan.files.size());
		assertEquals(saved[0], new File(scan.files.get(0).fullPath));
		ImageView shown = (ImageView) ((ViewFlipper) scan.findViewById(R.id.flipper)).getCurrentView();
		assertNotNull(shown.getDrawable());
	}

	@Test
	public void withNoSizeAbove3MegapixelsTheShutterOnlyExplains() throws Exception {
		// The largest size here, 1600x1200, is 1,920,000 pixels.
		PhotoStandIns.install("640x480,1600x1200");
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		Camera camera = CameraHolder.instance().open(0);

		activity.findViewById(R.id.tab_collect_camera_layout).performClick();
		PopupWindow tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tips.isShowing());
		// No autofocus is requested, so no picture can be taken.
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
		tips.getContentView().findViewById(R.id.i_know_btn).performClick();
		assertFalse(tips.isShowing());
		// The capture folder is not even created.
		assertFalse(new File(ImageManager.CAMERA_IMAGE_BUCKET_NAME).exists());
	}
}
