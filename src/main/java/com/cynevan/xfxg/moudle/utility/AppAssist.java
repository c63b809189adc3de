/*
 * Reports a first start once: the first call finds no "isFirstOpen" flag in the private "sj"
 * preferences, stores true and returns true, and later calls return false.
 */
package com.cynevan.xfxg.moudle.utility;

import android.app.Activity;
import android.content.SharedPreferences;

public class AppAssist {

	public boolean isAppFirstStart(Activity act) {
		boolean isfrist = false;
		SharedPreferences sp = act.getSharedPreferences("sj", 0);
		isfrist = sp.getBoolean("isFirstOpen", false);
                
		if (!isfrist) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isFirstOpen", true);
			edit.commit();
		}
		return isfrist ? false : true;
	}
}
