/*
 * Base activity for user-module screens that share one UserCommonOperateAPI and one progress
 * dialog. onCreate builds both, so subclasses must call super.onCreate before sending requests.
 * The activity is itself the request listener: onRequest shows the dialog, and OnFinish and
 * OnFatal dismiss it. Dialog, toast and finish calls are posted through runOnUiThread, so they can
 * be made from request callbacks.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.UserCommonOperateAPI;

import org.json.JSONObject;

/**
 * @description 用户模块界面Activity基类
 */
public class UserBasicActivity extends BaseActivity implements
		BasicWebServiceAPI.OnRequestListener {
	/** 用户登录、注册相关API接口 */
	protected UserCommonOperateAPI api = null;
	/** Dialog加载框 */
	protected ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is passed as both context and listener, so this class's onRequest, OnFinish
		// and OnFatal receive the callbacks for this api.
		api = new UserCommonOperateAPI(this, this);
		dialog = Method.createProgressDialog(this, "正在处理数据...");
	}

	@Override
	public void onRequest() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.show();
				}
			}
		});
	}

	/**
	 * Finishes the given activity on the UI thread, so callers inside request callbacks can close
	 * a screen.
	 */
	protected void finishActivity(final Activity activity) {
		runOnUiThread(new Runnable() {
			public void run() {
				activity.finish();
			}
		});
	}

	protected void dismissDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	protected void showToast(String msg) {
		showToast(this, msg);
	}

	protected void showToast(final Context context, final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The default result handling only hides the dialog. A subclass that overrides it must dismiss
	 * the dialog itself, as UserLogonActivity does.
	 */
	@Override
	public void OnFinish(JSONObject object, boolean isSuccess, String reason,
			int what) {
		dismissDialog();
	}

	@Override
	public void OnFatal(Exception e, int what) {
		dismissDialog();
	}
}
