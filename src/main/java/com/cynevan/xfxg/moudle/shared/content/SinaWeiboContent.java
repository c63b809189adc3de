/*
 * Shows the Sina Weibo follow list in a selectable friend list, loading it from a local cache file
 * when one exists and otherwise requesting it through the platform API. The constructor attaches a
 * listener to the API and logs in if the session is not valid. The listener's onComplete stores
 * the raw response in the shared cache and then fills the adapter on the UI thread. Cached and
 * fresh data both pass through loadFriendList, which rebuilds the adapter from the "users" array,
 * while history is read from and saved to the history singleton.
 */
package com.cynevan.xfxg.moudle.shared.content;

import android.app.Activity;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.cynevan.baselib.utils.JsonUtils;
import com.cynevan.xfxg.moudle.shared.paltform.BasicHistoryFriend;
import com.cynevan.xfxg.moudle.shared.paltform.sinaweibo.SinaWeiboAPI;
import com.cynevan.xfxg.moudle.shared.paltform.sinaweibo.SinaWeiboHistory;
import com.cynevan.xfxg.moudle.shared.paltform.sinaweibo.WeiboFollowsCache;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboContent extends BaseSelectFriendContent implements
		OnScrollListener{
	private final String frient_list_json = "_sinaweibo.json";
	private SinaWeiboAPI api = null;
	/**
	 * The cache is a shared instance whose path is a public field, so getFriendList sets cachePath
	 * before every read.
	 */
	private WeiboFollowsCache cache = WeiboFollowsCache.getInstance();
	public int INDEX = 0;
	
	private GetFriendsListener getFriendsListener = null;
	private Activity mActivity = null;

	public SinaWeiboContent(Activity activity, int resourceID,
			List<String> friend_array) {
		super(activity, resourceID);
		mActivity = activity;
		api = new SinaWeiboAPI(activity);
		getFriendsListener = new GetFriendsListener();
		// The listener is attached before any request so that responses from login and friends
		// reach GetFriendsListener.
		api.setPlatformListener(getFriendsListener);
		if (!api.isValid()) {
			api.login();
		}
		setFriendList(friend_array);
		friendListView.setOnScrollListener(this);
	}
	
	
	@Override
	public void getHistoryFriendList() {
		super.getHistoryFriendList();
		BasicHistoryFriend history = SinaWeiboHistory.getInstance();
		String data = history.getHistory();
		boolean success = displayHistoryFriendList(data);
		displayHistoryComplete(success);
	}
	
	private String friendListCachePath(){
		String path = frient_list_json;
		return path;
	}

	@Override
	public void getFriendList() {
		super.getFriendList();
		cache.cachePath = friendListCachePath();
		String cacheData = cache.getCache();
		// A non-null cache holds a response string stored earlier by onComplete, which only caches
		// results containing "users".
		if (cacheData != null) {
			Log.e("sj", "加载本地缓存。。。");
			JSONArray array = formapToJsonArray(cacheData);
			loadFriendList(array);
		}else {
			Log.e("sj", "加载网络数据。。。");
			// On a cache miss the file and the adapter are cleared and the loading indicator stays
			// on until the listener turns it off.
			cache.deleteCache();
			adapter.clearAll();
			loadingFriendList(true);
			api.friends(200, 0);
		}

	}
	
	
	private void loadFriendListFail(){
	}
	
	

	/**
	 * Returns null if the text is not valid JSON or lacks either the "users" or the "next_cursor"
	 * key, because getJSONArray and getString throw on a missing key.
	 */
	private JSONArray formapToJsonArray(String response){
		JSONArray jsonArray = null;
		try {
			JSONObject json = new JSONObject(response);
			jsonArray = json.getJSONArray("users");
			String next_cursor = json.getString("next_cursor");

		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray = null;
		}
		return jsonArray;
	}
	
	private void loadFriendList(JSONArray array){
		try {
			int count = array.length();
			
			// The adapter is emptied first, so cached and fresh loads replace the list rather than
			// append to it.
			adapter.clearAll();
			for (int i = 0; i < count; i++) {
				JSONObject friend = (JSONObject) array.get(i);
				String screen_name = friend.getString("screen_name");
				String profile_image_url = friend
						.getString("profile_image_url");
				// An entry missing either field throws and ends the loop, and setAdapter is then
				// skipped.
				adapter.putData(screen_name, profile_image_url);
			}
			friendListView.setAdapter(adapter);

		} catch (JSONException e) {
			e.printStackTrace();
			loadFriendListFail();
		}
	}

	class GetFriendsListener implements PlatformActionListener {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// The callback posts its UI changes to the activity's UI thread through runOnUiThread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingFriendList(false);
					loadFriendListFail();
				}
			});
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				final HashMap<String, Object> arg2) {
			JsonUtils jsonUtils = new JsonUtils();
			JSONObject result = jsonUtils.fromHashMap2Json(arg2);
			System.out.println(result);
			if (result.has("users")) {
				// The whole result is cached as its string form, which getFriendList later parses
				// again with formapToJsonArray.
				cache.setCache(String.valueOf(result));
				try {
					Log.e("SinaWeiboContent", "能够获取哦");
					final JSONArray jSonArray = result.getJSONArray("users");

					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingFriendList(false);
							loadFriendList(jSonArray);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();

				}

			}

		}

		@Override
		public void onCancel(Platform arg0, int arg1) {

		}

	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			int lastVisibleIndex = view.getLastVisiblePosition();
			int totalItemCount = view.getCount();
		}
	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}



	@Override
	public void saveHistoryFriendList(List<?> list) {
		if(api != null){
			SinaWeiboHistory history = SinaWeiboHistory.getInstance();
			// Both the adapter's current list and the given list are passed to the history store.
			history.saveToDir(adapter.getList(), list);
		}

	}

}
