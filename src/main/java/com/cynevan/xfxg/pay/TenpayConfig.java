/*
 * Builds Tenpay gateway query strings in the static field parameter and computes an uppercase MD5
 * signature over partner, total_fee and key. necessaryParameter appends every required field,
 * using composistParameter for each pair and getSign for the signature. Nothing here clears
 * parameter, so each call appends to whatever it already holds.
 */
package com.cynevan.xfxg.pay;

import java.security.MessageDigest;

public class TenpayConfig {

	public static final String account = "自助商户测试帐户"; // 商户名称

	/** 商户号 */
	public static final String partner = "YOUR_PARTNER_ID";

	/** 密钥 */
	public static final String key = "YOUR_TENPAY_KEY";
	
	public static final String notify_url = "http://wap.tenpay.com/";
	
	public static final String return_url = "http://wap.tenpay.com/";

	public static final String basicUrl = "https://gw.tenpay.com/gateway/pay.htm";
	
	/**
	 * Shared static buffer; each composistParameter call appends to it.
	 */
	public static String parameter = "";
	
	public static void composistParameter(String key, String value){
		composistParameter(key, value, false);
	}
	
	/**
	 * Appends key=value followed by "&" unless isFinal. For example, ("a","1") adds "a=1&", while
	 * ("a","1",true) adds "a=1".
	 */
	public static void composistParameter(String key, String value, Boolean isFinal){
		TenpayConfig.parameter += key + "=" + value + (isFinal ? "" : "&" );
	}
	
	/**
	 * spbill_create_ip is appended last with isFinal true, so the finished string has no trailing
	 * "&".
	 */
	public static void necessaryParameter(String body, String subject, String out_trade_no, String total_fee){
		TenpayConfig.composistParameter("body", body);
		TenpayConfig.composistParameter("subject", subject);
		TenpayConfig.composistParameter("sign", TenpayConfig.getSign(total_fee));
		TenpayConfig.composistParameter("return_url", TenpayConfig.return_url);
		TenpayConfig.composistParameter("notify_url", TenpayConfig.notify_url);
		TenpayConfig.composistParameter("partner", TenpayConfig.partner);
		TenpayConfig.composistParameter("out_trade_no", out_trade_no);
		TenpayConfig.composistParameter("total_fee", total_fee);
		TenpayConfig.composistParameter("fee_type", "1");
		TenpayConfig.composistParameter("spbill_create_ip", "127.0.0.1", true);
	}
	
	public static String getSign(String total_fee){
		// Only input_charset, partner, total_fee and key are signed; body, subject and
		// out_trade_no are not part of the signature.
		String source = "input_charset=GBK&partner=" + TenpayConfig.partner + "&total_fee=" + total_fee + "&key=" + TenpayConfig.key;
		String signStr = TenpayConfig.MD5(source).toUpperCase();
		return signStr;
	}
	
	/**
	 * Returns an empty string if the MD5 digest is unavailable.
	 */
	public static String MD5(String s) {
		MessageDigest MD5Digest = null;
		try {
			MD5Digest = MessageDigest.getInstance("MD5");
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}

		char []charValue = s.toCharArray();
		byte[] byteValue = new byte[charValue.length];

		for (int i = 0; i < charValue.length; i++) {
			// Each char is narrowed to its low 8 bits; there is no charset encoding step.
			byteValue[i] = (byte) charValue[i];
		}

		byte[] md5Bytes = MD5Digest.digest(byteValue);

		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking with 0xff turns signed bytes into 0 to 255, and values below 16 get a
			// leading zero. For example, byte -3 becomes 253, giving "fd", and byte 5 gives "05",
			// so the result is always 32 hex characters.
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();

	}
}
