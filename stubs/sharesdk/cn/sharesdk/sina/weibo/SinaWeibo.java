/*
 * Plain stand-in for ShareSDK (a sign-in/share service, not rebuilt here).
 * No account is ever authorised; every action answers onError, posted to the main thread.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
