/*
 * Shows the Tencent Weibo friend picker. Friends come from cached JSON text, or else from the
 * platform API, whose reply arrives in the inner listener. That reply is written to the cache and
 * then loaded into the list adapter on the UI thread. History is read from the platform's history
 * store, and saving it matches the adapter's friends against the selected entries. The API is
 * rebuilt, with the listener attached, on construction and whenever this tab's index is selected.
 */
package com.cynevan.xfxg.moudle.shared.content;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.cynevan.baselib.utils.JsonUtils;
import com.cynevan.xfxg.moudle.shared.paltform.tecentWeibo.TecentWeiboAPI;
import com.cynevan.xfxg.moudle.shared.paltform.tecentWeibo.TecentWeiboCacheConfig;
import com.cynevan.xfxg.moudle.shared.paltform.tecentWeibo.TecentWeiboHistory;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理好友选择的类，包括生成视图，通过微博接口获取好友列表。 以及添加好友到分享列表。
 */
public class TecentWeiboContent extends BaseSelectFriendContent implements
		OnScrollListener {

	/**
	 * Tab index of this platform; INDEX starts at this value and setCursorIndex compares against
	 * it.
	 */
	public static final int QQWEIBO_INDEX = 1;
	private TecentWeiboAPI api = null;
	public int INDEX = QQWEIBO_INDEX;
	/**
	 * Cache file name, assigned as the static cache path before each cache read.
	 */
	private final String frient_list_json = "_tecentweibo.json";
	private TecentWeiboCacheConfig cache = TecentWeiboCacheConfig.getInstance();
	private Activity mActivity = null;
	private String TAG = "QQWeiboContent";
	private GetFriendsListener getFriendsListener = new GetFriendsListener();

	public TecentWeiboContent(Activity activity, int resourceID,
			List<String> friend_array) {
		super(activity, resourceID);
		mActivity = activity;
		setFriendList(friend_array);
		friendListView.setOnScrollListener(this);
		init();
	}

	
	

	@Override
	public void setCursorIndex(int index) {
		super.setCursorIndex(index);
		// Only selecting index 1 rebuilds the API and re-attaches the listener.
		if(index == INDEX){
			init();
		}
	}




	private void init() {
		api = new TecentWeiboAPI(activity);
		api.setPlatformListener(getFriendsListener);
		historyFriendListView.setAdapter(historyAdapter);
	}

	@Override
	public void getHistoryFriendList() {
		super.getHistoryFriendList();
		TecentWeiboHistory history = TecentWeiboHistory.getInstance();
		String data = history.getHistory();
		boolean success = displayHistoryFriendList(data);
		displayHistoryComplete(success);
	}

	@Override
	public void getFriendList() {
		super.getFriendList();
		TecentWeiboCacheConfig.cachePath = frient_list_json;
		String cacheData = cache.getCache();
		// A cache hit fills the list directly from its info array. A miss clears the cache and
		// asks the API, whose reply comes back through GetFriendsListener.onComplete.
		if (cacheData != null) {
			System.out.println(cacheData);
			Log.i("TecentWeiboContent", "读取缓存");
			adapter.clearAll();
			JSONArray array = formatJsonArray(cacheData);
			loadFriendList(array);
		} else {
			Log.e("TecentWeiboContent", "拉取网络数据");
			TecentWeiboCacheConfig.deleteCache();
			if (api == null) {
				api = new TecentWeiboAPI(activity);
			}
			api.getFriendList();
		}

	}

	/**
	 * Returns the info array of the given object text, or null when the text does not parse or has
	 * no info key; errors are only printed.
	 */
	private JSONArray formatJsonArray(String response) {
		JSONArray jsonArray = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			jsonArray = jsonObject.getJSONArray("info");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonArray;
	}

	/**
	 * Clears the adapter, then adds each friend's nick and head URL, with /100 appended to head
	 * (head abc becomes abc/100). A missing nick or head aborts the rest of the loop before the
	 * list is attached and shown.
	 */
	private void loadFriendList(JSONArray array) {
		try {
			int count = array.length();
			Log.e(TAG, String.valueOf(count));
			adapter.clearAll();
			for (int i = 0; i < count; i++) {
				JSONObject friend = (JSONObject) array.get(i);
				String nick = friend.getString("nick");
				String head = friend.getString("head");
				head += "/100";
				adapter.putData(nick, head);
				System.out.println(nick);
			}
			friendListView.setAdapter(adapter);
			friendListView.setVisibility(View.VISIBLE);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the API's friend-list reply; errors and cancels are ignored.
	 */
	class GetFriendsListener implements PlatformActionListener {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {

		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				final HashMap<String, Object> arg2) {
			JsonUtils jsonUtils = new JsonUtils();
			JSONObject result = jsonUtils.fromHashMap2Json(arg2);

			System.out.println(result);
			// The whole reply is cached before info is checked, so the next getFriendList can read
			// it without a network call.
			TecentWeiboCacheConfig.updateCache(String.valueOf(result));
			
			if (result.has("info")) {
				try {
					Log.e("TecentWeiboContent", "能够获取哦");
					final JSONArray jSonArray = result.getJSONArray("info");

					// Adapter and view changes are posted to the UI thread, and
					// loadingFriendList(false) ends the loading state before the list is filled.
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

	/**
	 * The history store matches the adapter's full list against the selected entries, and does so
	 * only once an API object exists.
	 */
	@Override
	public void saveHistoryFriendList(List<?> list) {
		if (api != null) {
			TecentWeiboHistory history = TecentWeiboHistory.getInstance();
			history.saveToDir(adapter.getList(), list);
		}
	}

}
