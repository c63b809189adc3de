package com.cynevan.xfxg.moudle.photo.camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's devices for the photo tests: the back camera (Robolectric's shadow camera, given the sizes a test needs
 * and a JPEG to hand to the take-picture callback) and the media store (a table of images keyed like the real one:
 * _ID, and BUCKET_ID/BUCKET_DISPLAY_NAME from the DATA file's folder).
 */
public class PhotoStandIns {

	/** Robolectric's camera, except that takePicture hands {@link #picture} to the JPEG callback. */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		/**
		 * Shared by all tests and null until one sets it. It is handed to the JPEG callback as it
		 * is.
		 */
		public static byte[] picture;

		@RealObject
		private Camera real;

		/**
		 * Runs at once on the caller's thread: shutter first, then JPEG. The raw callback is never
		 * called.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			if (shutter != null) {
				shutter.onShutter();
			}
			if (jpeg != null) {
				jpeg.onPictureTaken(picture, real);
			}
		}
	}

	/** The media store's images table. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * _ID is the 1-based insert position, so ids are never reused.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Works on a copy, so the caller's values stay unchanged. DATA must be a path with a
			// parent folder.
			ContentValues row = new ContentValues(values);
			File folder = new File(values.getAsString(ImageColumns.DATA)).getParentFile();
			row.put(ImageColumns._ID, rows.size() + 1);
			// Lower-casing the path gives the same bucket id to paths that differ only in case.
			row.put(ImageColumns.BUCKET_ID, folder.getPath().toLowerCase().hashCode());
			row.put(ImageColumns.BUCKET_DISPLAY_NAME, folder.getName());
			rows.add(row);
			// The returned URI ends in the new _ID, so querying it finds this row.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A final segment of digits selects that one row. Any other URI returns every row in
			// insert order. Selection, args and sort order are ignored.
			String last = uri.getLastPathSegment();
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				if (!last.matches("\\d+") || row.getAsString(ImageColumns._ID).equals(last)) {
					Object[] values = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						// Columns the row lacks come back as null. A projection must be given.
						values[i] = row.get(projection[i]);
					}
					cursor.addRow(values);
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * Deletes and updates change nothing and report 0 rows.
		 */
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Installs the media store, and a back camera (id 0) whose picture sizes are {@code pictureSizes}. */
	public static void install(String pictureSizes) {
		// Registered under "media", the MediaStore authority, so resolver calls on MediaStore URIs
		// reach this table.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// A back sensor at 90° makes the saved shots come out turned.
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		CameraHolder.instance().release();
		Camera.Parameters parameters = Camera.open(0).getParameters();
		// The preview sizes are the same in every test; only the picture sizes vary.
		parameters.set("preview-size-values", "640x480,1280x720,1280x960");
		// Comma-separated WxH, the form Camera.Parameters keeps these lists in.
		parameters.set("picture-size-values", pictureSizes);
	}

	/** A w×h JPEG. */
	public static byte[] jpeg(int w, int h) {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// White at JPEG quality 95.
		bmp.eraseColor(Color.WHITE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** Writes a w×h JPEG to dir/name, as the camera or another app would. */
	public static File photo(String dir, String name, int w, int h) throws IOException {
		// Parent folders are created; an existing file is overwritten.
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(jpeg(w, h));
		out.close();
		return file;
	}
}
