package com.cynevan.xfxg.moudle.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The form's thumbnail of the shot (ThumbnailUtils.createImageThumbnail(path, kind)): on SDK 35 it decodes through
 * ImageDecoder's file-descriptor source, which Robolectric's legacy graphics doesn't shadow (it answers a null
 * decoder). Decoded here as the device would, with BitmapFactory.
 */
@Implements(ThumbnailUtils.class)
public class ShadowThumbnailUtils {
	@Implementation
	protected static Bitmap createImageThumbnail(String filePath, int kind) {
		return BitmapFactory.decodeFile(filePath);
	}
}
