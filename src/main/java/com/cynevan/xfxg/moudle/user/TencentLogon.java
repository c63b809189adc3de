/*
 * Keeps the credentials of a third-party login for the UserLogonActivity that owns it: a fixed app
 * id, plus an open id and an access token. The activity calls registerIntentReceivers and later
 * unregisterIntentReceivers around an AuthReceiver. tencentLogin hands the app id to auth, and
 * satisfyConditions reports whether all three values are present.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/***********************************************************
 * 腾讯Qzone登录模块 TecentLogon类 主要实现用户登录Qzone方法，获取内容方法 登录成功后获取当前登录用户的OpenId
 * Token等信息
 ***********************************************************/

public class TencentLogon {

	public static final int PROGRESS = 0;
	private static final String mAppid = "YOUR_QQ_APP_ID";
	public String mOpenId;
	public String mAccessToken;

	private UserLogonActivity mActivity;
	private AuthReceiver receiver;

	public TencentLogon(Activity activity) {
		super();
		// The cast means the activity passed in must be a UserLogonActivity; any other Activity
		// makes construction throw ClassCastException.
		mActivity = (UserLogonActivity) activity;
	}

	/*
	 * tencentLogin 授权登录方法
	 */
	public void tencentLogin() {
		auth(mAppid, "_self");
	}

	/**
	 * 注册一个BroadcastReceiver,监听Auth的返回结果
	 */
	public void registerIntentReceivers() {

		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		mActivity.registerReceiver(receiver, filter);
	}

	/**
	 * 退出BroadcastReceiver的监听
	 */
	public void unregisterIntentReceivers() {
		// Covers a call made before registerIntentReceivers, when receiver is still null.
		if (receiver != null) {
			mActivity.unregisterReceiver(receiver);
		}
	}

	// ---------------------------------------------------------------------------
	// Auth Process 登录认证过程
	// ---------------------------------------------------------------------------
	private void auth(String appId, String scope) {

	}

	/*
	 * 是否满足条件
	 */
	public boolean satisfyConditions() {
		// True only when all three values are non-null and non-empty, so a token paired with an
		// empty open id still fails.
		return mAccessToken != null && mAppid != null && mOpenId != null
				&& !mAccessToken.equals("") && !mAppid.equals("")
				&& !mOpenId.equals("");
	}

	public void getUserInfo() {

	}

	// ---------------------------------------------------------------------------
	// BroadcastReceiver
	// ---------------------------------------------------------------------------
	public class AuthReceiver extends BroadcastReceiver {

		private static final String TAG = "AuthReceiver";

		/**
		 * Writes straight into the enclosing TencentLogon instance's mOpenId field.
		 */
		public void setOpenIdText(String txt) {
			mOpenId = txt;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}
}
