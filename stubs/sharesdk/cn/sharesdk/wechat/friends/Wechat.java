/*
 * Plain stand-in for ShareSDK (a sign-in/share service, not rebuilt here).
 * No account is ever authorised; every action answers onError, posted to the main thread.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
