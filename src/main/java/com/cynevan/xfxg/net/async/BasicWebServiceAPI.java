/*
 * Sends web service calls through CallWebService and turns their JSON replies into callbacks on an
 * OnRequestListener. A request needs the static SYS_TIME first: while it is unknown, request sends
 * a GetSysTime call with business type 249 instead. The reply to that call stores the time,
 * rebuilds the verify code inside mParameter and reissues the pending call using the business type
 * saved in what. Each reply goes through respone, which reads the Result field into mReturnCode,
 * mResultState and mReason before calling OnFinish, while null replies and parse failures go to
 * OnFatal. The makeJson helpers build JSON text by plain string joining.
 */
package com.cynevan.xfxg.net.async;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cynevan.baselib.method.Method;
import com.cynevan.baselib.net.CallWebService;
import com.cynevan.baselib.net.OnWebServiceResponeListener;
import com.cynevan.baselib.utils.NetworkUtils;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.WebServiceConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicWebServiceAPI implements OnWebServiceResponeListener {

    private static final String TAG = "BasicWebServiceAPI";

    /** 客户端发送接口日志Log */
    public boolean showLog = true;
    /**
     * Mixed into every verify hash in getKey, between the business type and REQUEST_TYPE.
     */
    protected static final String KEY = "<VERIFY_KEY>";
    protected String REQUEST_TYPE = "";// 每个接口之前都需要加上
    protected boolean mResultState = false;// 本接口独有的resultState
    protected String mReason = null;// 结果说明
    protected String mMethod = null;// 方法名称
    protected String mParameter = null;// 上传参数
    protected String mReturnCode = "0";
    protected int mUidType = 0;
    protected String upType = "upType";
    protected String IMIE = "IMIE";
    protected String Version = "Version";
    protected String Uid = "Uid";
    protected String UidType = "UidType";
    /**
     * JSON key for the verify code, used by makeKeyJson and when recodeSystemTime rewrites
     * mParameter.
     */
    protected String VerifyCode = "Verfify";

    protected OnRequestListener mListener = null;
    protected Context mContext = null;
    protected String mIMIE = "";
    /**
     * Static, so one fetched time serves every instance; null means the time has not been fetched
     * yet.
     */
    public static String SYS_TIME = null;

    public BasicWebServiceAPI(Context context, OnRequestListener listener) {
        this.mListener = listener;
        this.mContext = context;
        this.mIMIE = Method.getDeviceId(context);
    }

    public String getUid() {
        return LoginManager.getInstance().Uid;
    }

    public int getUidType() {
        return LoginManager.getInstance().UidType;
    }

    /**
     * Hashes month + bType + KEY + REQUEST_TYPE + day with Method.md5 after Method.replaceSpace,
     * and saves bType so the retry after a time fetch can rebuild the same key.
     */
    protected String getKey(int bType) {
        this.bType = bType;
        return Method.md5(Method.replaceSpace(this.getMonth() + bType + KEY + REQUEST_TYPE + this.getDay()));
    }

    /**
     * Takes the two characters at indexes 5 and 6 of SYS_TIME; with a "yyyy-MM-dd" layout that is
     * "MM".
     */
    private String getMonth() {
        return SYS_TIME == null ? "" : SYS_TIME.substring(5, 7);
    }

    /**
     * Takes three characters, indexes 8 to 10, so SYS_TIME must hold at least 11 characters or
     * substring throws.
     */
    private String getDay() {
        return SYS_TIME == null ? "" : SYS_TIME.substring(8, 11);
    }

    protected String makeKeyJson(int bType) {
        return Method.makeJson(VerifyCode, this.getKey(bType));
    }

    protected Map<String, Object> getMap() {
        return getMap(mParameter);
    }

    /**
     * Returns null for a null or empty parameter, otherwise a one-entry map {"jsonStr":
     * parameter}.
     */
    protected Map<String, Object> getMap(String parameter) {
        Map<String, Object> m = null;
        if (parameter != null && parameter.length() > 0) {
            m = new HashMap<String, Object>();
            m.put("jsonStr", parameter);
        }
        return m;
    }

    /**
     * Stores the parameter in mParameter so a retry after the time fetch can resend it.
     */
    public void request(int bType, String parameter) {
        this.mParameter = parameter;
        request(bType);
    }

    public void request() {
        request(mMethod, getMap(), -1);
    }

    public void request(int bType) {
        request(mMethod, getMap(), bType);
    }

    /**
     * Does nothing when method is null; any exception thrown inside goes to fatal with this
     * business type.
     */
    public void request(String method, Map<String, Object> parameter, int businessType) {
        if (method != null) {
            try {
                if (NetworkUtils.getNetworkState(mContext) == 0) {
                    // Builds {"Result":"0:网络连接失败！","Network":"0","Addition":""}, so respone
                    // reports it through OnFinish with resultState false, just like a server
                    // failure.
                    String error = this.makeJsonHead("Result", "0:网络连接失败！")
                            + this.makeJson("Network", "0")
                            + this.makeJsonTail("Addition", "");
                    showToast("网络连接失败...");
                    respone(error, businessType);
                    return;
                } else {
                    // Remembered so the retry and the failure reports use the business type of the
                    // latest request.
                    what = businessType;
                    try {
                        if (showLog) Log.e(TAG, "接口上传字段：" + businessType + parameter);

                        // 系统时间未取得时先请求时间，取得后再重新发起本请求
                        boolean canRequest = getSystemTime();
                        // When false, only the time request has been sent, and this call is resent
                        // from recodeSystemTime once the time arrives.
                        if (canRequest) {
                            CallWebService Call = new CallWebService();

                            // 根据配置选择服务器地址
                            String namespace = "";
                            String url = "";
                            // Any other para value leaves namespace and url empty.
                            switch (WebServiceConfig.para) {
                            case 0:
                                namespace = "http://tempuri.org/";
                                url = "http://192.168.0.10/XFPhoneService/";
                                break;
                            case 1:
                                namespace = "http://tempuri.org/";
                                url = "http://203.0.113.10/xfpws/XF_PS.asmx";
                                break;
                            default:
                                break;
                            }

                            Call.Call(namespace, method, url, parameter, businessType, this);
                        }
                    } finally {
                        // Runs after every request that gets past the network check, including one
                        // that only sent the time request and the later retry.
                        if (mListener != null) {
                            mListener.onRequest();
                        }
                    }
                }
            } catch (Exception e) {
                fatal(e, businessType);
            }
        }
    }

    protected boolean getSystemTime() {
        boolean result = SYS_TIME != null;
        if (!result) {
            // Uses the same business type 249 that is passed to Call, so respone can recognise the
            // reply.
            String oType = "" + GET_SYSTEM_TIME;
            String parameter = "{\"oType\":\"" + oType + "\"}";
            Map<String, Object> m = getMap(parameter);

            CallWebService Call = new CallWebService();

            // 根据配置选择服务器地址
            String namespace = "";
            String url = "";
            switch (WebServiceConfig.para) {
            case 0:
                namespace = "http://tempuri.org/";
                url = "http://192.168.0.10/XFPhoneService/";
                break;
            case 1:
                namespace = "http://tempuri.org/";
                url = "http://203.0.113.10/xfpws/XF_PS.asmx";
                break;
            default:
                break;
            }

            Call.Call(namespace, "GetSysTime", url, m, 249, this);
        }
        return result;
    }

    public boolean getResult() {
        return this.mResultState;
    }

    /**
     * Values are not escaped, and int values are also quoted, so makeJsonHead("A","1") +
     * makeJsonTail("B",2) gives {"A":"1","B":"2"}.
     */
    public String makeJson(String key1, String value, boolean isFinal) {
        return "\"" + key1 + "\":\"" + value + "\"" + (isFinal ? "" : ",");
    }

    public String makeJson(String key1, int value, boolean isFinal) {
        return makeJson(key1, String.valueOf(value), isFinal);
    }

    public String makeJson(String key1, String value) {
        return makeJson(key1, String.valueOf(value), false);
    }

    /**
     * arrayString is inserted as given, followed by a trailing comma.
     */
    public String makeJsonArray(String key, String arrayString) {
        return "\"" + key + "\":[" + arrayString + "],";
    }

    public String makeJson(String key, int value) {
        return makeJson(key, String.valueOf(value), false);
    }

    public String getReason() {
        return mReason;
    }

    public String makeJsonHead(String key1, String value) {
        return "{" + makeJson(key1, value, false);
    }

    public String makeJsonHead(String key1, int value) {
        return "{" + makeJson(key1, value, false);
    }

    public String makeJsonTail(String key1, String value) {
        return makeJson(key1, value, true) + "}";
    }

    public String makeJsonTail(String key1, int value) {
        return makeJson(key1, value, true) + "}";
    }

    /**
     * For Result "1:ok" the code becomes "1", the state becomes true and the reason "ok". For "0"
     * the state becomes false and mReason keeps its previous value. An empty Result makes
     * substring throw, and that exception is caught in respone.
     */
    public JSONObject getResultState(String jsonResult) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(jsonResult);
            if (jo.has("Result")) {
                String result = jo.getString("Result");
                mReturnCode = result.substring(0, 1);
                mResultState = !mReturnCode.equals("0");
                if (result.length() > 2) {
                    mReason = result.substring(2, result.length());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Turns the one-character code from the last parsed Result into an int with Method.str2int.
     */
    public int getReturnCode() {
        return Method.str2int(mReturnCode);
    }

    /**
     * 统一返回处理，解析结果后回调监听器
     */
    @Override
    public void respone(Object result, int bType) {
        // Long replies are logged only up to their first 500 characters.
        if (showLog) {
            if (result == null) {
                Log.e(TAG, "接口已经返回结果：" + bType + "返回数据为null");
            } else if (result.toString().length() < 500) {
                Log.e(TAG, "接口已经返回结果：" + bType + result);
            } else {
                Log.e(TAG, "接口已经返回结果：" + bType + result.toString().substring(0, 500));
            }
        }
        String jsonResult = null;
        try {
            if (result != null) {
                jsonResult = result.toString();
                JSONObject jo = getResultState(jsonResult);
                // Runs before the listener call, so the time reply triggers the retry and is not
                // passed to OnFinish.
                recodeSystemTime(jo, bType);
                if (mListener != null && bType != GET_SYSTEM_TIME) {// 系统自动掉，不能整出去
                    mListener.OnFinish(jo, mResultState, mReason, bType);
                }
            } else {
                // A null reply is reported with the business type from what, not the bType it came
                // with.
                WebServiceException e = new WebServiceException();
                e.failResult = mReason;
                fatal(e, what);
            }
        } catch (Exception e) {// 基本的配置，json解析对错
            WebServiceException ex = new WebServiceException();
            ex.failResult = mReason;
            fatal(ex, what);
        }
    }

    /**
     * 接口请求异常
     * @param bType
     */
    private void fatal(Exception e, int bType) {
        e.printStackTrace();
        if (mListener != null) {
            mListener.OnFatal(e, bType);
        }
    }

    /**
     * Business type of the latest request sent through request, reused by the retry and by fatal
     * reports.
     */
    private int what = -1;
    private static final int GET_SYSTEM_TIME = 249;
    /**
     * Last value passed to getKey, so the rebuilt verify code uses the business type the caller
     * keyed with.
     */
    private int bType = -1;

    /**
     * 记录系统时间，并用新的校验码重新发起原请求
     */
    private void recodeSystemTime(JSONObject jo, int bType) throws Exception {
        if (bType == GET_SYSTEM_TIME) {
            // A reply without Time leaves SYS_TIME null and throws, which respone reports as
            // fatal.
            SYS_TIME = jo.has("Time") ? jo.getString("Time") : null;
            if (SYS_TIME == null) throw new JSONException("Time");
            // mParameter must hold JSON object text here, otherwise the parse throws and the
            // request is reported as fatal.
            JSONObject join = new JSONObject(mParameter);
            join.remove(VerifyCode);
            join.put(VerifyCode, this.getKey(this.bType));
            mParameter = join.toString();
            // Resends with mMethod and the rewritten mParameter, and now getSystemTime returns
            // true.
            request(what);
        }
    }

    /**
     * onRequest signals that a call was dispatched, OnFinish carries a parsed reply and OnFatal
     * carries a failure.
     */
    public interface OnRequestListener {
        public void onRequest();

        public void OnFatal(Exception e, int bType);

        public void OnFinish(JSONObject jo, boolean resultState, String reason, int bType);
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

}
