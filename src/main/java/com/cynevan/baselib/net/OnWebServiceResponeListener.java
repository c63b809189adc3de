package com.cynevan.baselib.net;

/**
 * webservice返回结果回调，result为null表示调用失败
 */
public interface OnWebServiceResponeListener {
	public void respone(Object result, int what);
}
