/*
 * Reports whether the device is offline, on Wi-Fi or on any other connected network, using the
 * active NetworkInfo. It also caches the answer in a static field.
 */
package com.cynevan.baselib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：0 无网络，1 wifi，2 手机网络
 */
public class NetworkUtils {

	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	/** 最近一次取得的网络状态 */
	public static int CURRENT_NETWORK = NONE;

	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			CURRENT_NETWORK = NONE;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			CURRENT_NETWORK = WIFI;
		} else {
			CURRENT_NETWORK = MOBILE;
		}
		return CURRENT_NETWORK;
	}
}
