/*
 * Checks for and downloads app updates: it sends the installed versionName to the server through
 * UserCommonOperateAPI and builds the horizontal progress dialog used during a download. desc
 * holds the update notes shown in that dialog.
 */
package com.cynevan.xfxg.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.cynevan.baselib.net.AppUpdate;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.UserCommonOperateAPI;

/**
 * 幸福相馆的版本检测与更新
 */
public class UpdateXFXG extends AppUpdate {

	/** 更新说明 */
	public String desc = "";

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/** 把当前版本发给服务器检测是否有新版本 */
	public void checkVersion(Activity activity, BasicWebServiceAPI.OnRequestListener listener) {
		// The result arrives through listener; this class does not compare versions itself.
		new UserCommonOperateAPI(activity, listener).checkVersion(getAppVersionName(activity));
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// An empty name is sent if the package lookup fails.
			return "";
		}
	}

	/** 下载进度框 */
	public static ProgressDialog createDialog(Activity activity, String desc) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("正在下载");
		dialog.setMessage(desc);
		// Progress is expressed as 0 to 100, so callers pass a percentage to setProgress.
		dialog.setMax(100);
		// The user cannot dismiss the dialog, so the caller must dismiss it when the download ends
		// or fails.
		dialog.setCancelable(false);
		return dialog;
	}
}
