/*
 * Rotates a bitmap with a Matrix through Bitmap.createBitmap and hands ownership of the result to
 * the caller: a new bitmap replaces the source, which is then recycled. For example, 90 degrees
 * turns a 400x300 bitmap into 300x400.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片旋转
 */
public class BitmapRotator {

	/**
	 * 把图片旋转degrees度（正数顺时针）
	 * @return 旋转后的新图，原图已回收；原图为空或内存不足时返回null
	 */
	public Bitmap rotate(Bitmap src, int degrees) {
		if (src == null || src.isRecycled())
			return null;
		// Multiples of 360, -360 included, return the source itself and leave it unrecycled.
		if (degrees % 360 == 0)
			return src;

		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap dst;
		try {
			dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			// On out-of-memory the source is neither recycled nor returned, so the caller still
			// owns it.
			return null;
		}
		// 调用方会用新图替换原图的引用，这里先释放原图
		if (dst != src)
			src.recycle();
		return dst;
	}
}
