/*
 * Decodes image files into reduced bitmaps for thumbnails, first with a bounds-only decode to read
 * the image size, then with a full decode using a sample size. The overloads that measure the file
 * record its width and height in the shared static Width and Height fields, so those fields
 * reflect the most recently measured file. getFoldImages walks a folder in the order
 * FileAssist.getSortFile gives and builds an ImageFileInfo with a thumbnail for each .jpg file.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.moudle.photo.FileAssist;
import com.cynevan.xfxg.moudle.photo.ImageFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BitmapAssist {

	/**
	 * Last source dimensions stored by setWidthHeight; shared by all callers and overwritten on
	 * every measured decode.
	 */
	public static int Width = 0;
	public static int Height = 0;

	public static Bitmap getSmallBmp(Resources res, File file, int size) {
		Bitmap bmp;

		BitmapFactory.Options bo = new BitmapFactory.Options();

		bo.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(file.getPath(), bo);

		// Sample size is the shorter side divided by size, truncated: a 3000x2000 image at size
		// 200 gives inSampleSize 10, and at or below size no subsampling is requested.
		int min = bo.outWidth < bo.outHeight ? bo.outWidth : bo.outHeight;

		if (min > size) {
			bo.inSampleSize = min / size;
		}
		setWidthHeight(bo.outWidth, bo.outHeight);

		bo.inJustDecodeBounds = false;

		try {
			bmp = BitmapFactory.decodeFile(file.getPath(), bo);

		} catch (OutOfMemoryError err) {
			Log.e("sj", "OutofMemeoryError");
			bmp = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
		}

		return bmp;
	}

	public static Bitmap getSmallBmp(Resources res, String filename, int size) {
		Bitmap bmp;

		File f = new File(filename);
		bmp = getSmallBmp(res, f, size);
		return bmp;
	}

	public static Bitmap getSmallBmp(String filename, int size) {
		Bitmap bmp;

		BitmapFactory.Options bo = new BitmapFactory.Options();

		bo.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filename, bo);
		bmp = null;
		int width = bo.outWidth;

		int height = bo.outHeight;
		// Zero dimensions mean the bounds decode read nothing, and null is returned.
		if (height != 0 && width != 0) {
			setWidthHeight(width, height);
			int neww, newh;

			// The shorter side is set to size and the longer one is scaled by the integer quotient
			// of the sides: a 3000x2000 image at size 200 gives 3000/2000 = 1, so both sides are
			// 200.
			if (height > width) {
				neww = size;
				newh = size * Math.round(height / width);

			} else {
				newh = size;
				neww = size * Math.round(width / height);

			}
			bmp = getSmallBmp(filename, neww, newh);
		}
		return bmp;
	}

	public static void setWidthHeight(int w, int h) {
		Width = w;
		Height = h;
	}

	public static Bitmap getSmallBmp(String sourceFilePath, int newWidth, int newHeigh) {
		double ratio;
		int power = 0;

		BitmapFactory.Options opts = new BitmapFactory.Options();

		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(sourceFilePath, opts);

		// The dimension whose difference from its target is larger decides the ratio.
		Boolean scaleByHeight = Math.abs(opts.outHeight - newHeigh) >= Math.abs(opts.outWidth - newWidth);

		// For images below this area, power stays 0, which BitmapFactory treats as no subsampling.
		if (opts.outWidth * opts.outHeight * 2 >= 1638) {

			ratio = scaleByHeight ? (opts.outHeight / newHeigh) : (opts.outWidth / newWidth);

			// Rounds the ratio down to a power of two: a ratio of 6 gives 2^floor(log2 6) = 4, and
			// a ratio of 0 (source smaller than target) gives power 0.
			power = (int) Math.pow(2.0, Math.floor(Math.log(ratio) / Math.log(2.0)));
		}

		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inJustDecodeBounds = false;
		opts.inTempStorage = new byte[128];

		// If decoding throws an Exception, the sample size is doubled and decoding is retried
		// until a call returns.
		while (true) {
			try {

				opts.inSampleSize = power;
				Log.i("BitmapAssist line:11,inSampleSize:", String.valueOf(opts.inSampleSize));
				return BitmapFactory.decodeFile(sourceFilePath, opts);
			} catch (Exception e) {
				try {

					e.printStackTrace();
					power = power * 2;
				} catch (Exception ex) {
					throw ex;
				}
			}
		}
	}

	public static List<ImageFileInfo> getFoldImages(Resources res, String foldName, int smallsize) {

		List<ImageFileInfo> imagefiles = new ArrayList<ImageFileInfo>();

		File fp = new File(foldName);

		File[] files = FileAssist.getSortFile(fp);
		for (File f : files) {
			String filename = f.getName();
			// The extension is the last three characters, lowercased, so "a.JPG" qualifies but
			// ".jpeg" does not.
			String extension = filename.substring(filename.length() - 3).toLowerCase();
			if (extension.equals("jpg")) {
				Bitmap img = getSmallBmp(res, f, smallsize);
				// Files whose decode yields null are left out of the result.
				if (img != null) {
					ImageFileInfo ifo = new ImageFileInfo(filename, f.getPath(), f.lastModified());
					ifo.smallImage = new BitmapDrawable(img);
					ifo.width = 1;
					ifo.height = 2;
					ifo.size = f.length();

					imagefiles.add(ifo);
				}
			}
		}

		return imagefiles;
	}
}
