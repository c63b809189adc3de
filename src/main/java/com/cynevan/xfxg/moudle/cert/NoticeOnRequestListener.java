/*
 * Callback for the notice request. It creates a progress dialog when the request starts. On a
 * successful finish with request code 20, it copies Version, Content and Time from the JSON reply
 * into the given NotityBean and saves it through INotify. It then starts showing the notice if
 * INotify reports one that is new and should be shown. Each callback posts its work to the UI
 * thread, so ctx must be an Activity. A failure shows the reason in a toast, and a fatal error
 * only dismisses the dialog.
 */
package com.cynevan.xfxg.moudle.cert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.moudle.cert.interfac.INotify;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.scroll.NotityBean;

import org.json.JSONObject;

//获取通知的请求回调
public class NoticeOnRequestListener implements BasicWebServiceAPI.OnRequestListener{
	Context ctx;
	Dialog _dialog;
	NotityBean notityBean;
	INotify notity;

	public NoticeOnRequestListener(Context ct,NotityBean notityBean,INotify notity) {
		this.ctx=ct;
		this.notityBean=notityBean;
		this.notity=notity;
	}

	@Override
	public void onRequest() {
		((Activity) ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The null check stops a repeated onRequest from creating a second dialog.
				if (_dialog == null)
					_dialog = Method.createProgressDialog(ctx, "获取通知");
			}
		});

	}

	@Override
	public void OnFinish(final JSONObject object, final boolean isSuccess,
			final String reason, final int what) {
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				try {
					if (isSuccess) {
						switch (what) {
						case 20:// 获取通知
							// getString throws if a key is missing. The catch below logs the
							// error, and the bean is then left partly filled and unsaved.
							notityBean.setVersion(object.getString("Version"));
							notityBean.setContent(object.getString("Content"));
							notityBean.setTime(object.getString("Time"));
							notity.saveNotityBean(notityBean);
							// If isHaveNew is false, showNotity is not called.
							if(notity.isHaveNew()&&notity.showNotity())
								notity.beginShowNotity();
							break;
						default:
							break;
						}
					}else {
						Toast.makeText(ctx, reason, 3000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void OnFatal(final Exception e, final int what) {
		((Activity) ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
			}
		});

	}

}
