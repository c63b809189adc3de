/*
 * Wraps the ShareSDK Tencent Weibo platform behind BasicAPI: the constructor fetches the platform
 * object once, and the other methods delegate to it. login starts authorization only when the
 * stored session is invalid, then clears the local cache and sets expires_in; send shares text
 * with an image path. Register a listener with setPlatformListener first, since results arrive
 * through it rather than as return values.
 */
package com.cynevan.xfxg.moudle.shared.paltform.tecentWeibo;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.cynevan.xfxg.moudle.shared.paltform.BasicAPI;

import java.util.List;

/**
 * 腾讯微博的分享平台
 */
public class TecentWeiboAPI extends BasicAPI {
	/** 腾讯微博API */
	private TencentWeibo weiboAPI;
	public static final int QQWEIBOAPI = 3;
	/** 游标 */
	public String cursor = "0";
	/** 用来判断授权过期 */
	public boolean expires_in = false;
	
	private Activity mActivity;
	/** 日志Tag */
	private String TAG = "QQWeiboAPI";
	
	public TencentWeibo getApi() {
		return this.weiboAPI;
	}
	
	public void removeAccount() {
		weiboAPI.removeAccount();
	}

	/**
	 * 初始化微博API
	 * 
	 * @param activity
	 */
	public TecentWeiboAPI(Activity activity) {
		this.activity = activity;
		this.mActivity = activity;
		// Stores the QQWEIBOAPI constant as this wrapper's id.
		id = QQWEIBOAPI;
		init();
	}

	/** 初始化腾讯微博 */
	private void init() {
		weiboAPI = (TencentWeibo) ShareSDK.getPlatform(
				mActivity, TencentWeibo.NAME);
	}

	public void login() {
		Log.e(TAG, "有启动这里吧");
		// Reset first, so expires_in is true only when this call had to start authorization.
		expires_in = false;
		if (weiboAPI.isValid()) {
			Log.i(TAG, "不必授权");
		} else {
			Log.i(TAG, "需要授权");
			weiboAPI.authorize();
			TecentWeiboCacheConfig.deleteCache();
			expires_in = true;
		}
	}

	public void getFriendList() {
		// Runs the request off the calling thread; its result is not kept here, so the registered
		// listener is the only place to receive it.
		new Thread() {
			@Override
			public void run() {
				weiboAPI.listFriend(200, 0, null);
			}
		}.start();
	}

	/**
	 * 分享信息到腾讯微博
	 * 
	 */
	@Override
	public void send(String text, String pid, List<?> selected, String lat,
			String lng) {
		TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		sp.text = text;
		sp.imagePath = pid;
		weiboAPI.share(sp);// 执行分享
	}

	public String getToken() {
		return weiboAPI.getDb().getToken();
	}

	@Override
	public void setPlatformListener(PlatformActionListener weiboActionListener) {
		weiboAPI.setPlatformActionListener(weiboActionListener);
	}

	public boolean isValid() {
		return weiboAPI.isValid();
	}

	/**
	 * 得到平台的名字
	 */
	@Override
	public String getPlatformName() {
		return weiboAPI.getName();
	}

}
