/*
 * Serializable record for one collected picture: certificate type, ids, delivery place, prices,
 * print count, submit state and bitmap, with placeholder defaults for several fields. The
 * package-private setters fill the print count, channel and print-only flag, and makeJson writes
 * those with pic_id into a four-key JSON object string.
 */
package com.cynevan.xfxg.moudle.order;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PicInfo implements Serializable {
	public String cert_type_id;
	public String certificate_kind = "测试类型";
	public String cert_type;

	// 该图片的唯一标示
	public String pic_id;
	// 属于的订单ID
	public String order_id = "001";

	// 手机唯一的标示
	public String imie;
	// 收货省
	public String province = "测试省";
	// 收货城市
	public String city = "测试市";
	// 证件单价
	public int single_price = 0;
	// 冲印数量
	public int punch_count = 0;
	// 总价格
	public int total_price = 0;

	// 是否已经提交给服务器
	public int submitted;
	// 收集时间
	public long collect_time;

	public String identification_card_no;

	// 图片颜色
	public int color;
	/**
	 * Only this field, channel and isOnlyPrint are written by the setters below, and makeJson
	 * sends them.
	 */
	int printsNum = 0;
	String channel = "local";
	String isOnlyPrint = "0";
	public Bitmap bitmap;

	public static final String PID = "Pid";
	public static final String PRINTSNUM = "PrintsNum";
	public static final String CHANNEL = "Channel";
	public static final String IS_ONLY_PRINT = "IsOnlyPrint";
	public static final String LOCAL = "local";
	public static final String OTHER = "other";

	void setPrintsNum(int num) {
		this.printsNum = num;
	}

	/**
	 * Stores one of the two constant strings, LOCAL or OTHER, so the channel never holds any other
	 * value.
	 */
	void setLocalChannel(boolean isLocal) {
		if (isLocal)
			channel = LOCAL;
		else
			channel = OTHER;
	}
	
	/**
	 * The flag is kept as the string "1" or "0" because makeJson writes it unchanged.
	 */
	void setIsOnlyPrint(boolean isOnlyPrint)
	{
		if(isOnlyPrint)
			this.isOnlyPrint = "1";
		else
			this.isOnlyPrint = "0";
	}

	/**
	 * Builds the JSON by joining strings, with every value quoted: pic_id "a1" with two prints,
	 * local, not print-only gives
	 * {"Pid":"a1","PrintsNum":"2","Channel":"local","IsOnlyPrint":"0"}.
	 */
	String makeJson() {
		String ret = "{" + "\"" + PID + "\":" + "\"" + this.pic_id + "\","
				+ "\"" + PRINTSNUM + "\":" + "\"" + this.printsNum + "\","
				+ "\"" + CHANNEL + "\":" + "\"" + this.channel + "\"," + "\""
				+ IS_ONLY_PRINT + "\":" + "\"" + this.isOnlyPrint + "\"" + "}";
		return ret;
	}

	/**
	 * 序列化接口
	 */
	private static final long serialVersionUID = 1L;

}
