// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: the home screen and side menu: the photo counter, the banner, the version check and its APK, the wallet balance.
package com.cynevan.standin;

public class StartOps {
	public static void register(StandInServer server) {
	}
}
