/*
 * Stores an on/off flag per sharing platform name in the private "ShardConfig" SharedPreferences
 * file.
 */
package com.cynevan.xfxg.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录各分享平台的开关状态
 */
public class ShardConfig {

	private SharedPreferences sp;

	public ShardConfig(Activity activity) {
		sp = activity.getSharedPreferences("ShardConfig", Context.MODE_PRIVATE);
	}

	public void updateState(String platform, boolean state) {
		// commit() writes synchronously and overwrites any earlier value for the same platform.
		sp.edit().putBoolean(platform, state).commit();
	}
}
