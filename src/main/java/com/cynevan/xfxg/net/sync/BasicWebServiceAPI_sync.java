/*
 * Sends synchronous SOAP requests to the endpoint chosen by WebServiceConfig.para, wrapping a JSON
 * string as the single "jsonStr" parameter and returning the response's string form. Before each
 * call it makes sure the server time is cached in the static SYS_TIME by calling GetSysTime, and
 * getKey builds a verification code from that time. Subclasses set mMethod, mParameter and
 * REQUEST_TYPE and call request. They then pass the response to getResultState, which fills
 * mReturnCode, mResultState and mReason for getReturnCode and getReason. The makeJson helpers
 * build JSON text by plain string concatenation.
 */
package com.cynevan.xfxg.net.sync;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cynevan.baselib.method.Method;
import com.cynevan.baselib.utils.NetworkUtils;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.WebServiceConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class BasicWebServiceAPI_sync {

	public static final int DEFAULT_WHAT = -1;
	private static final int GET_SYSTEM_TIME = 249;
	protected static final String KEY = "VERIFY_KEY_PLACEHOLDER";
	private static final String TAG = "BasicWebServiceAPI_sync";
	/**
	 * Static, so one fetched server time is shared by every instance; getMonth and getDay read
	 * fixed character positions from it, and while it is null both return empty strings.
	 */
	public static String SYS_TIME = null;

	public boolean showLog = true;
	protected String REQUEST_TYPE = "";
	protected boolean mResultState = false;
	protected String mReason = null;
	protected String mMethod = null;
	protected String mParameter = null;
	/**
	 * Holds the first character of the last parsed Result, where "0" counts as failure in
	 * getResultState.
	 */
	protected String mReturnCode ="0";
	protected int mUidType = 0;

	protected  String upType="upType";
	protected  String IMIE="IMIE";
	protected  String Version="Version";
	protected  String Uid="Uid";
	protected  String UidType="UidType";
	protected  String VerifyCode="Verfify";
	
	protected Context mContext = null;

	protected String mIMIE = "";

	/**
	 * Call replaces this with a new object before setMethodParameters adds properties to it, so
	 * Call must create it first.
	 */
	private SoapObject soapObject = null;

	public int timeout = 30000;

	public BasicWebServiceAPI_sync(Context context) {
		mContext = context;
		mIMIE = Method.getDeviceId(context);		
	}

	public String getUid() {
		return LoginManager.getInstance().Uid;
	}

	public int getUidType() {
		return LoginManager.getInstance().UidType;
	}

	/**
	 * Joins month, bType, KEY, REQUEST_TYPE and day, removes spaces with Method.replaceSpace, then
	 * hashes with Method.md5; the result depends on SYS_TIME, so it only varies by date once
	 * getSystemTime has filled it.
	 */
	protected String getKey(int bType) {
		StringBuilder sb = new StringBuilder();
		sb.append(getMonth()).append(bType).append(KEY).append(REQUEST_TYPE).append(getDay());
		return Method.md5(Method.replaceSpace(sb.toString()));
	}

	private String getMonth() {
		return SYS_TIME == null ? "" : SYS_TIME.substring(5, 7);
	}

	private String getDay() {
		return SYS_TIME == null ? "" : SYS_TIME.substring(8, 11);
	}

	protected String makeKeyJson(int bType) {
		return Method.makeJson(VerifyCode, getKey(bType));
	}

	protected Map<String, Object> getMap() {
		return getMap(mParameter);
	}

	/**
	 * Returns null for a null or empty param, and setMethodParameters then adds no properties to
	 * the request.
	 */
	protected Map<String, Object> getMap(String param) {
		Map<String, Object> map = null;
		if (param != null && param.length() > 0) {
			map = new HashMap<String, Object>();
			map.put("jsonStr", param);
		}
		return map;
	}

	/**
	 * Stores param so the no-argument overloads reuse it later; the response string from the call
	 * is discarded here.
	 */
	public void request(int what, String param) {
		mParameter = param;
		request(what);
	}

	public String request() {
		return request(mMethod, getMap(), DEFAULT_WHAT);
	}

	public String request(int what) {
		return request(mMethod, getMap(), what);
	}

	/**
	 * Returns null when methodName is null or the network state is 0, showing a toast in the
	 * second case; otherwise it fetches the server time before the call so getKey has a date to
	 * work with.
	 */
	public String request(String methodName, Map<String, Object> map, int what) {		
		if (methodName == null) {
			Log.e(TAG, "methodName 不能为空");
		} else {
			if (NetworkUtils.getNetworkState(mContext) != 0) {
				if (showLog) {
					Log.e(TAG, "接口上传字段：" + what + map);
				}
				getSystemTime(GET_SYSTEM_TIME);

				String service_name_space = "";
				String service_url = "";

				// A para value other than 0 or 1 leaves both strings empty, and the call is still
				// made with them.
				switch (WebServiceConfig.para) {
				case 0:
					service_name_space = "http://tempuri.org/";
					service_url = "http://192.168.0.10/XFPhoneService/";
					break;

				case 1:
					service_name_space = "http://tempuri.org/";
					service_url = "http://203.0.113.10/xfpws/XF_PS.asmx";
					break;
				}
				return Call(service_name_space, methodName, service_url, map,
						what);
			} else {
				showToast("网络连接失败！请检查网络");
			}
		}

		return null;
	}

	/**
	 * Returns whether the time was already cached on entry, so it reports false even when a fresh
	 * fetch succeeds. A null response makes the JSONObject constructor throw, which is caught and
	 * leaves SYS_TIME null, so the next request tries again.
	 */
	protected boolean getSystemTime(int what) {
		boolean result = (SYS_TIME != null);
		if (!result) {
			String param = "{\"oType\":\"249\"}";
			Map<String, Object> map = getMap(param);

			String service_name_space = "";
			String service_url = "";
			switch (WebServiceConfig.para) {
			case 0:
				service_name_space = "http://tempuri.org/";
				service_url = "http://192.168.0.10/XFPhoneService/";
				break;

			case 1:
				service_name_space = "http://tempuri.org/";
				service_url = "http://203.0.113.10/xfpws/XF_PS.asmx";
				break;
			}
			String respone = Call(service_name_space, "GetSysTime",
					service_url, map, GET_SYSTEM_TIME);
			try {
				JSONObject json = new JSONObject(respone);
				recodeSystemTime(json, what);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * For example, a Result of "1|ok" sets mReturnCode to "1", mResultState to true and mReason to
	 * "ok". A Result of "0" sets the state to false and keeps the previous mReason. Returns null
	 * if respone is not valid JSON.
	 */
	public JSONObject getResultState(String respone) {
		JSONObject json = null;
		try {
			json = new JSONObject(respone);

			if (json.has("Result")) {
				String returnVal = json.getString("Result");
				mReturnCode = returnVal.substring(0, 1);
				mResultState = !mReturnCode.equals("0");

				if (returnVal.length() > 2) {
					mReason = returnVal.substring(2, returnVal.length());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public int getReturnCode() {
		return Method.str2int(mReturnCode);
	}

	/**
	 * Only a GET_SYSTEM_TIME call writes the cache, and a response without Time resets it to null.
	 */
	private void recodeSystemTime(JSONObject json, int what) throws Exception {
		if (what == GET_SYSTEM_TIME) {
			SYS_TIME = json.has("Time") ? json.getString("Time") : null;
		}
	}

	public void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Posts a .NET-style envelope with the SOAP action set to namespace plus method name, and
	 * returns the response's toString. Transport, parse and fault errors are printed and give a
	 * null result.
	 */
	private String Call(String serviceNameSpace, String methodName,
			String serviceURL, Map<String, Object> map, int what) {
		Object obj = null;
		try {
			try {
				// 拼接 soapObject
				soapObject = new SoapObject(serviceNameSpace, methodName);
				// 设置参数
				setMethodParameters(map);

				// 拼接信封
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						110);

				// SoapEnvelope.VER11
				envelope.dotNet = true;
				envelope.bodyOut = soapObject;

				// Registers base64 marshalling so that byte[] parameter values can be serialized
				// into the envelope.
				new MarshalBase64().register(envelope);

				try {
					HttpTransportSE transport = new HttpTransportSE(serviceURL,
							timeout);
					transport.debug = true;
					transport.call(serviceNameSpace + methodName, envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				try {
					obj = envelope.getResponse();
				} catch (SoapFault e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		String result = null;
		if (obj != null) {
			result = obj.toString();
		}
		return result;
	}

	/**
	 * Adds each map entry as a SOAP property named by the key's toString, in the map's iteration
	 * order.
	 */
	private void setMethodParameters(Map<String, Object> map) {
		if (map != null) {
			Set<String> keySet = map.keySet();
			Iterator<String> it = keySet.iterator();
			while (it.hasNext()) {
				Object key = it.next();
				soapObject.addProperty(key.toString(), map.get(key));
			}
		}
	}

	/**
	 * For example, makeJson("a","b",false) gives "a":"b", with a trailing comma, and isLast set to
	 * true drops the comma.
	 */
	public String makeJson(String key, String value, boolean isLast) {
		return "\"" + key + "\":\"" + value + "\"" + (isLast ? "" : ",");
	}

	public String makeJson(String key, int value, boolean isLast) {
		return makeJson(key, String.valueOf(value), isLast);
	}

	public String makeJson(String key, String value) {
		return makeJson(key, String.valueOf(value), false);
	}

	/**
	 * Inserts value as-is inside brackets and always adds a trailing comma, so another field or a
	 * tail must follow it.
	 */
	public String makeJsonArray(String key, String value) {
		return "\"" + key + "\":[" + value + "]" + ",";
	}

	public String makeJson(String key, int value) {
		return makeJson(key, String.valueOf(value), false);
	}

	public String getReason() {
		return mReason;
	}

	/**
	 * For example, makeJsonHead("k",1) followed by makeJsonTail("m","x") gives {"k":"1","m":"x"},
	 * with int values quoted as strings.
	 */
	public String makeJsonHead(String key, String value) {
		return "{" + makeJson(key, value, false);
	}

	public String makeJsonHead(String key, int value) {
		return "{" + makeJson(key, value, false);
	}

	public String makeJsonTail(String key, String value) {
		return makeJson(key, value, true) + "}";
	}

	public String makeJsonTail(String key, int value) {
		return makeJson(key, value, true) + "}";
	}
}
