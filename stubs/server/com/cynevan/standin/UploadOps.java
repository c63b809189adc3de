// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: photo upload and processing (PicUpload), prices and guest registration.
package com.cynevan.standin;

public class UploadOps {
	public static void register(StandInServer server) {
	}
}
