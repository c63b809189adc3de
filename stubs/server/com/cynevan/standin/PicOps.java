// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: certificate and original photo downloads (PicDownload) and the photo search (SearchInterface).
package com.cynevan.standin;

public class PicOps {
	public static void register(StandInServer server) {
	}
}
