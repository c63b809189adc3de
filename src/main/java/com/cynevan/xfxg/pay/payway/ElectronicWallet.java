/*
 * Pays an order from the electronic wallet through OrderBussinessAPI, which the constructor builds
 * once from the activity and request listener. pay() sends the order number with an MD5 verify
 * code, and the result goes to that listener.
 */
package com.cynevan.xfxg.pay.payway;

import android.app.Activity;

import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;

public class ElectronicWallet
{

	// 拍摄系统上下文
	private Activity mActivity = null;
	// 事件监听器
	private BasicWebServiceAPI.OnRequestListener listener = null;

	private OrderBussinessAPI api = null;

	/**
	 * @param activity
	 *            当前上下文
	 * @param requestListener
	 *            事件监听器
	 */
	public ElectronicWallet(Activity activity,
			BasicWebServiceAPI.OnRequestListener requestListener)
	{
		mActivity = activity;
		listener = requestListener;

		// Both arguments are required; a null throws before the API object is built.
		if (mActivity == null || listener == null)
		{
			throw new NullPointerException();
		}

		api = new OrderBussinessAPI(mActivity, listener);
	}

	/**
	 * 订单支付
	 *
	 * @param orderno
	 *            订单号
	 */
	public void pay(String orderno)
	{
		if (api == null)
		{
			throw new NullPointerException();
		}

		api.elec_Pay(orderno, getVerifyCode(orderno));
	}

	/**
	 * 获取验证码
	 *
	 * @param orderno
	 *            订单号
	 * @return MD5加密后的验证码
	 */
	private String getVerifyCode(String orderno)
	{
		// The verify code is the MD5 of the order number followed directly by
		// AppString.ENCODE_KEY, with no separator.
		String val = orderno + AppString.ENCODE_KEY;

		return Method.md5(val);
	}

}
