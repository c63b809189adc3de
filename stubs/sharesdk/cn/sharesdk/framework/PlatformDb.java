/*
 * Plain stand-in for ShareSDK (a sign-in/share service, not rebuilt here).
 * No account is ever authorised; every action answers onError, posted to the main thread.
 */
package cn.sharesdk.framework;

/** The stored account of a platform: always empty, since no account is ever authorised. */
public class PlatformDb {

	PlatformDb() {
	}

	public String getUserName() {
		return "";
	}

	public String getUserId() {
		return "";
	}

	public String getToken() {
		return "";
	}
}
