/*
 * Caches Weibo follow lists as one JSON document and tracks its next_cursor for paging, through a
 * single instance created on the first getInstance call. The one-argument setCache stores a fresh
 * response and returns its cursor. The two-argument setCache appends a new page's users to the
 * cached list and rewrites the cache. getCursor reads the cursor back, and every path returns -1
 * when JSON parsing fails.
 */
package com.cynevan.xfxg.moudle.shared.paltform.sinaweibo;

import com.cynevan.xfxg.config.CacheConfig;
import com.cynevan.xfxg.moudle.shared.paltform.BasicCacheConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboFollowsCache extends BasicCacheConfig {

	public static WeiboFollowsCache cache = null;

	private WeiboFollowsCache() {
	};

	public static WeiboFollowsCache getInstance(){
		if(cache == null){
			cache = new WeiboFollowsCache();
		}
		return cache;
	}
	
	public int getCursor(){
		int cursor = -1;
		try {
			// Reads the cursor from whatever is currently cached, so it reflects the last page
			// stored or merged.
			cursor = Integer.valueOf(new JSONObject(getCache()).getString("next_cursor"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cursor;
	}
	@Override
	public int setCache(String response) {
		JSONObject json;
		int cursor = -1;
		try {
			json = new JSONObject(response);
			// A response without next_cursor is still cached but yields -1, while a response that
			// does not parse is not cached at all.
			if (json.has("next_cursor")) {
				cursor = Integer.valueOf(json.getString("next_cursor"));
			}
			CacheConfig.setUrlCache(response, cachePath);
		} catch (JSONException e) {
			e.printStackTrace();
			return cursor;
		}
		return cursor;
	}
	
	protected int setCache(String cacheString, String newMsg){
        JSONObject newMsgJSON;
		JSONObject json;
		JSONArray arr;
		int cursor = -1;
		String new_cursor;

		try {
			json = new JSONObject(cacheString);
			arr = json.getJSONArray("users");
			newMsgJSON = new JSONObject(newMsg);
			JSONArray newMsgArr = newMsgJSON.getJSONArray("users");
			int count = newMsgArr.length();

			for (int i = 0; i < count; i++) {
				arr.put(newMsgArr.get(i));
			}
			
			// getString throws if the new page lacks next_cursor, and since this happens before
			// deleteCache, the old cache stays intact and -1 is returned. For example, 2 cached
			// users plus a page of 3 users with next_cursor "40" rewrites the cache with 5 users
			// and returns 40.
			new_cursor = newMsgJSON.getString("next_cursor");
			json.put("next_cursor", new_cursor);
			deleteCache();
			CacheConfig.setUrlCache(json.toString(), cachePath);
			cursor = Integer.valueOf(new_cursor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cursor;
	}

}
