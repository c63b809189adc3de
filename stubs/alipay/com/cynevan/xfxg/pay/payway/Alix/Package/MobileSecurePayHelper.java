/*
 * Plain stand-in for the Alipay secure-pay service (MobileSecurePay, a billing service, not rebuilt here).
 * It binds and starts no outside service; every payment answers unpaid (resultStatus 6001, cancelled);
 * only a test's own call to MobileSecurePayer.setResultStatus may set another answer.
 */
package com.cynevan.xfxg.pay.payway.Alix.Package;

import android.content.Context;

/**
 * 检测安全支付服务
 */
public class MobileSecurePayHelper {
	Context mContext = null;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	/** 安全支付服务是否已安装：替身即是该服务，答复已安装（不检测、不安装任何应用） */
	public boolean detectMobile_sp() {
		return true;
	}
}
