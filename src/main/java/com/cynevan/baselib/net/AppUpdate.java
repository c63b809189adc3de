/*
 * Downloads an APK through AyncDownload and passes its progress and result to an optional
 * listener. It also drives an optional ProgressDialog and can open the package installer. The
 * setters and autoInstall must be called before update(), which starts the download. AyncDownload
 * then calls back OnDownloading and OnDownloadComplete on its worker thread. Each callback runs
 * the protected hook first and then notifies the listener.
 */
package com.cynevan.baselib.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AppUpdate implements AyncDownload.OnDownloadCompleteListener {

	/**
	 * Folder path relative to the external storage root, handed to AyncDownload as its tempPath.
	 */
	protected String mPath = null;
	protected String mUrl = null;
	protected String mName = null;
	protected OnNewAppDownloadCompleteListener l;
	protected ProgressDialog dialog;
	/**
	 * Set only through autoInstall; when non-null, a successful download opens the installer for
	 * the saved file.
	 */
	protected Activity activity;
	
	
	public interface OnNewAppDownloadCompleteListener{
		public void OnNewAppDownloadComplete(String filepath, boolean isComple);
		public void OnNewAppDownloading(long size, long totalSize);
	}
	
	public void setpath(String path){
		this.mPath = path;
	}
	
	public void setUrl(String url){
		this.mUrl = url;
	}
	
	public void setName(String name){
		this.mName = name;
	}
	
	public void autoInstall(Activity activity){
		this.activity = activity;
	}
	
	public void showProgressDialog(ProgressDialog dialog){
		this.dialog = dialog;
	}
	
	public void setOnNewAppDownloadCompleteListener(OnNewAppDownloadCompleteListener newAppListener){
		this.l = newAppListener;
	}
	
	public void update() {
		// All three of url, path and name are required, because they are forwarded to
		// AyncDownload.download.
		if(mUrl == null || mPath == null || mName == null){
			throw new NullPointerException();
		}
		
		AyncDownload download = new AyncDownload();
		download.setOnDownloadCompleteListener(this);
		// download() returns at once after starting its thread, so the dialog is shown while the
		// transfer is already running.
		download.download(mUrl, mPath, mName);
		if(dialog != null){
			dialog.show();
		}
	}

	@Override
	public void OnDownloading(long size, long totalSize) {
		// The hook runs before the listener, so a subclass can override it without losing listener
		// notifications.
		OnDownloadingDo(size, totalSize);
		if(l!=null){
			l.OnNewAppDownloading(size, totalSize);
		}
	}

	protected void OnDownloadingDo(long size, long totalSize) {
		try{
			if(dialog != null){					
				// Converts bytes to a whole percentage, e.g. 2048 of 8192 gives 0.25 and then 25;
				// the catch keeps a dialog error from propagating into the download loop.
				double process = size/(double)totalSize;
				int intporcess = (int)(process*100);
				dialog.setProgress(intporcess);
			}
		}
		catch(Exception es){
			es.printStackTrace();
		}
	}

	@Override
	public void OnDownloadComplete(int flag, String filepath) {
		
		OnDownloadCompleteDo(flag, filepath);
		// Only DOWNLOAD_COMPLETE maps to true; DOWNLOAD_FAIL and any other flag report false.
		boolean isComple = false;
		if(flag == AyncDownload.DOWNLOAD_COMPLETE){
			isComple = true;
		}
		if(l!=null){
			l.OnNewAppDownloadComplete(filepath, isComple);
		}
	}

	protected void OnDownloadCompleteDo(int flag, String filepath) {
		try{
			// Exceptions here are caught, so the listener call that follows still runs even if
			// dismissing or installing fails.
			if(dialog != null){
				dialog.dismiss();
			}
			
			if(activity!=null && flag == AyncDownload.DOWNLOAD_COMPLETE){
				install(activity, filepath);
			}
		}
		catch(Exception es){
			es.printStackTrace();
		}
	}

	public void install(Activity activity,String filepath){
		// Builds a VIEW intent for the saved file with the APK MIME type; NEW_TASK starts it in
		// its own task, and a null activity sends nothing.
		Uri uri = Uri.fromFile(new File(filepath));
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		if(activity != null){
			activity.startActivity(intent);
		}
	}
}
