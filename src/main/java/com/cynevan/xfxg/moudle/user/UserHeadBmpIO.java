/*
 * Writes an avatar bitmap to dir/fileName as full-quality JPEG, creating the folder first, and
 * reads one back by its full path. Write failures are logged, not thrown.
 */
package com.cynevan.xfxg.moudle.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 用户头像的保存与读取
 */
public class UserHeadBmpIO {

	/**
	 * 把头像存为JPEG
	 * 
	 * @param dir
	 *            目录
	 * @param fileName
	 *            文件名
	 * @param bmp
	 *            头像
	 */
	public static void SaveHead(String dir, String fileName, Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			// Quality 100 is the highest JPEG setting; an existing file with that name is
			// overwritten.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取头像，没有时返回null
	 * 
	 * @param path
	 *            完整路径
	 */
	public static Bitmap ReadHead(String path) {
		if (!new File(path).exists()) {
			// A missing file yields null without calling the decoder.
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
