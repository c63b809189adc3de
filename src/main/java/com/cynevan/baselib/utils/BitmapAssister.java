/*
 * Loads bitmaps from files, from assets, or as thumbnails. It shrinks large files with a
 * power-of-two sample rate worked out from a bounds-only decode, so the full-size image never has
 * to fit in memory.
 */
package com.cynevan.baselib.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * 图片加载
 */
public class BitmapAssister {

	/** 按采样率解码，长边约为maxSize */
	public static Bitmap loadBitmap(String path, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longer = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Halves until one more halving would fall below maxSize. A 4000 px long side with maxSize
		// 512 stops at sample 4, giving 1000 px, so the long side ends between maxSize and about
		// twice maxSize.
		while (longer / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		// Returns null if the file is missing or not an image, since the bounds pass then leaves
		// outWidth at -1 and sample stays 1.
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 缩略图，kind同MediaStore.Images.Thumbnails：MINI_KIND长边约512，MICRO_KIND约96 */
	public static Bitmap createImageThumbnail(String path, int kind) {
		// Any kind other than MINI_KIND, including invalid values, gets the 96 px size.
		return loadBitmap(path, kind == MediaStore.Images.Thumbnails.MINI_KIND ? 512 : 96);
	}

	public static Bitmap loadAssetsBitmap(AssetManager am, String fileName) {
		try {
			InputStream in = am.open(fileName);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
