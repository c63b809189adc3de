/*
 * Shows one large picture, picked by an id and a type from the arguments bundle, with an animated
 * waiting image until its download ends. onCreate reads the "pid" and "Type" arguments, and
 * onCreateView passes them to a ThumbnailsImageView and starts the fetch that matches the type.
 * The download listener hides the waiting image and keeps the decoded Bitmap, which savetempPic
 * writes to a cache file on a background thread; get_temp_path then returns that file's name.
 */
package com.cynevan.xfxg.moudle.cert.fragment.Frags;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynevan.xfxg.widget.GifPackage.GifView;
import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CertFragment extends Fragment  {
	private static final String TAG = "FirstFragment";
	private GifView gf1;
	Bitmap bitmap;
	public final String PID = "pid";
	public final String TYPE = "Type";
	private String pic_id = null;
	private String type = null;
	private String temp_path = null;
	ThumbnailsImageView thumbnailView = null;

	public CertFragment() {

	}

	/**
	 * The bundle should carry the PID and TYPE keys, since onCreate reads both with no defaults.
	 */
	public static CertFragment newInstance(Bundle args) {
		CertFragment fragment = new CertFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		pic_id = args.getString(PID);
		// type must be non-null, because onCreateView calls equals on it.
		type = args.getString(TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.fragment1, container, false);
		
		thumbnailView = (ThumbnailsImageView) mainView.findViewById(R.id.cert_view);

		gf1 = (GifView) mainView.findViewById(R.id.gif1);
		gf1.setGifImage(R.drawable.waiting1);

		thumbnailView.setPid(pic_id);
		// A 400 dp square, converted to pixels for the screen density.
		thumbnailView.setSize(
				(int) Method.dip2pix(getActivity(), 400),
				(int) Method.dip2pix(getActivity(), 400));
		thumbnailView.setOnDownloadCompleteListener(new downloadCompleteListener());
		// Only "touxiang", "mb" and "hz" start a fetch; any other type leaves the waiting image
		// showing.
		if (type.equals("touxiang")) {
			thumbnailView.setPhotoFlag("bigPhoto");
			thumbnailView.getPhotoThumbnail();
		} else if (type.equals("mb")) {
			thumbnailView.setTempFlag("bigTemp");
			thumbnailView.getTemplete();
		} else if (type.equals("hz")) {
			thumbnailView.setHzFlag("bigHZ");
			thumbnailView.getHZ(true);
		}

		return mainView;
	}

	

	class downloadCompleteListener implements ThumbnailsImageView.OnDownloadCompleteListener{
		@Override
		public void OnDownloadPhotoComplete(String base64) {
			gf1.setVisibility(View.GONE);
			// bitmap stays null until this runs, so savetempPic returns false before the download
			// completes.
			bitmap = Method.getBitmap(base64);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		thumbnailView.clear();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
		Log.d(TAG, "TestFragment-----onDestroy");
	}

	/**
	 * Returns true as soon as the write thread starts, not when the file is finished.
	 */
	public boolean savetempPic() {
		if (bitmap == null) {
			return false;
		} else {
			// The millisecond timestamp makes each name new, e.g. 1234 gives cachePath +
			// "tmp_share_pic1234.jpg".
			temp_path = AppString.cachePath + "tmp_share_pic"
					+ System.currentTimeMillis() + ".jpg";

			new Thread(new Runnable() {
				@Override
				public void run() {
					FileOutputStream fOut = null;

					try {
						fOut = new FileOutputStream(new File(temp_path));
						// PNG is lossless, so the quality value 100 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fOut != null)
							try {
								fOut.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
				}
			}).start();
			return true;
		}
	}

	/**
	 * Null until savetempPic has returned true at least once.
	 */
	public String get_temp_path() {
		return temp_path;
	}

}
