/*
 * Wraps the ShareSDK Sina Weibo platform. The constructor fetches the platform object for the
 * given activity. Login authorizes only when the stored session is not valid. Send fills share
 * parameters with text, image and optional coordinates before sharing. Results of these platform
 * calls go to the PlatformActionListener attached through setPlatformListener.
 */
package com.cynevan.xfxg.moudle.shared.paltform.sinaweibo;

import android.app.Activity;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.cynevan.xfxg.moudle.shared.paltform.BasicAPI;

import java.util.List;

public class SinaWeiboAPI extends BasicAPI {
	public static final int CURSOR_FRIEND_COUNT = 25;
	public static final int SINAWEIBOAPI = 1;
	

	private SinaWeibo sinaWeibo = null;

	public SinaWeiboAPI(Activity activity) {
		this.activity = activity;
		this.id = SINAWEIBOAPI;
        sinaWeibo = (SinaWeibo) ShareSDK.getPlatform(activity, SinaWeibo.NAME);
	}

	public SinaWeibo getApi(){
        return sinaWeibo;
	}
	
	public String uid = "";

	public void removeAccount() {
        sinaWeibo.removeAccount();
	}

	public void login() {
		if(!sinaWeibo.isValid()){
            sinaWeibo.authorize();
		}
	}

	public void friends(int count, int page) {
        // Passes null as the third argument to listFriend; the returned friend data arrives
        // through the attached platform listener.
        sinaWeibo.listFriend(count, page, null);
	}

	
	@Override
	public void send(String share_text, String image_Path, List<?> friendList,
			String latitude, String longitude) {

        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.text = share_text;
        sp.imagePath = image_Path;
        // Coordinates are set only for non-null, non-empty strings. For example, "39.9" becomes
        // 39.9f. A non-numeric string makes parseFloat throw NumberFormatException, so share is
        // never reached.
        if (latitude != null && latitude.length() > 0)
            sp.latitude = Float.parseFloat(latitude);
        if (longitude != null && longitude.length() > 0)
            sp.longitude = Float.parseFloat(longitude);
        sinaWeibo.share(sp);
	}

	public boolean isValid() {
		return sinaWeibo.isValid();
	}

	@Override
	public void setPlatformListener(PlatformActionListener platformActionListener) {
        if ( sinaWeibo == null)
            sinaWeibo = (SinaWeibo) ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(platformActionListener);
	}

    @Override
    public String getPlatformName() {
        return sinaWeibo.getName();
    }

}
