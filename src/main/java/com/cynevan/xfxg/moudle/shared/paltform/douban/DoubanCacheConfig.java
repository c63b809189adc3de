/*
 * Keeps one lazily created Douban cache config, built on the first getInstance call and reused
 * afterwards. setCache lets the base class handle a response, then also writes it to the URL cache
 * at cachePath, returning 0.
 */
package com.cynevan.xfxg.moudle.shared.paltform.douban;

import com.cynevan.xfxg.config.CacheConfig;
import com.cynevan.xfxg.moudle.shared.paltform.BasicCacheConfig;

public class DoubanCacheConfig extends BasicCacheConfig {

	public static DoubanCacheConfig cacheConfig = null;

	private DoubanCacheConfig() {
	};

	public static DoubanCacheConfig getInstance() {
		if (cacheConfig == null) {
			cacheConfig = new DoubanCacheConfig();
		}
		return cacheConfig;
	}

	@Override
	public int setCache(String response) {
		super.setCache(response);
		CacheConfig.setUrlCache(response, cachePath);
		return 0;
	}
	
	protected int setCache(String cacheString, String newMsg){
		return super.setCache(cacheString, newMsg);
	}

}
