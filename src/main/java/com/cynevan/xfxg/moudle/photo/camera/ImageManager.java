package com.cynevan.xfxg.moudle.photo.camera;

import com.cynevan.xfxg.config.AppString;

/**
 * 拍照图片的存放位置
 */
public class ImageManager {

	/**
	 * 新拍照片保存的目录（不含文件名），即 .../_xfxg/capture/
	 * ScanPhotoActivity 只显示相册名为 capture 的图片，XfPicActivity 也列这个目录
	 */
	public static String CAMERA_IMAGE_BUCKET_NAME = AppString.CaptureImagePath;
}
