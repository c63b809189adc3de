/*
 * Checked exception that carries the server's failure text in the public failResult field.
 */
package com.cynevan.xfxg.net.async;

/**
 * 接口调用失败，failResult为服务器给出的原因（可能为null）
 */
public class WebServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public String failResult = null;
}
