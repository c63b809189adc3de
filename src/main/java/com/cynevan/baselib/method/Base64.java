package com.cynevan.baselib.method;

/**
 * base64解码
 */
public class Base64 {

	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
