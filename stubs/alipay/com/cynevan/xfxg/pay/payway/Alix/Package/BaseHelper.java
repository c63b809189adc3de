/*
 * Plain stand-in for the Alipay secure-pay service (MobileSecurePay, a billing service, not rebuilt here).
 * It binds and starts no outside service; every payment answers unpaid (resultStatus 6001, cancelled);
 * only a test's own call to MobileSecurePayer.setResultStatus may set another answer.
 */
package com.cynevan.xfxg.pay.payway.Alix.Package;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/**
 * 支付界面用的提示框、进度框和日志
 */
public class BaseHelper {
	/** 显示进度框 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	/** 显示提示框 */
	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(icon);
		builder.setTitle(strTitle);
		builder.setMessage(strText);
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	public static void log(String tag, String info) {
		Log.d(tag, info);
	}
}
