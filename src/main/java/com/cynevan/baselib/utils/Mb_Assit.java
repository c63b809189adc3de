/*
 * Composites a picture onto a fixed-size template image loaded from assets, drawing it into every
 * slot that Mb_Point_Info gives for the template type, and can write the result to external
 * storage as a JPEG. One overload reads the picture from a file on external storage and the other
 * takes a ready Bitmap. Both share the static bm and canvas: each call replaces them and returns
 * the new bm.
 */
package com.cynevan.baselib.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 绘制模板图片文件的辅助类。<br/>
 * 分辨率1795*1205
 * 
 */
public class Mb_Assit {

	/**
	 * Output size in pixels; the template is drawn at 0,0 unscaled, so it should match this size.
	 */
	private static final int WIDTH = 1795;
	private static final int HEIGHT = 1205;
	/**
	 * Shared by both overloads, so a later call replaces what an earlier caller last got back
	 * through this field.
	 */
	private static Bitmap bm = null;
	private static Canvas canvas = null;
	private Mb_Assit() {
	}

	/**
	 * 将一张图片绘制到模板的各个位置
	 * 
	 * @param mb_type
	 *            模板类型
	 * @param touxiang_path
	 *            要贴图的路径及图片名（注意路径是相对于SD卡的相对路径）
	 * @param tietu_path
	 *            贴图完成后，写入SD卡的路径及文件名（注意路径是相对于SD卡的相对路径）
	 * @param assetManager
	 *            AssetManager对象，一般为Context的getAssets()的返回结果
	 */
	public static Bitmap combine(String mb_type, String touxiang_path,
								 String tietu_path, AssetManager assetManager) {
		// Declared outside the try so the finally block can recycle the template once its pixels
		// are copied into bm.
		Bitmap baseb = null;
		try {
			// The relative path is appended directly to the storage root string, so it must start
			// with a path separator.
			File touxiang = new File(Environment.getExternalStorageDirectory()
					.toString() + touxiang_path);
			if(!touxiang.exists()) {
				Log.e("贴图助手","头像路径不存在！");
				return null;
			}
			// RGB_565 has no alpha channel, unlike the ARGB_8888 overload below.
			bm = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);
			canvas = new Canvas(bm);
			Paint p = new Paint();
			p.setDither(true);
			baseb = BitmapAssister.loadAssetsBitmap(assetManager, Mb_Point_Info
					.getType(mb_type));
			// The thrown exception goes to the outer catch, which then returns the new bitmap
			// without the template or any pictures drawn on it.
			if (baseb!=null)
				canvas.drawBitmap(baseb, 0, 0, p);
			else
				throw new NullPointerException();
			Rect rect = new Rect();
			// Each entry packs two numbers as a*10000 + b; for example 1200350 gives left 120 and
			// top 350.
			int[] xy = Mb_Point_Info.findlocation(Mb_Point_Info
					.getType(mb_type));
			for (int i = 0; i < xy.length; i++) {
				System.out.println(xy[i]);
			}
			int size = Mb_Point_Info.getSize(Mb_Point_Info.getType(mb_type));
			// The loop starts at 1 because xy[0] is the first slot's packed width and height, not
			// a position; later slots take their width and height from size.
			for (int i = 1; i < xy.length; i++) {
				if (i == 1) {
					rect.left = xy[i] / 10000;
					rect.top = xy[i] % 10000;
					rect.right = rect.left + xy[0] / 10000;
					rect.bottom = rect.top + xy[0] % 10000;
				} else {
					rect.left = xy[i] / 10000;
					rect.top = xy[i] % 10000;
					rect.right = rect.left + size / 10000;
					rect.bottom = rect.top + size % 10000;
				}
				// The picture is decoded again for every slot and scaled into rect.
				Bitmap resultBitmap = BitmapFactory
						.decodeFile(Environment.getExternalStorageDirectory()
								.toString() + touxiang_path);
				
				canvas.drawBitmap(resultBitmap, null, rect, p);
			}
			// 保存全部状态
			canvas.save(Canvas.ALL_SAVE_FLAG);
			// 恢复画布
			canvas.restore();
			// A null tietu_path only composes the image and skips writing it.
			if (tietu_path != null) {
				File f = new File(Environment.getExternalStorageDirectory()
						.toString() + tietu_path);
				if (!f.exists()) {
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(f);
					// JPEG at quality 100, so any alpha is lost in the saved file.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					Thread.sleep(1000);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			 // The finally block still runs: recycling the template does not affect bm, whose
			 // pixels were already drawn.
			 return bm;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (baseb != null) {
				baseb.recycle();
			}
			canvas = null;
		}
		return bm;
	}

	public static Bitmap combine(String mb_type, Bitmap bmp,
			String tietu_path, AssetManager assetManager) {

		// The template here is opened straight from assets; if opening fails, the slots are still
		// drawn on a transparent background.
		bm = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bm);
		Paint p = new Paint();
		p.setDither(true);
		InputStream inS = null;
		try {
			inS = assetManager.open(Mb_Point_Info.getType(mb_type));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if(inS != null) {
			canvas.drawBitmap(BitmapFactory.decodeStream(inS), 0, 0, p);
		} else {
			Log.e("Mb_Assit","读取assets失败");
		}
		Rect rect = new Rect();
		int[] xy = Mb_Point_Info.findlocation(Mb_Point_Info.getType(mb_type));
		for (int i = 0; i < xy.length; i++) {
			System.out.println(xy[i]);
		}
		int size = Mb_Point_Info.getSize(Mb_Point_Info.getType(mb_type));
		for (int i = 1; i < xy.length; i++) {
			if (i == 1) {
				rect.left = xy[i] / 10000;
				rect.top = xy[i] % 10000;
				rect.right = rect.left + xy[0] / 10000;
				rect.bottom = rect.top + xy[0] % 10000;
			} else {
				rect.left = xy[i] / 10000;
				rect.top = xy[i] % 10000;
				rect.right = rect.left + size / 10000;
				rect.bottom = rect.top + size % 10000;
			}
			// The same bmp is scaled into every slot rect.
			canvas.drawBitmap(bmp, null, rect, p);
		}
		// 保存全部状态
		canvas.save(Canvas.ALL_SAVE_FLAG);
		// 恢复画布
		canvas.restore();
		if (tietu_path != null) {
			File f = new File(Environment.getExternalStorageDirectory()
					.toString() + tietu_path);
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				Thread.sleep(1000);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bm;
	}

}
