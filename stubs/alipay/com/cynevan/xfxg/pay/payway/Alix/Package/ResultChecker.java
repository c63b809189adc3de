/*
 * Plain stand-in for the Alipay secure-pay service (MobileSecurePay, a billing service, not rebuilt here).
 * It binds and starts no outside service; every payment answers unpaid (resultStatus 6001, cancelled);
 * only a test's own call to MobileSecurePayer.setResultStatus may set another answer.
 */
package com.cynevan.xfxg.pay.payway.Alix.Package;

/**
 * 支付结果的签名检查
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	/** 替身的答复result={}不带签名，没有可验的内容 */
	public int checkSign() {
		return RESULT_INVALID_PARAM;
	}
}
