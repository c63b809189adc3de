package com.cynevan.baselib.utils;

/**
 * 字符串工具
 */
public class StringUntils {

	/** 把url或key变成可用的文件名（十六进制md5原样不变） */
	public static String replaceUrlWithPlus(String url) {
		if (url == null) {
			return null;
		}
		return url.replaceAll("http://(.)*?/", "").replaceAll("[.:/,%?&=]", "+");
	}
}
