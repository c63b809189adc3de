/*
 * Fills a friend-selection list with Douban friends, showing a cached JSON response when one
 * exists and otherwise requesting friends through DoubanAPI. The result comes back to
 * GetFriendsListener.onComplete, which stores the whole response in the cache. It then hands the
 * response's "fakelist" array to loadFriendList on the UI thread, which adds one adapter row per
 * friend. The constructor attaches the listener before any request can be made. History display
 * and saving go through the DoubanHistory instance.
 */
package com.cynevan.xfxg.moudle.shared.content;

import android.app.Activity;
import android.util.Log;
import android.widget.AbsListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.cynevan.baselib.utils.JsonUtils;
import com.cynevan.xfxg.moudle.shared.paltform.BasicHistoryFriend;
import com.cynevan.xfxg.moudle.shared.paltform.douban.DoubanAPI;
import com.cynevan.xfxg.moudle.shared.paltform.douban.DoubanCacheConfig;
import com.cynevan.xfxg.moudle.shared.paltform.douban.DoubanHistory;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoubanContent extends BaseSelectFriendContent implements
        AbsListView.OnScrollListener
{

    private final String frient_list_json = "_douban.json";

    private DoubanAPI api = null;

    /**
     * Obtained from DoubanCacheConfig.getInstance(); getFriendList sets its cachePath before each
     * read so the lookup targets the Douban file.
     */
    private DoubanCacheConfig cache = DoubanCacheConfig.getInstance();

    public int INDEX = 0;

    private GetFriendsListener getFriendsListener = null;
    
    private Activity mActivity = null;
    
    public DoubanContent(Activity a, int resourceID,List<String> friend_array)
    {
        super(a, resourceID);
        mActivity = a;
        api = new DoubanAPI(a);
        
        getFriendsListener = new GetFriendsListener();
        api.setPlatformListener(getFriendsListener);

        if (!api.isValid())
        {
            api.login();
        }
        setFriendList(friend_array);

        // friendListView comes from the base class, which is why this follows super(); scroll
        // events then reach this object's OnScrollListener methods.
        friendListView.setOnScrollListener(this);
    }

    @Override
    public void getHistoryFriendList()
    {
        super.getHistoryFriendList();

        BasicHistoryFriend history = DoubanHistory.getInstance();

        String data = history.getHistory();
        boolean success = displayHistoryFriendList(data);

        displayHistoryComplete(success);
    }

    private String friendListCachePath()
    {
        return "_douban.json";
    }

    @Override
    public void getFriendList()
    {
        super.getFriendList();
        cache.cachePath = friendListCachePath();
        String cacheData = cache.getCache();
        // A non-null cache is parsed and shown at once with no network call. A null cache leads to
        // clearing the stored cache and the adapter, showing the loading state and requesting
        // friends; onComplete or onError clears the loading state later.
        if(cacheData!=null)
        {
        	Log.e("sj","加载本地缓存。。。");
        	adapter.clearAll();
        	JSONArray array = formapToJsonArray(cacheData);
        	loadFriendList(array);
        }else{
        	Log.e("sj","加载网络数据。。。");
        	cache.deleteCache();
        	adapter.clearAll();
        	loadingFriendList(true);
        	api.friends(200,0);
        }
    }

    private void loadFriendListFail()
    {
    }

    /**
     * Parses a full serialized response and returns its "fakelist" array; malformed JSON or a
     * missing key is caught, so the result is null and loadFriendList takes its failure path.
     */
    private JSONArray formapToJsonArray(String response)
    {
        JSONArray jsonArray = null;

        try
        {
            JSONObject json = new JSONObject(response);
            jsonArray = json.getJSONArray("fakelist");

            if (json.has("next_cursor"))
            {
                String next_cursor_id = json.getString("next_cursor");
            }

        } catch (JSONException e)
        {

            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * Adds one adapter row per element from its "screen_name" and "small_avatar" strings, then
     * attaches the adapter; e.g. a three-element array gives three putData calls. If any element
     * lacks a key, the JSONException stops the loop, rows already added stay in the adapter and
     * setAdapter is skipped.
     */
    private void loadFriendList(JSONArray jsonArray)
    {
        if (jsonArray == null)
        {
            loadFriendListFail();
            return;
        }

        try
        {

            int len = jsonArray.length();

            for (int i = 0; i < len; i++)
            {
                JSONObject obj = (JSONObject) jsonArray.get(i);

                String screen_name = obj.getString("screen_name");

                String profile_image_url = obj.getString("small_avatar");

                adapter.putData(screen_name, profile_image_url);
            }
            friendListView.setAdapter(adapter);

        } catch (JSONException e)
        {
            e.printStackTrace();

            loadFriendListFail();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            // 判断是否滚动到底部
            if (view.getLastVisiblePosition() == view.getCount())
            {
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {

    }

    @Override
    public void saveHistoryFriendList(List<?> names)
    {
        if (api != null)
        {
        	 DoubanHistory history = DoubanHistory.getInstance();

             history.saveToDir(adapter.getList(), names);
        }

    }

    /**
     * Receives DoubanAPI results; view changes are posted with runOnUiThread so they run on the
     * main thread whatever thread delivers the callback.
     */
    class GetFriendsListener implements PlatformActionListener
    {

        @Override
        public void onCancel(Platform arg0, int arg1)
        {
            System.out.println("onCancel");
        }

        @Override
        public void onComplete(Platform arg0, int arg1,
                HashMap<String, Object> arg2)
        {
            JsonUtils jsonUtils = new JsonUtils();
            // The SDK's HashMap result becomes a JSONObject so it can be checked, cached and
            // parsed the same way as the cached string.
            JSONObject jsonObject = jsonUtils.fromHashMap2Json(arg2);
            System.out.println(jsonObject);
            
            // Only a result containing "fakelist" is cached; it is stored whole, so a later
            // getFriendList can pass it to formapToJsonArray unchanged.
            if (jsonObject.has("fakelist"))
            {
                cache.setCache(String.valueOf(jsonObject));
                try
                {
                    Log.e("SinaWeiboContent", "能够获取哦");
                    // Extracted before posting and held final so the Runnable can capture it; if
                    // this throws, the cache write above has already happened but the list is not
                    // updated.
                    final JSONArray jSonArray = jsonObject.getJSONArray("fakelist");

                    mActivity.runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {

                            loadingFriendList(false);
                            loadFriendList(jSonArray);
                        }
                    });
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2)
        {
            System.out.println("onError");
            System.out.println(arg2);
            // Clears the loading state on the main thread after a failed request.
            mActivity.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    loadingFriendList(false);
                    loadFriendListFail();
                }
            });

        }

    }
}
