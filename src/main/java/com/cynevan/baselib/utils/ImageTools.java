/*
 * Converts between byte arrays, Bitmaps and Drawables, and writes a Bitmap to disk as a
 * maximum-quality JPEG.
 */
package com.cynevan.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;

/**
 * 图片转换与保存
 */
public class ImageTools {

	public static Bitmap bytesToBimap(byte[] b) {
		// Null or empty input returns null without calling the decoder; undecodable bytes also
		// give null, from BitmapFactory.
		return b == null || b.length == 0 ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/** 保存为jpg（质量100） */
	public static void saveJPGE_After(Bitmap bitmap, String path) {
		// A null bitmap is ignored silently, and no file is created.
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			// On an exception the stream is not closed here, and the file may be left partly
			// written.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Drawable bitmapToDrawableByBD(Bitmap bitmap) {
		// This constructor does not take Resources, so the drawable uses the default density
		// rather than the screen's.
		return new BitmapDrawable(bitmap);
	}
}
