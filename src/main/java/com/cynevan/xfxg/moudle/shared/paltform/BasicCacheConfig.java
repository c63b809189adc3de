/*
 * Holds one cache file path and a cursor. getCache and deleteCache pass the path to CacheConfig
 * and print errors instead of throwing, so a failed read gives null.
 */
package com.cynevan.xfxg.moudle.shared.paltform;

import com.cynevan.xfxg.config.CacheConfig;

/**
 * 缓存基类，主要用于封装缓存逻辑，适合不同社交平台的基本缓存操作。
 */
public class BasicCacheConfig {
	/**
	 * 缓存存储的路径。
	 */
	public String cachePath = null;
	/**
	 * 设置用于下拉从后面查询好友的游标
	 */
	public int cursor = -1;

	/**
	 * With no cache, the response is stored alone; otherwise it is merged with the existing text.
	 * Either way the returned count becomes cursor, and the base setCache versions store nothing
	 * and return 0.
	 */
	public int updateCache(String response) {
		String cacheData = getCache();
		if (cacheData == null) {
			cursor = setCache(response);
		} else {
			cursor = setCache(cacheData, response);
		}
		return cursor;
	}

	protected int setCache(String response) {
		int cursor = 0;
		return cursor;
	}

	protected int setCache(String cacheData, String response) {
		int cursor = 0;
		return cursor;
	}

	public void deleteCache() {
		try {
			CacheConfig.deleteUrlCache(cachePath);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getCache() {
		String cacheData = null;
		try {
			cacheData = CacheConfig.getUrlCache(cachePath);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheData;
	}

}
