/*
 * A grid tile holding one ThumbnailsImageView that fills the tile and crops to its centre.
 * getPhoto gives the view a pid and a square size derived from the screen width, and get_Bitmap
 * exposes the bitmap the view has loaded.
 */
package com.cynevan.xfxg.moudle.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynevan.xfxg.widget.ThumbnailsImageView;

/**
 * 原图备份列表中的一个瓦片：显示一张云端原图的缩略图
 */
public class OriginalSinglePhotoLO extends LinearLayout {

	private ThumbnailsImageView thumView = null;

	public OriginalSinglePhotoLO(Context context) {
		super(context);
		thumView = new ThumbnailsImageView(context);
		thumView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 下载（或读缓存）pid的原图缩略图并显示，边长为屏幕宽度的1/4
	 * @param screenWidth 屏幕宽度（像素）
	 */
	public void getPhoto(String pid, int screenWidth) {
		// A 1080 px screen gives 270; a width below 4 gives 0, which falls back to 120.
		int size = screenWidth / 4;
		if (size <= 0)
			size = 120;
		// The pid is set on the view before the load is started.
		thumView.setPid(pid);
		thumView.getOriginalPhoto(pid, size, size);
	}

	/**
	 * 已加载的缩略图，未加载时为null（供调用方回收）
	 */
	public Bitmap get_Bitmap() {
		return thumView.bmp;
	}
}
