/*
 * Wraps the ShareSDK Douban platform behind the shared-platform API, with platform id 5. The
 * constructor records the activity and then init fetches the platform object that every other
 * method calls through. login authorizes only when the platform is not already valid. Token and
 * user data are read from the platform's stored db, and friends and send issue a followers request
 * and a text-plus-image share on that object.
 */
package com.cynevan.xfxg.moudle.shared.paltform.douban;

import android.app.Activity;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.cynevan.xfxg.moudle.shared.paltform.BasicAPI;

import java.util.List;

public class DoubanAPI extends BasicAPI {
	public static final int DOUBANAPI = 5;
	private static final short ACTION_DOUBAN = 1;

	private Douban douban = null;

	private Activity mActivity = null;

    private String TAG = "DoubanAPI";
	

	/**
	 * init runs last because it reads mActivity, which is assigned two lines above.
	 */
	public DoubanAPI(Activity activity) {
		this.activity = activity;
        mActivity = activity;
		id = DOUBANAPI;
		init();
	}

	public Douban getApi(){
		return douban;
	}

	public String getToken(){
		return douban.getDb().getToken();
	}
	
	private void init() {
        douban = (Douban) ShareSDK.getPlatform(mActivity, Douban.NAME);
	}

	public void login() {
		if (!douban.isValid()) {
            douban.authorize();
		}
	}

    public PlatformDb getDb(){
        return douban.getDb();
    }

    /**
     * The followers URL embeds the user id read from the platform db. ACTION_DOUBAN tags the
     * custom request so it can be told apart when its result is reported.
     */
    public void friends(int count, int page) {
        String url = "https://api.douban.com/shuo/v2/users/"+douban.getDb().getUserId()+"/followers";
        String method = "GET";
        short action = ACTION_DOUBAN;
        System.out.println(url);
        douban.customerProtocol(url, method, action, null, null);
    }

	/**
	 * Builds the share request from the text and local image path and hands it to the platform's
	 * own share call.
	 */
	public void send(String share_text, String image_Path, List<?> friendList, String latitude, String longitude) {
        Douban.ShareParams sp = new Douban.ShareParams();
        sp.text = share_text;
        sp.imagePath = image_Path;
        douban.share(sp);
	}

	public boolean isValid() {
		return douban.isValid();
	}
	
    @Override
    public void setPlatformListener(PlatformActionListener platformActionListener) {
        douban.setPlatformActionListener(platformActionListener);
    }

    @Override
    public String getPlatformName() {
        return douban.getName();
    }

	public void removeAccount() {
		douban.removeAccount();
	}
}
