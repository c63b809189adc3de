/*
 * Downloads a URL into a file under external storage on a new thread and reports progress and a
 * final result flag to one listener. download() resolves the target folder and file and removes
 * any old copy. It then starts a Download runnable, which creates the folder and file and calls
 * downloadUpdateFile. The runnable reports DOWNLOAD_COMPLETE only if at least one byte was
 * written. The updateDir and updateFile fields are set by download() and read by that worker
 * thread.
 */
package com.cynevan.baselib.net;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AyncDownload {
	/**
	 * Set by download() before the thread starts, then read by Download.run.
	 */
	private File updateDir = null;
	private File updateFile = null;
	private OnDownloadCompleteListener downloadListener;
	
	/**
	 * Result flags passed to OnDownloadComplete; a listener's callbacks run on the worker thread.
	 */
	public static final int DOWNLOAD_COMPLETE = 1;
	public static final int DOWNLOAD_FAIL = 2;
	
	public interface OnDownloadCompleteListener {
		public void OnDownloadComplete(int flag, String filepath);
		public void OnDownloading(long size, long totalSize);
	}

	public void setOnDownloadCompleteListener(OnDownloadCompleteListener downloadListener){
		this.downloadListener = downloadListener;
	}
	
	/**
	 * downloadPath is the URL, tempPath is a folder relative to the external storage root, and
	 * filename is the file inside it; the call returns without waiting.
	 */
	public void download(String downloadPath, String tempPath, String filename){
		
		updateDir = new File(Environment.getExternalStorageDirectory(), tempPath);
		updateFile = new File(updateDir.getPath(), filename);

		if (updateFile.exists()) {
			updateFile.delete();
		}
		
		Thread thread = new Thread(new Download(downloadPath));
		thread.start();
	}
	
	class Download implements Runnable {
		private String mDownloadUrl;

		public Download(String downloadUrl) {
			this.mDownloadUrl = downloadUrl;
		}

		public void run() {
			
			// Starts as a failure, so an exception or an empty body both report DOWNLOAD_FAIL.
			int flag = DOWNLOAD_FAIL;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}

				long downloadSize = downloadUpdateFile(mDownloadUrl, updateFile);
				// A zero-byte body counts as failure.
				if (downloadSize > 0)
					flag = DOWNLOAD_COMPLETE;

			} catch (Exception es) {
				es.printStackTrace();
			}
			finally {
				// Running in finally means the listener hears about every attempt, and gets the
				// file path even on failure.
				if(downloadListener!=null){
					downloadListener.OnDownloadComplete(flag, updateFile.getPath());
				}
			}
		}
	}

	/**
	 * Streams the response body into saveFile, overwriting it, and returns the number of bytes
	 * written; I/O errors and a 404 are thrown to the caller.
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {
		int downloadCount = 0;
		int updateTotalSize = 0;
		long totalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (downloadCount != 0){
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ downloadCount + "-");
				
			}
			
			// Timeouts in milliseconds: 10 s to connect, 20 s between reads.
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength returns -1 when the server sends no length, and that value is
			// passed on as the progress total.
			updateTotalSize = httpConnection.getContentLength();
			// Only 404 is checked here; other error statuses surface as an IOException from
			// getInputStream.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				
					// 更新进度
					if(downloadListener!=null){
						// Reports cumulative bytes, e.g. after three full 4096-byte reads the size
						// is 12288.
						downloadListener.OnDownloading(totalSize, updateTotalSize);
					}
				}
			
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;
	}


	
}
