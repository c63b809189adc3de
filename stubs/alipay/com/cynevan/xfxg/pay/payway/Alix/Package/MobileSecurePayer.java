/*
 * Plain stand-in for the Alipay secure-pay service (MobileSecurePay, a billing service, not rebuilt here).
 * It binds and starts no outside service; every payment answers unpaid (resultStatus 6001, cancelled);
 * only a test's own call to MobileSecurePayer.setResultStatus may set another answer.
 */
package com.cynevan.xfxg.pay.payway.Alix.Package;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 发起支付
 */
public class MobileSecurePayer {
	// 未支付：用户中途取消
	public static final String STATUS_CANCELLED = "6001";

	private static String sResultStatus = STATUS_CANCELLED;

	/**
	 * 只供测试调用：设置此后各次支付答复的状态码（如 "9000" 支付成功），传null恢复为未支付
	 */
	public static void setResultStatus(String status) {
		sResultStatus = status == null ? STATUS_CANCELLED : status;
	}

	/**
	 * 支付：不绑定支付宝服务，向callback发送what消息，
	 * 内容为 resultStatus={状态码};memo={说明};result={}
	 * @return 是否已发起支付
	 */
	public boolean pay(String strOrderInfo, Handler callback, int what, Activity activity) {
		String status = sResultStatus;
		String memo = STATUS_CANCELLED.equals(status) ? "操作已经取消。" : "";
		String result = "resultStatus={" + status + "};memo={" + memo + "};result={}";
		Message msg = callback.obtainMessage(what, result);
		callback.sendMessage(msg);
		return true;
	}
}
