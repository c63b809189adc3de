/*
 * Holds one order as string fields plus a list of PicInfo items. formatJson reads a server JSON
 * object into it, and toJsonString writes the same keys back so formatJson can read them again.
 * getAddr and formatOrderHead build the head of an order as JSON key-value text without braces,
 * with the Area value built from province and city.
 */
package com.cynevan.xfxg.moudle.oem.struct;

import com.cynevan.baselib.method.Method;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端订单（订单列表bType 4中的一项、订单详情bType 5的答复）
 */
public class Order {
	public static final String ORDER_NO = "Orderno";
	public static final String ORDER_TIME = "OrderTime";
	public static final String PAY_STATUS = "PayStatus";
	public static final String TOTAL_MONEY = "TotalMoney";
	public static final String MAIL_FEE = "MailFee";
	public static final String RECEIVER = "Receiver";
	public static final String PHONE = "Phone";
	public static final String PROVINCE = "Province";
	public static final String CITY = "City";
	public static final String AREA = "Area";
	public static final String ADDRESS = "Address";
	public static final String POSTCODE = "Postcode";
	public static final String EMAIL = "Email";
	public static final String PIC_INFO = "PicInfo";

	/**
	 * Every string field is read and written under the key constant of the same meaning; the
	 * TotalMoney key maps to Totalmoney.
	 */
	public String Orderno = "";			//订单号
	public String OrderTime = "";		//下单时间
	public String PayStatus = "0";		//支付状态 0:未支付 1:已支付
	public String Totalmoney = "0";		//订单总金额
	public String MailFee = "0";		//快递费
	public String Receiver = "";		//收件人
	public String Phone = "";			//联系电话
	public String Province = "";		//收件省
	public String City = "";			//收件市
	public String Area = "";			//收件地区（省 市）
	public String Address = "";			//收件地址
	public String Postcode = "";		//邮编
	public String Email = "";			//邮箱
	public ArrayList<PicInfo> picInfos = new ArrayList<PicInfo>();	//订单中的相片

	/** 读取一个订单JSON对象，缺少的键保持原值 */
	public void formatJson(JSONObject jo) throws JSONException {
		// optString with the current value as fallback means a key missing from the JSON keeps
		// what the field held before.
		Orderno = jo.optString(ORDER_NO, Orderno);
		OrderTime = jo.optString(ORDER_TIME, OrderTime);
		PayStatus = jo.optString(PAY_STATUS, PayStatus);
		Totalmoney = jo.optString(TOTAL_MONEY, Totalmoney);
		MailFee = jo.optString(MAIL_FEE, MailFee);
		Receiver = jo.optString(RECEIVER, Receiver);
		Phone = jo.optString(PHONE, Phone);
		Province = jo.optString(PROVINCE, Province);
		City = jo.optString(CITY, City);
		Area = jo.optString(AREA, Area);
		Address = jo.optString(ADDRESS, Address);
		Postcode = jo.optString(POSTCODE, Postcode);
		Email = jo.optString(EMAIL, Email);

		// The photo list is replaced and not merged, so a missing PicInfo array leaves it empty,
		// unlike the string fields.
		picInfos = new ArrayList<PicInfo>();
		JSONArray array = jo.optJSONArray(PIC_INFO);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				PicInfo info = new PicInfo();
				// getJSONObject throws JSONException when an element is not an object; that goes
				// to the caller, and picInfos then keeps only the items parsed before it.
				info.formatJson(array.getJSONObject(i));
				picInfos.add(info);
			}
		}
	}

	/** 整个订单的JSON，formatJson可读回 */
	public String toJsonString() {
		JSONObject jo = new JSONObject();
		try {
			jo.put(ORDER_NO, Orderno);
			jo.put(ORDER_TIME, OrderTime);
			jo.put(PAY_STATUS, PayStatus);
			jo.put(TOTAL_MONEY, Totalmoney);
			jo.put(MAIL_FEE, MailFee);
			jo.put(RECEIVER, Receiver);
			jo.put(PHONE, Phone);
			jo.put(PROVINCE, Province);
			jo.put(CITY, City);
			jo.put(AREA, Area);
			jo.put(ADDRESS, Address);
			jo.put(POSTCODE, Postcode);
			jo.put(EMAIL, Email);
			JSONArray array = new JSONArray();
			for (PicInfo info : picInfos) {
				array.put(info.toJson());
			}
			jo.put(PIC_INFO, array);
		} catch (JSONException e) {
			// Only logged, so the returned text holds whatever keys were put before the failure.
			e.printStackTrace();
		}
		return jo.toString();
	}

	/** 相片数量 */
	public int getPicCount() {
		return picInfos.size();
	}

	/** 本订单的订单头（不含大括号） */
	public String getAddr() {
		return getAddr(PayStatus, Orderno);
	}

	/**
	 * 本订单地址的订单头（不含大括号）
	 * @param payStatus 支付状态
	 * @param orderNo 订单号，空为新订单
	 */
	public String getAddr(String payStatus, String orderNo) {
		// Uses the stored address and fee fields but takes status and order number from the
		// arguments; the stored Area is not used, since the head rebuilds it.
		return formatOrderHead(Province, City, Address, Receiver, Phone, Postcode,
				orderNo, payStatus, OrderTime, Email, Method.toInteger(MailFee));
	}

	/**
	 * 订单头："键":"值",... 不含大括号，加上PicInfo数组即为一个订单JSON
	 */
	public static String formatOrderHead(String province, String city, String address, String receiver,
			String phone, String postcode, String orderNo, String payStatus, String orderTime, String email,
			int mailFee) {
		// Area is province and city joined by a space and trimmed, so province "A" with an empty
		// city gives "A", and two nulls give "".
		String area = (value(province) + " " + value(city)).trim();
		return item(AREA, area) + ","
				+ item(PROVINCE, province) + ","
				+ item(CITY, city) + ","
				+ item(ADDRESS, address) + ","
				+ item(RECEIVER, receiver) + ","
				+ item(PHONE, phone) + ","
				+ item(POSTCODE, postcode) + ","
				+ item(ORDER_NO, orderNo) + ","
				+ item(PAY_STATUS, payStatus) + ","
				+ item(ORDER_TIME, orderTime) + ","
				+ item(EMAIL, email) + ","
				+ item(MAIL_FEE, String.valueOf(mailFee));
	}

	private static String item(String key, String value) {
		// Both parts go through JSONObject.quote, so quotes and control characters in user text
		// are escaped and a null value becomes "".
		return JSONObject.quote(key) + ":" + JSONObject.quote(value(value));
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}
}
