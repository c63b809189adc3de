/*
 * Fills a friend-selection list with Renren friends using the same cache-or-request flow as
 * DoubanContent. A cached JSON response is shown directly; otherwise RenrenAPI.friends is called,
 * and GetFriendsListener caches the result and loads its "response" array on the UI thread. The
 * cache file name is fixed once in the constructor from api.uid, so it reflects the uid known at
 * construction. Selecting this content's cursor position, INDEX 2, starts a login through
 * setCursorIndex. History goes through the RenrenHistory instance.
 */
package com.cynevan.xfxg.moudle.shared.content;

import android.app.Activity;
import android.util.Log;
import android.widget.AbsListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.cynevan.baselib.utils.JsonUtils;
import com.cynevan.xfxg.moudle.shared.paltform.renren.RenrenAPI;
import com.cynevan.xfxg.moudle.shared.paltform.renren.RenrenCacheConfig;
import com.cynevan.xfxg.moudle.shared.paltform.renren.RenrenHistory;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenrenContent extends BaseSelectFriendContent implements
        AbsListView.OnScrollListener
{
    private final String frient_list_json = "_renren.json";

    private RenrenCacheConfig cache = RenrenCacheConfig.getInstance();

    private GetFriendsListener getFriendsListener = null;

    public int INDEX = 2;

    private RenrenAPI api = null;

    public Activity mActivity = null;

    public RenrenContent(Activity a, int resourceID,List<String> friend_array)
    {
        super(a, resourceID);
        mActivity = a;
        // The API must exist before friendListCachePath() runs at the end of the constructor,
        // since that path reads api.uid.
        api = new RenrenAPI(a);

        getFriendsListener = new GetFriendsListener();
        api.setPlatformListener(getFriendsListener);

        if (!api.isValid())
        {
            api.login();
        }
        setFriendList(friend_array);
        
        friendListView.setOnScrollListener(this);
        // getFriendList does not set the path itself and relies on this one; e.g. a uid of 12345
        // gives "12345_renren.json".
        cache.cachePath = friendListCachePath();
    }

    @Override
    public void setCursorIndex(int index)
    {
        super.setCursorIndex(index);

        if (index == INDEX)
        {
            api.login();
        }
    }

    @Override
    public void getHistoryFriendList()
    {
        super.getHistoryFriendList();

        RenrenHistory history = RenrenHistory.getInstance();

        String data = history.getHistory();
        System.out.println("renren_data:" + data);
        boolean success = displayHistoryFriendList(data, 3);

        displayHistoryComplete(success);
    }

    private String friendListCachePath()
    {
        return api.uid + "_renren.json";
    }

    @Override
    public void getFriendList()
    {
        super.getFriendList();

        String cacheData = cache.getCache();
        // A cached response is parsed and shown without a network call. Otherwise the stored cache
        // and the adapter are cleared, the loading state is shown and friends(-1, -1) is
        // requested; onComplete or onError clears the loading state later.
        if (cacheData != null)
        {
            Log.e("sj", "加载本地缓存。。。");
            adapter.clearAll();
            JSONArray array = formapToJsonArray(cacheData);
            loadFriendList(array);
        } else
        {
            Log.e("sj", "加载网络数据。。。");
            cache.deleteCache();
            adapter.clearAll();
            loadingFriendList(true);
            api.friends(-1, -1);
        }
    }

    private void loadFriendListFail()
    {
    }

    /**
     * Returns the "response" array from a serialized result, or null when parsing fails or the key
     * is missing, which loadFriendList treats as failure.
     */
    private JSONArray formapToJsonArray(String response)
    {
        JSONArray jsonArray = null;

        try
        {
            JSONObject json = new JSONObject(response);
            jsonArray = json.getJSONArray("response");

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
     * Each element supplies a "name" and an "avatar" array whose second entry (index 1) provides
     * the image "url"; e.g. avatar [{url:a},{url:b}] yields b.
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

                String screen_name = obj.getString("name");

                JSONArray avatar = obj.getJSONArray("avatar");

                // An avatar array with fewer than two entries, or any missing key, throws
                // JSONException: the loop stops, earlier rows stay in the adapter and setAdapter
                // is not reached.
                JSONObject obj_avatar = (JSONObject) avatar.get(1);

                String profile_image_url = obj_avatar.getString("url");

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
            RenrenHistory history = RenrenHistory.getInstance();

            history.saveToDir(adapter.getList(), names);

            Log.e("saveHistoryFriendList:", String.valueOf(names));
        }

    }

    /**
     * Handles RenrenAPI results; the action code is used only to choose log messages, and UI work
     * is posted to the main thread with runOnUiThread.
     */
    class GetFriendsListener implements PlatformActionListener
    {

        @Override
        public void onCancel(Platform arg0, int action)
        {
            if (action == Platform.ACTION_GETTING_FRIEND_LIST)
            {
                System.out.println("ACTION_GETTING_FRIEND_LIST:onCancel");

            } else
            {

                System.out.println("onCancel");
            }
        }

        @Override
        public void onComplete(Platform arg0, int action,
                HashMap<String, Object> arg2)
        {
            System.out.println("onComplete" + arg2);

            JsonUtils jsonUtils = new JsonUtils();
            JSONObject jsonObject = jsonUtils.fromHashMap2Json(arg2);
            
            System.out.println(jsonObject);

            // Only results carrying "response" are cached, and they are stored whole so a later
            // getFriendList can parse the cached string with formapToJsonArray.
            if (jsonObject.has("response"))
            {
                cache.setCache(String.valueOf(jsonObject));
                try
                {
                	Log.e("RenrenContent", "能够获取哦");
                    // Held final for the Runnable; if this throws, the cache write above has
                    // already happened but the list is not updated.
                    final JSONArray jSonArray = jsonObject.getJSONArray("response");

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
        public void onError(Platform arg0, int action, Throwable t)
        {
            if (action == Platform.ACTION_GETTING_FRIEND_LIST)
            {
                System.out.println("ACTION_GETTING_FRIEND_LIST:onError");

            } else
            {

                System.out.println("onError...");
            }
            // The loading state is cleared on the main thread for any failed action, not only
            // friend-list requests, before the stack trace is printed.
            mActivity.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    loadingFriendList(false);
                    loadFriendListFail();
                }
            });
            t.printStackTrace();
        }
    }
}
