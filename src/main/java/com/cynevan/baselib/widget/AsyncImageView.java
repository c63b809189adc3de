/*
 * ImageView that downloads an image URL on a new thread and sets it on the UI thread, showing only
 * the result of the most recent loadUrl call.
 */
package com.cynevan.baselib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 在后台下载网络图片并显示
 */
public class AsyncImageView extends ImageView {

	private String url;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadUrl(final String url) {
		// Records the latest request, so the check in the posted Runnable can drop older
		// downloads.
		this.url = url;
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					// post() runs the Runnable on the view's UI thread, where setImageBitmap must
					// be called.
					post(new Runnable() {
						public void run() {
							// If loadUrl was called again before this download finished, this
							// bitmap is discarded. A null bitmap, meaning the data was not an
							// image, leaves the current image.
							if (url.equals(AsyncImageView.this.url) && bmp != null) {
								setImageBitmap(bmp);
							}
						}
					});
				} catch (Exception e) {
					// Network errors are only logged, and the view keeps whatever it showed
					// before.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
