/*
 * Seeds two shots as the camera leaves them, each a JPEG in the capture folder plus a media store
 * row. The test then opens ScanPhotoActivity at index 0, turns the shown photo a quarter turn,
 * waits for the file to be rewritten, and checks that upload passes that same file on.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Images;

import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.moudle.upload.UploadPhotoActivity;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class ScanPhotoActivityTest extends AppTestCase {

	/** A shot as the camera leaves it: a JPEG in the capture folder and its media store row. */
	private File shot(String name, int w, int h) throws Exception {
		// The insert goes through the content resolver to the provider install registered, which
		// assigns the _ID and the bucket from the file's folder.
		File file = PhotoStandIns.photo(AppString.CaptureImagePath, name, w, h);
		ContentValues values = new ContentValues();
		values.put(Images.ImageColumns.DISPLAY_NAME, name);
		values.put(Images.ImageColumns.DATA, file.getPath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	@Test
	public void rotatesTheShownPhotoThenUploadsIt() throws Exception {
		PhotoStandIns.install("640x480");
		shot("IMG_1.jpg", 40, 60);
		// The test expects index 0 to resolve to this later shot.
		File newest = shot("IMG_2.jpg", 40, 60);
		ScanPhotoActivity scan = Robolectric.buildActivity(ScanPhotoActivity.class,
				new Intent().putExtra("imageIndex", 0)).setup().get();

		scan.findViewById(R.id.adjuster_right).performClick();
		// The turn is written to the file in the background, so the test polls; a decode of a
		// half-written file may throw and counts as not yet done.
		waitFor("the turned photo", () -> {
			try {
				Bitmap bmp = BitmapFactory.decodeFile(newest.getPath());
				// A 40x60 photo turned a quarter turn becomes 60x40.
				return bmp != null && bmp.getWidth() == 60;
			} catch (RuntimeException halfWritten) {
				return false;
			}
		});
		assertEquals(40, BitmapFactory.decodeFile(newest.getPath()).getHeight());

		scan.findViewById(R.id.scan_photo_upload_lo).performClick();
		Intent upload = shadowOf(scan).getNextStartedActivity();
		assertEquals(UploadPhotoActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(newest, new File(upload.getStringExtra("imageFileName")));
	}
}
