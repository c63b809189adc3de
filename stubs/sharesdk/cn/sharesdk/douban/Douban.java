/*
 * Plain stand-in for ShareSDK (a sign-in/share service, not rebuilt here).
 * No account is ever authorised; every action answers onError, posted to the main thread.
 */
package cn.sharesdk.douban;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {

	public static final String NAME = "Douban";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
