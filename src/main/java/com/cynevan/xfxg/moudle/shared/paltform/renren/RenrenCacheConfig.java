/*
 * Keeps one lazily created Renren cache config, built on the first getInstance call and reused
 * afterwards. setCache lets the base class handle a response, then also writes it to the URL cache
 * at cachePath, returning 0.
 */
package com.cynevan.xfxg.moudle.shared.paltform.renren;

import com.cynevan.xfxg.config.CacheConfig;
import com.cynevan.xfxg.moudle.shared.paltform.BasicCacheConfig;

public class RenrenCacheConfig extends BasicCacheConfig {
	
	public static RenrenCacheConfig cacheConfig = null;

	private RenrenCacheConfig() {};
	
	public static RenrenCacheConfig getInstance(){
		if(cacheConfig == null){
			cacheConfig = new RenrenCacheConfig();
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
