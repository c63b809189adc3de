/*
 * Static helpers save, read and delete one cached response through CacheConfig under the shared
 * cachePath; getInstance lazily creates the single instance, needed only to call getCache.
 */
package com.cynevan.xfxg.moudle.shared.paltform.tecentWeibo;

import com.cynevan.xfxg.config.CacheConfig;

/**
 * 腾讯微博的缓存文件
 */
public class TecentWeiboCacheConfig {
	public static String cachePath = "";
	public static TecentWeiboCacheConfig cache = null;

	private TecentWeiboCacheConfig() {

	}

	public static TecentWeiboCacheConfig getInstance() {
		if (cache == null) {
			cache = new TecentWeiboCacheConfig();
		}
		return cache;
	}

	public static int updateCache(String response) {
		CacheConfig.setUrlCache(response, cachePath);
		return 0;
	}

	public String getCache() {
		return CacheConfig.getUrlCache(cachePath);
	}

	public static void deleteCache() {
		CacheConfig.deleteUrlCache(cachePath);
	}
}
