/*
 * Holds storage paths, photo and product constants, and static state for three temporary picture
 * paths. CallCameraPath points LocalImagePath at the visible camera subfolder with the most
 * entries. getBitmapByBundler starts a download chosen by the bundle's "Type". When the download
 * finishes, it decodes the base64 result, shows it in the given view and passes it to savetempPic.
 * savetempPic picks a timestamped cache path, starts a background PNG write, and stores that path
 * in the slot for the given position at once, before the write finishes.
 */
package com.cynevan.xfxg.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.moudle.cert.wx.ImageViewTouch;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppString {
	
	//图片存储路径
	public static String UserHeadBmpPath = Environment.getExternalStorageDirectory().toString() + "/_xfxg/userHead/";
	//拍照
	public static String CaptureImagePath = Environment
			.getExternalStorageDirectory().toString() + "/_xfxg/capture/";
	//下载图片
	public static String CertImagePath = Environment.getExternalStorageDirectory().toString() + "/_xfxg/cert/";

	public static String LocalImagePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/";
	
	public static String CameraPath = Environment.getExternalStorageDirectory().toString() +"/DCIM/";
	
	public static String UpdatePath = "/_xfxg/update";

	public static String LocalCertificatesPath = Environment.getExternalStorageDirectory().toString() + "/_xfxg/cert/DSC_0007/";
	      
	public static String cachePath = Environment.getExternalStorageDirectory().getPath() + "/_xfxg/Caches/";

	public static String historyPath = Environment.getExternalStorageDirectory().getPath() + "/_xfxg/HistoryFriend/";
	
	public static String thumbnailPath = Environment.getExternalStorageDirectory().getPath() + "/_xfxg/thumbnail";
		
	public static String ENCODE_KEY = "YOUR_ENCODE_KEY";
	
	public static final int PHOTO_QUALITY = 85;
	
	public static final int PHOTO_SIZE = 1000;
	
	public static final String GOODS_DETAIL = "订单支付";//产品描述
	
	public static final String GOODS = "证件照自己拍";//产品描述
	
	private static String FirstPic;
	private static String SecondPic;
	private static String ThreePic;
	
	private static String temp_path = "";

	/**
	 * Counts 3, 7, 7 select the first 7, because only a strictly larger count replaces max. If
	 * DCIM cannot be listed, or no visible subfolder is readable, LocalImagePath keeps its old
	 * value. A new value comes from getPath and has no trailing slash.
	 */
	public static void CallCameraPath(){
		File photoFile = new File(CameraPath);
		File[] allFiles = photoFile.listFiles();
		if (allFiles == null) {
			return;
		}
		int max = 0;
		int file_index = -1;
		for (int i = 0; i < allFiles.length; i++) {
			if (allFiles[i].isDirectory()&&!allFiles[i].isHidden()) {
				File[] subFiles = allFiles[i].listFiles();
				// The file_index < 0 test lets the first readable folder win even when it is
				// empty, since max starts at 0.
				if(subFiles != null && (file_index < 0 || max < subFiles.length)){
					max = subFiles.length;
					file_index = i;
				}
			}
		}
		if (file_index >= 0) {
			LocalImagePath = allFiles[file_index].getPath();
		}
	}

	/**
	 * ct must be an Activity because it is cast for dip2pix, and the bundle must hold "Type"
	 * because equals is called on it directly.
	 */
	public static void getBitmapByBundler(final Context ct,final Bundle bundle,final ImageViewTouch iv,final int position){
		final String pic_id = bundle.getString("pid");
		final String type = bundle.getString("Type");
		final ThumbnailsImageView thumbnailsImageView = new ThumbnailsImageView(ct);
		thumbnailsImageView.setPid(pic_id);
		thumbnailsImageView
				.setSize((int) Method.dip2pix((Activity) ct, 720),
						(int) Method.dip2pix(
								(Activity) ct, 1280));
		thumbnailsImageView.setOnDownloadCompleteListener(new ThumbnailsImageView.OnDownloadCompleteListener() {

					@Override
					public void OnDownloadPhotoComplete(String base64) {
						Bitmap bitMapFromBundlerMethod = Method.getBitmap(base64);
						iv.setImageBitmapResetBase(bitMapFromBundlerMethod, true);
						AppString.savetempPic(bitMapFromBundlerMethod, position);
					}
				});
		// Any other Type sets no flag and starts no fetch, so the listener never runs.
		if (type.equals("touxiang")) {
			thumbnailsImageView.setPhotoFlag("bigPhoto");
			thumbnailsImageView
					.getPhotoThumbnail();
		} else if (type.equals("mb")) {
			thumbnailsImageView.setTempFlag("bigTemp");
			thumbnailsImageView
					.getTemplete();
		} else if (type.equals("hz")) {
			thumbnailsImageView.setHzFlag("bigHZ");
			thumbnailsImageView.getHZ(true);
		}
	}
	
	public static String getFirstPic() {
		return FirstPic;
	}

	public static void setFirstPic(String firstPic) {
		FirstPic = firstPic;
	}

	public static String getSecondPic() {
		return SecondPic;
	}

	public static void setSecondPic(String secondPic) {
		SecondPic = secondPic;
	}

	public static String getThreePic() {
		return ThreePic;
	}

	public static void setThreePic(String threePic) {
		ThreePic = threePic;
	}
	
	/**
	 * Returns false only for a null bitmap. Otherwise it returns true as soon as the writer thread
	 * starts, not when the file is written.
	 */
	public static boolean savetempPic(final Bitmap bitmap,int position){
		if (bitmap == null) {
			return false;
		}
		// A millisecond timestamp keeps successive names apart. temp_path is shared static state,
		// so it always holds the most recent name.
		temp_path = cachePath + "tmp_share_pic"+String.valueOf(System.currentTimeMillis());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(new File(temp_path));
					// The PNG format is lossless, so the quality argument of 100 does not change
					// the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}finally{
					try {
						if(fos!=null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

		// Positions 0 to 2 fill the first, second and third slots. Any other position still writes
		// the file but records its path in no slot.
		switch (position) {
		case 0:
			setFirstPic(temp_path);
			break;

		case 1:
			setSecondPic(temp_path);
			break;
			
		case 2:
			setThreePic(temp_path);
			break;

		default:
			break;
		}
		return true;
	}
	
	/**
	 * Returns the path chosen by the latest savetempPic call, or an empty string before any call.
	 */
	public static String get_temp_path(){
		return temp_path;
	}
}
