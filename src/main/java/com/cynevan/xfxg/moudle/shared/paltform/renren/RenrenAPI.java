/*
 * Wraps the ShareSDK Renren platform behind the shared-platform API, with platform id 4. The
 * platform object lives in a static field, so every RenrenAPI instance shares whichever one the
 * latest constructor fetched. isTokenValid and setPlatformListener fetch it again if it is null.
 * login authorizes only when the platform is not valid, and send posts text and an image with a
 * fixed title, link and comment. The two friend methods request the friend list either through the
 * built-in listFriend call or through a custom GET carrying paging values.
 */
package com.cynevan.xfxg.moudle.shared.paltform.renren;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;

import com.cynevan.xfxg.moudle.shared.paltform.BasicAPI;

import java.util.HashMap;
import java.util.List;

public class RenrenAPI extends BasicAPI {

	public static final int RENRENAPI = 4;
	private static final short ACTION_RENREN = 4;

	/**
	 * Static, so constructing another RenrenAPI replaces the platform object used by all existing
	 * instances.
	 */
	private static Renren renren = null;


	private static String TAG = "RenrenAPI";
	
    public String uid = "";

	public RenrenAPI(Activity activity) {
		this.activity = activity;
		this.id = RENRENAPI;
		renren = (Renren) ShareSDK.getPlatform(activity,
				Renren.NAME);
	}

	public Renren getApi() {
		return renren;
	}

    public boolean isTokenValid(Activity activity){
        if(null == renren) {
            renren = (Renren) ShareSDK.getPlatform(activity, Renren.NAME);
            Log.e(TAG, "为空吗？");
        }
        return renren.isValid();
    }

    public boolean isValid(){
        return renren.isValid();
    }

	public void removeAccount() {
		renren.removeAccount();
	}

	/**
	 * Exceptions from the validity check or from authorize are printed and swallowed, so callers
	 * get no failure signal from this method.
	 */
	public void login() {
		try {
			if (!renren.isValid()) {
				renren.authorize();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getFriendList() {
		// Requests 200 entries starting at offset 0, with null as the third argument.
		renren.listFriend(200, 0, null);
		Log.e(TAG, "获取好友列表");
	}

	/**
	 * Only the text and image path come from the caller; the title, title link and comment are
	 * fixed strings.
	 */
	public void send(String share_text, String image_Path, List<?> friendList, String latitude, String longitude) {
		Renren.ShareParams renrenShareParams = new Renren.ShareParams();
			renrenShareParams.text = share_text;
            renrenShareParams.imagePath = image_Path;
            renrenShareParams.title = "证件照自己拍";
            renrenShareParams.titleUrl = "http://photo-app.example/";
            renrenShareParams.comment = "我分享了证件照自己拍应用，一起来吧~";

        Renren.ShareParams shareParams = renrenShareParams;
        renren.share(shareParams);
	}

    @Override
    public void setPlatformListener(PlatformActionListener platformActionListener) {
        if ( renren == null)
            renren = (Renren) ShareSDK.getPlatform(activity, Renren.NAME);
        renren.setPlatformActionListener(platformActionListener);
    }

    @Override
    public String getPlatformName() {
        return renren.getName();
    }

    public String getToken(){
        return renren.getDb().getToken();
    }

    /**
     * ACTION_RENREN tags this custom GET so its result can be told apart from other platform
     * actions.
     */
    public void friends(int count, int page){
        String url = "https://api.renren.com/v2/user/friend/list";
        String method = "GET";
        short action = ACTION_RENREN;
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("userId", renren.getDb().getUserId());
        // Non-positive count or page fall back to defaults and every value is sent as a string;
        // for example, friends(0, 3) sends pageSize "100" and pageNumber "3".
        values.put("pageSize", (count>0)?String.valueOf(count):"100");
        values.put("pageNumber", (page>0)?String.valueOf(page):"1");
        renren.customerProtocol(url, method, action, values, null);
    }
}
