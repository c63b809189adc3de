/*
 * Stores HTTP response text as files in one directory, with each file named after its URL encoded
 * by StringUntils.replaceUrlWithPlus. setUrlCache and getCachePath resolve the directory into the
 * static CachePath. The two getUrlCache overloads read a file back only if it is young enough,
 * judged either by the current network type or by a caller-given number of minutes.
 */
package com.cynevan.xfxg.config;

import android.os.Environment;

import com.cynevan.baselib.utils.FileUtils;
import com.cynevan.baselib.utils.NetworkUtils;
import com.cynevan.baselib.utils.StringUntils;

import java.io.File;
import java.io.IOException;

public class CacheConfig {
	
	/**
	 * Stays empty until getCachePath succeeds. getUrlCache reads this field directly, so it looks
	 * in the right directory only after getCachePath or setUrlCache has set it.
	 */
	private static String CachePath = "";
	/**
	 * 读取缓存文件
	 * 
	 * @param url
	 * @return
	 */
	public static String getUrlCache(String url) {
		if(url == null)
			return null;
		
		String path = CachePath + "/"
				+ StringUntils.replaceUrlWithPlus(url);
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			String filecontent = null;
			
			// Age of the file in milliseconds; it is negative when the file's modified time lies
			// in the future.
			long expiredTime = System.currentTimeMillis() - file.lastModified();
			// 判断过期时间，
			if (NetworkUtils.CURRENT_NETWORK != 0 && expiredTime < 0)
				return filecontent;
			
			// Example: with CURRENT_NETWORK 1, a file 400000 ms old is past 300000 ms, so null is
			// returned.
			if (NetworkUtils.CURRENT_NETWORK == 1
					&& expiredTime > CONFIG_CACHE_WIFI_TIMEOUT) {
				return filecontent;
			}

			if (NetworkUtils.CURRENT_NETWORK == 2
					&& expiredTime > CONFIG_CACHE_MOBILE_TIMEOUT) {
				return filecontent;
			}
			// Reached when CURRENT_NETWORK is 0, or when the age is within the limit for types 1
			// and 2; a read failure leaves the result null.
			try {
				filecontent = FileUtils.readTextFile(file);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return filecontent;
		}
		return null;
	}

	public final static int CONFIG_CACHE_WIFI_TIMEOUT = 300000;// WIFI环境缓存失效的时间（5分钟）

	public final static int CONFIG_CACHE_MOBILE_TIMEOUT = 3600000;// 一个小时

	/**
	 * 读取缓存文件
	 * 
	 * @param url
	 * @return
	 */
	public static String getUrlCache(String url, int timeoutMinute) {
		if(url == null)
			return null;
		String path = CachePath + "/"
				+ StringUntils.replaceUrlWithPlus(url);
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			String filecontent = null;

			long expiredTime = System.currentTimeMillis()
					- file.lastModified();
			// -1 turns off the age check. Otherwise, 10 minutes gives a limit of 600000 ms, and
			// the 60000L keeps the product in long arithmetic.
			if (timeoutMinute == -1 || expiredTime <= timeoutMinute * 60000L) {
				// 判断过期时间，
				try {
					filecontent = FileUtils.readTextFile(file);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			return filecontent;
		}
		return null;
	}

	/**
	 * 删除缓存文件
	 * 
	 * @param path
	 */
	public static void deleteUrlCache(String path) {
		// Matches by comparing each file name in the cache directory with the URL run through the
		// same encoding that setUrlCache uses.
		File f = new File(getCachePath());

		File[] fl = f.listFiles();
		if (fl != null) {
			for (int i = 0; i < fl.length; i++) {
				File file = fl[i];
				if (file.isFile()
						&& file.getName().equals(StringUntils
								.replaceUrlWithPlus(path))) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 写入缓存
	 * 
	 * @param text
	 * @param url
	 */
	public static void setUrlCache(String text, String url) {
		// Called only for its side effect of setting CachePath; if no storage is mounted, the
		// field stays empty and nothing is written.
		getCachePath();
		if (CachePath.length() > 0) {
			File dir = new File(CachePath);
			if (!dir.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				dir.mkdirs();
			String path = CachePath + "/" + StringUntils.replaceUrlWithPlus(url);
			File file = new File(path);
			try {
				FileUtils.writeTextFile(file, text);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取缓存路径
	 * 
	 * @return
	 */
	public static String getCachePath(){
		// A non-empty path is returned at once, while an empty one means the lookup runs again on
		// the next call.
		if (CachePath.length() > 0)
			return CachePath;
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(AppString.historyPath);
			if(!dir.exists()){
                // If the directory cannot be created, CachePath stays empty.
                if (dir.mkdirs()) {
                    CachePath = dir.getAbsolutePath();
                }
            }else
                CachePath = dir.getAbsolutePath();
		}
		
		return CachePath;
	}
}
