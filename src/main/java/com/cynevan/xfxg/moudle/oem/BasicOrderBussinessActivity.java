/*
 * Base activity for screens that use the order web API. onCreate creates an OrderBussinessAPI with
 * this activity and a shared progress dialog. The request callbacks show the dialog when a request
 * starts and dismiss it when the request finishes or fails, and a fatal error also shows a toast.
 * Subclasses reuse api, dialog and the toast helpers.
 */
package com.cynevan.xfxg.moudle.oem;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.global.BaseFragmentActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;

import org.json.JSONObject;

public class BasicOrderBussinessActivity extends BaseFragmentActivity implements BasicWebServiceAPI.OnRequestListener{
	protected OrderBussinessAPI api = null;
	protected ProgressDialog dialog = null;
	/**
	 * Read only in onRequest. Setting it false keeps the dialog hidden, while finish and fatal
	 * callbacks still dismiss it.
	 */
	protected boolean showProgressDialog  = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = new OrderBussinessAPI(this,this);
		initDialog();
	}
	
	protected void initDialog(){
		dialog = Method.createProgressDialog(this, "请求中，请稍候...");
	}
	
	protected void setDialogMessage(String message){
		// Creates a dialog if none exists yet, so the message always has a dialog to go on.
		if (dialog == null)
			dialog = Method.createProgressDialog(this);
		dialog.setMessage(message);
	}
	
	protected void showToast(final Context context,final  String text){
		 // Toasts and dialog changes are posted through runOnUiThread, so these helpers and
		 // callbacks can be called from any thread.
		 runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();				
			}
		});
	}
	
	protected void showToast(final String text){
		showToast(this, text);
	}
	
	protected void dimissDialog(){
		runOnUiThread(new Runnable() {
			public void run() {
				if (BasicOrderBussinessActivity.this.dialog != null){
					BasicOrderBussinessActivity.this.dialog.dismiss();
				}
			}
		});		
	}
	
	@Override
	public void onRequest() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (BasicOrderBussinessActivity.this.dialog != null
						&& BasicOrderBussinessActivity.this.showProgressDialog){
					BasicOrderBussinessActivity.this.dialog.show();
				}
			}
		});			
	}

	@Override
	public void OnFinish(JSONObject object, boolean isSuccess, String reason,
			int what) {
		dimissDialog();
	}

	@Override
	public void OnFatal(Exception e, int what) {
		dimissDialog();
		showToast("数据请求失败！");
	}
	
}
