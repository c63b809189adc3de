/*
 * Tracks login state in the private preferences file "sj". LogonUser stores the logged-in flag and
 * the id, SignOutUser clears both, and isUserLogon reads the flag back.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.content.SharedPreferences;

public class UserAssist {

	public String userID;

	/**
	 * 获取当前用户是否登录状态
	 * 
	 * @return true：已登录，false：未登录
	 */
	public boolean isUserLogon(Activity act) {
		SharedPreferences prefs = act.getSharedPreferences("sj", Activity.MODE_PRIVATE);
		boolean isLogon = prefs.getBoolean("isUserLogon", false);
		// userID is refreshed only when logged in; otherwise it keeps its previous value, which is
		// null on a new instance.
		if (isLogon) {
			userID = prefs.getString("id", "");
		}
		return isLogon;

	}

	/**
	 * 启用登录
	 */
	public void LogonUser(Activity act, String id) {
		SharedPreferences prefs = act.getSharedPreferences("sj", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isUserLogon", true);
		editor.putString("id", id);
		// commit writes synchronously, so a later isUserLogon call sees the new state.
		editor.commit();
	}

	/**
	 * 启用注销
	 */
	public void SignOutUser(Activity act) {
		SharedPreferences prefs = act.getSharedPreferences("sj", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isUserLogon", false);
		editor.putString("id", "");
		editor.commit();
	}

}
