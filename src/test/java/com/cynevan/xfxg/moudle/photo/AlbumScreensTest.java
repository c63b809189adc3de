/*
 * Covers the album screens over photo files written to disk: AlbumActivity with one cover for each
 * source, XfPicActivity listing the app's capture folder, and LocalCameraActivity listing the
 * camera's DCIM folder. Each file's last-modified time sets its place in a grid, newest first,
 * which makes positions 0 and 1 predictable. Taps go through the grid's item click, and the
 * started Intent is built into ScanPhotoActivity to learn which file the review screen shows. A
 * photo picked from the gallery is answered through a MediaStore row, so the album can resolve its
 * path.
 */
package com.cynevan.xfxg.moudle.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.moudle.photo.camera.PhotoStandIns;
import com.cynevan.xfxg.moudle.photo.camera.ScanPhotoActivity;
import com.cynevan.xfxg.moudle.upload.UploadPhotoActivity;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AlbumScreensTest extends AppTestCase {

	/** The phone camera's folder (AppString's paths are read only after the SD card is mounted). */
	private static String dcimCamera() {
		return AppString.CameraPath + "Camera";
	}

	/**
	 * A 30 by 40 image whose modification time, not its name, decides its order in the grids.
	 */
	private static File photo(String dir, String name, long modified) throws Exception {
		File file = PhotoStandIns.photo(dir, name, 30, 40);
		file.setLastModified(modified);
		return file;
	}

	private static Intent tap(Activity grid, int position) {
		GridView view = (GridView) grid.findViewById(R.id.local_pic_grid);
		// Passes no view and uses the position as the row id as well.
		view.performItemClick(null, position, position);
		return shadowOf(grid).getNextStartedActivity();
	}

	/** The review screen as a grid's tap opens it: the photo it shows. */
	private static File shownByReview(Intent intent) {
		ScanPhotoActivity scan = Robolectric.buildActivity(ScanPhotoActivity.class, intent).setup().get();
		// ScanPhotoActivity keeps the selected index in a static field, and that index is read
		// here against its file list.
		return new File(scan.files.get(ScanPhotoActivity.selectIndex).fullPath);
	}

	@Test
	public void albumShowsTheNewestOfEachAndHandsAPickedPhotoToTheUploadForm() throws Exception {
		PhotoStandIns.install("640x480");
		photo(AppString.CaptureImagePath, "IMG_1.jpg", 1000000L);
		File local = photo(dcimCamera(), "DSC_1.jpg", 1000000L);
		Activity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		assertEquals("相册", ((TextView) album.findViewById(R.id.head_layout_tv_text)).getText().toString());
		assertNotNull(((ImageView) album.findViewById(R.id.album_image_xf_photo)).getDrawable());
		assertNotNull(((ImageView) album.findViewById(R.id.album_image_local_photo)).getDrawable());

		album.findViewById(R.id.album_layout_xf).performClick();
		assertEquals(XfPicActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

		album.findViewById(R.id.album_layout_local_photo).performClick();
		Intent pick = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Inserts a MediaStore row whose DATA column is the file path, so the returned Uri
		// resolves to that file when the album queries it.
		ContentValues row = new ContentValues();
		row.put(Images.ImageColumns.DATA, local.getPath());
		Uri picked = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent upload = shadowOf(album).getNextStartedActivity();
		assertEquals(UploadPhotoActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(local.getPath(), upload.getStringExtra("imageFileName"));
	}

	@Test
	public void xfPicOpensTheTappedPhotoAndDeletesTheTickedOnes() throws Exception {
		File older = photo(AppString.CaptureImagePath, "IMG_1.jpg", 1000000L);
		File newer = photo(AppString.CaptureImagePath, "IMG_2.jpg", 2000000L);
		XfPicActivity xf = Robolectric.buildActivity(XfPicActivity.class).setup().get();
		GridView grid = (GridView) xf.findViewById(R.id.local_pic_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// The grid lists newest first, so the older photo sits at position 1.
		assertEquals(older, shownByReview(tap(xf, 1)));

		// In edit mode a tap ticks the photo instead of opening the review; position 0 is the
		// newer file, which the delete then removes from disk.
		xf.findViewById(R.id.head_layout_right).performClick(); // 编辑
		tap(xf, 0);
		assertEquals("(1)", ((TextView) xf.findViewById(R.id.count)).getText().toString());
		xf.findViewById(R.id.deleteLayout).performClick();
		assertEquals("批量删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(newer.exists());
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void localCameraOpensTheTappedDcimPhoto() throws Exception {
		// The capture-folder photo is the newest of all but is not listed here: the local grid
		// counts only the two DCIM files.
		photo(AppString.CaptureImagePath, "IMG_1.jpg", 3000000L);
		File older = photo(dcimCamera(), "DSC_1.jpg", 1000000L);
		photo(dcimCamera(), "DSC_2.jpg", 2000000L);
		Activity local = Robolectric.buildActivity(LocalCameraActivity.class).setup().get();
		assertEquals("本地相册", ((TextView) local.findViewById(R.id.head_layout_tv_text)).getText().toString());
		assertEquals(2, ((GridView) local.findViewById(R.id.local_pic_grid)).getAdapter().getCount());
		assertEquals(older, shownByReview(tap(local, 1)));
	}
}
