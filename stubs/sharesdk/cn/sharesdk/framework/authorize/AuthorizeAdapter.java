/*
 * Plain stand-in for ShareSDK (a sign-in/share service, not rebuilt here).
 * No account is ever authorised; every action answers onError, posted to the main thread.
 */
package cn.sharesdk.framework.authorize;

import android.view.View;

/**
 * Hook for customising the authorisation page. This stand-in never shows that page,
 * so nothing creates or drives an adapter: the title layout and platform name stay null.
 */
public class AuthorizeAdapter {

	private View titleLayout;
	private String platformName;

	public void onCreate() {
	}

	/**
	 * Empty here; in ShareSDK this hides the ShareSDK logo on the authorisation page.
	 */
	public void hideShareSDKLogo() {
	}

	public View getTitleLayout() {
		return titleLayout;
	}

	public String getPlatformName() {
		return platformName;
	}
}
