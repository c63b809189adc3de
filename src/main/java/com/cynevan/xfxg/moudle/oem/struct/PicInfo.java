/*
 * Holds one photo of an order as string fields. Order.formatJson fills it from an item of the
 * PicInfo array through the package-private formatJson, and toJson writes the same keys back for
 * Order.toJsonString. Province and City use the C_-prefixed keys, which keeps them apart from the
 * order's own address keys.
 */
package com.cynevan.xfxg.moudle.oem.struct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单中的一张相片（服务端订单数据中PicInfo数组的一项）
 */
public class PicInfo {
	public static final String PID = "Pid";
	public static final String CER_TYPE = "CerType";
	public static final String PROVINCE = "C_Province";
	public static final String CITY = "C_City";
	public static final String PRINTS_NUM = "PrintsNum";
	public static final String PRINTS_FEE = "PrintsFee";
	public static final String COL_TYPE = "ColType";
	public static final String COL_FEE = "ColFee";
	public static final String COL_TIME = "ColTime";
	public static final String IN_DATE = "InDate";
	public static final String CHANNEL = "Channel";
	public static final String IS_ONLY_PRINT = "IsOnlyPrint";

	/**
	 * Defaults stay in place for any key that formatJson does not find, so Channel is "local" and
	 * the counts and fees are "0" unless the server sends them.
	 */
	public String Pid = "";				//图片pid
	public String CerType = "";			//证件类型
	public String Province = "";		//证件所属省
	public String City = "";			//证件所属市
	public String PrintsNum = "0";		//冲印数量
	public String PrintsFee = "0";		//冲印单价
	public String ColType = "0";		//技术服务费 0:未支付 1:已支付
	public String ColFee = "0";			//技术服务费
	public String ColTime = "";			//处理时间
	public String InDate = "";			//回执有效期 yyyy-MM-dd
	public String Channel = "local";	//来源 local:本机 other:查询所得
	public String IsOnlyPrint = "0";	//是否只冲印 0:否 1:是

	/** 由订单PicInfo数组的一项读取 */
	void formatJson(JSONObject jo) {
		// A key that is missing keeps the field's current value, so a reused object can mix old
		// and new data; Order creates a new PicInfo for each array item.
		Pid = jo.optString(PID, Pid);
		CerType = jo.optString(CER_TYPE, CerType);
		Province = jo.optString(PROVINCE, Province);
		City = jo.optString(CITY, City);
		PrintsNum = jo.optString(PRINTS_NUM, PrintsNum);
		PrintsFee = jo.optString(PRINTS_FEE, PrintsFee);
		ColType = jo.optString(COL_TYPE, ColType);
		ColFee = jo.optString(COL_FEE, ColFee);
		ColTime = jo.optString(COL_TIME, ColTime);
		InDate = jo.optString(IN_DATE, InDate);
		Channel = jo.optString(CHANNEL, Channel);
		IsOnlyPrint = jo.optString(IS_ONLY_PRINT, IsOnlyPrint);
	}

	/** 与formatJson相同键名的JSON对象 */
	public JSONObject toJson() {
		// Same key constants as formatJson, so toJson followed by formatJson restores every field.
		JSONObject jo = new JSONObject();
		try {
			jo.put(PID, Pid);
			jo.put(CER_TYPE, CerType);
			jo.put(PROVINCE, Province);
			jo.put(CITY, City);
			jo.put(PRINTS_NUM, PrintsNum);
			jo.put(PRINTS_FEE, PrintsFee);
			jo.put(COL_TYPE, ColType);
			jo.put(COL_FEE, ColFee);
			jo.put(COL_TIME, ColTime);
			jo.put(IN_DATE, InDate);
			jo.put(CHANNEL, Channel);
			jo.put(IS_ONLY_PRINT, IsOnlyPrint);
		} catch (JSONException e) {
			// Only logged; the object is returned with the keys put so far.
			e.printStackTrace();
		}
		return jo;
	}
}
