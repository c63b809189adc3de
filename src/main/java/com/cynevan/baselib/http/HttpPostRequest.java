/*
 * Callback interface that HttpThread calls before a POST starts and again with its response body.
 */
package com.cynevan.baselib.http;

/**
 * http post 请求的回调
 */
public class HttpPostRequest {

	public interface OnHttpPostRequestListener {
		public void onStart();

		/** result为null表示请求失败 */
		public void onResult(String result);
	}
}
