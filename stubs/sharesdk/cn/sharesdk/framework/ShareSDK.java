/*
 * Plain stand-in for ShareSDK (a sign-in/share service, not rebuilt here).
 * No account is ever authorised; every action answers onError, posted to the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/** One instance per platform name, as the real SDK keeps them. */
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** Returns the platform of the class whose NAME is given, or null for an unknown name. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = create(name);
			if (platform != null) {
				platforms.put(name, platform);
			}
		}
		return platform;
	}

	private static Platform create(String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo();
		} else if (QZone.NAME.equals(name)) {
			return new QZone();
		} else if (Renren.NAME.equals(name)) {
			return new Renren();
		} else if (Douban.NAME.equals(name)) {
			return new Douban();
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		return null;
	}
}
