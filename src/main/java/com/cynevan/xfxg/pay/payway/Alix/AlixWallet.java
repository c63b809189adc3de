/*
 * Runs an order payment through an external secure-pay app in two stages. pay() checks that the
 * pay service is installed, then posts the order fields to a trade endpoint on an HttpThread; the
 * reply arrives through onStart and onResult, which move to the UI thread. startPay() reads
 * is_success, sign and content from the returned XML and hands a signed order string to
 * MobileSecurePayer. That payer reports back to mHandler with what 1, where the resultStatus code
 * is cut out, the signature is checked, a matching dialog is shown and the listener gets the
 * message and code.
 */
package com.cynevan.xfxg.pay.payway.Alix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.http.HttpPostRequest;
import com.cynevan.baselib.http.HttpThread;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.WebServiceConfig;
import com.cynevan.xfxg.pay.payway.Alix.Package.BaseHelper;
import com.cynevan.xfxg.pay.payway.Alix.Package.MobileSecurePayHelper;
import com.cynevan.xfxg.pay.payway.Alix.Package.MobileSecurePayer;
import com.cynevan.xfxg.pay.payway.Alix.Package.ResultChecker;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AlixWallet implements HttpPostRequest.OnHttpPostRequestListener
{
    // 个人支付宝相关的错误代码
    public final static String CODE_SUCCESS = "9000";
    /**
     * These codes are matched by exact string equality against the status cut out of
     * resultStatus={...} in mHandler; a status matching none of them shows no status dialog.
     */
    public final static String CODE_SYSTEM_ABNORMAL = "4000";
    public final static String CODE_DATAFORM_INCORRECT = "4001";
    public final static String CODE_ACCOUNT_LOCKED = "4003";
    public final static String CODE_ACCOUNT_REMOVE = "4004";
    public final static String CODE_BOUND_FAILorNOTBOUND = "4005";
    public final static String CODE_ORDER_PAY_FAIL = "4006";
    public final static String CODE_REBOUND_ACCOUNT = "4010";
    public final static String CODE_ALIX_SERVER_UPDATING = "6000";
    public final static String CODE_CANCEL_IN_HALF = "6001";
    public final static String CODE_NETWORK_ABNORMAL = "6002";

    /**
     * Element names looked up by Method.getXmlNode in startPay; result is read first, and the
     * other three are read from inside it.
     */
    private final static String IS_SUCCESS = "is_success";
    private final static String SIGN = "sign";
    private final static String CONTENT = "content";
    private final static String RESULT = "result";

    // 事件监听器
    public interface onAlixWalletListener
    {
        /**
         * Called from mHandler on message 1 with the message and the extracted status code, and
         * with (null, null) when handling throws outside the inner try.
         */
        public void alixPaystatue(Message msg, String tradeStatus);
    }

    /**
     * Optional; each callback site checks it for null, so with no listener the outcome is only
     * shown as dialogs.
     */
    private onAlixWalletListener listener = null;
    // 进度条
    private ProgressDialog dialog;

    // 拍摄系统上下文
    private Activity mActivity = null;
    // 订单号
    private String mOut_trade_no = "";
    // 支付金额
    private double mTotal_fee = 0;
    // 商品名称
    private String mSubject = "";
    // 商品描述
    private String mBody = "";

    /**
     * @param activity  当前上下文
     * @param orderNo   订单号
     * @param total_fee 支付金额
     * @param goods     商品名称
     * @param detail    商品描述
     */
    public AlixWallet(Activity activity, String orderNo, double total_fee, String goods, String detail)
    {

        mActivity = activity;
        mTotal_fee = total_fee;
        mOut_trade_no = orderNo;
        mSubject = goods;
        mBody = detail;

        // Needs mActivity already assigned, since it passes it to Method.createProgressDialog.
        init();
    }

    public String getOrderNo()
    {
        return mOut_trade_no;
    }

    public void setOrderNo(String orderNo)
    {
        this.mOut_trade_no = orderNo;
    }

    public double getTotal_fee()
    {
        return mTotal_fee;
    }

    /**
     * Takes an int, which widens into the double fee field; pay() sends it through String.valueOf,
     * so 12 is sent as 12.0.
     */
    public void setTotal_fee(int total_fee)
    {
        this.mTotal_fee = total_fee;
    }

    public String getGoods()
    {
        return mSubject;
    }

    public void setGoods(String goods)
    {
        this.mSubject = goods;
    }

    public String getDetail()
    {
        return mBody;
    }

    public void setDetail(String detail)
    {
        this.mBody = detail;
    }

    public void setOnAlixWalletListener(onAlixWalletListener walletListener)
    {
        this.listener = walletListener;
    }

    private void init()
    {
        Method.createProgressDialog(mActivity, "请求中...");
    }

    /**
     * 订单支付
     */
    public void pay()
    {
        // check to see if the MobileSecurePay is already installed.
        // 检测安全支付服务是否安装
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mActivity);
        // When the pay service is missing, pay() returns with no request, toast or listener call.
        boolean isMobile_spExist = mspHelper.detectMobile_sp();
        if (!isMobile_spExist)
            return;

        try
        {
            // 获取token
            String[] key = {"orderno", "subject", "body", "total_fee"};
            // Keys and values are matched by position, so both arrays must keep the same order;
            // subject and body are URL-encoded with the platform default charset, while the order
            // number and fee are sent as they are.
            String[] value = {mOut_trade_no, URLEncoder.encode(mSubject),
                    URLEncoder.encode(mBody), String.valueOf(mTotal_fee)};
            HttpThread thread = new HttpThread();
            String token_url = "";
            // WebServiceConfig.para selects the endpoint: 0 and 1 each map to a fixed address, and
            // any other value leaves token_url empty, which the thread is still started with.
            switch (WebServiceConfig.para)
            {
                case 0:
                    token_url = "http://192.168.0.10/XFPhoneService/Trade.aspx";
                    break;
                case 1:
                    token_url = "http://203.0.113.10/xfpws/Trade.aspx";
                    break;
                default:
                    break;
            }
            thread.setUrl(token_url);
            // Registers this object so the thread's start and result callbacks reach onStart and
            // onResult below.
            thread.setOnHttpPostRequestListener(this);
            thread.setKey(key);
            thread.setValue(value);
            thread.start();
        } catch (Exception ex)
        {
            // Reached if building or starting the request throws, for example during URL encoding;
            // the user sees a short remote-call-failed toast.
            ex.printStackTrace();
            Toast.makeText(mActivity, R.string.remote_call_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart()
    {
        // Dialog work is posted to the UI thread; the dialog is shown only when one has been set.
        mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (dialog != null)
                {
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onResult(final String result)
    {
        // Dismisses the request dialog, then parses the reply on the UI thread; exceptions from
        // startPay are printed and swallowed, so the listener hears nothing in that case.
        mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }

                try
                {
                    startPay(result);
                } catch (Exception e)
                {
                    e.printStackTrace();

                }
            }
        });
    }

    public void startPay(String result)
    {
        // A null reply does nothing: no toast and no listener call.
        if (result != null)
        {
            // The whole reply is URL-decoded before XML parsing, so encoded markup such as
            // %3Cresult%3E becomes <result>.
            result = URLDecoder.decode(result);

            String isSuccess = null;
            String mysign = null;
            String content = null;

            // 解析返回的xml里面的参数，并对各个参数进行赋值
            try
            {
                final String TRUE = "T";

                // result is narrowed to the inner text of the result element, and the other three
                // fields are read from that text rather than from the full reply.
                result = Method.getXmlNode(result, RESULT); // <result />
                isSuccess = Method.getXmlNode(result, IS_SUCCESS);
                mysign = Method.getXmlNode(result, SIGN);
                content = Method.getXmlNode(result, CONTENT);

            } catch (Exception e)
            {
                e.printStackTrace();
                // Any parse exception ends the payment here with a long generic error toast.
                Toast.makeText(mActivity, "出错了...", Toast.LENGTH_LONG).show();
                return;
            }

            // is_success must be exactly T; otherwise the text after its first two characters is
            // shown, so a value like F:reason would show reason.
            if (!isSuccess.equals("T"))
            {
                // 未能成功获取token
                Toast.makeText(mActivity, isSuccess.substring(2),
                        Toast.LENGTH_LONG).show();
            } else
            {
                // 这里需要对mysign进行url编码
                mysign = URLEncoder.encode(mysign);
                // 根据协议的规则拼接成一个符合地址要求的字符串（msp框架识别此字符串）
                String orderInfo = content + "&sign=" + "\"" + mysign + "\""
                        + "&" + getSignType();
                // 开始调用MobileSecurePayHelp进行操作

                MobileSecurePayer msp = new MobileSecurePayer();

                // orderInfo has the form content&sign="<encoded sign>"&sign_type="RSA"; the result
                // comes back to mHandler as a message whose what is 1, the only case the handler
                // acts on.
                boolean bRet = msp.pay(orderInfo, mHandler,
                        1, mActivity);

                // Only a started payment replaces any current progress with the paying progress,
                // which mHandler closes when the result arrives.
                if (bRet)
                {
                    // show the progress bar while paying
                    closeProgress();
                    mProgress = BaseHelper.showProgress(mActivity, null, "正在支付",
                            false, true);
                }
            }
        }
    }

    /**
     * @return 签名类型
     */
    String getSignType()
    {
        // Appended last to orderInfo; the quotes around RSA are part of the returned string.
        return "sign_type=\"RSA\"";
    }

    /**
     * Paying progress shown by startPay and cleared by closeProgress; null means none is showing.
     */
    private ProgressDialog mProgress = null;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * messages are handled on that thread.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            try
            {
                // msg.obj is cast to String; any other type throws into the outer catch, which
                // reports (null, null).
                String strRet = (String) msg.obj;

                Log.e(mActivity.toString(), strRet);

                switch (msg.what)
                {
                    case 1:
                    {
                        closeProgress();

                        BaseHelper.log(mActivity.toString(), strRet);

                        // Worked example: for resultStatus={9000};memo={...}, the start is 0 + 14
                        // = 14 and the end is the index of };memo=, which is 18, so substring(14,
                        // 18) gives 9000. If };memo= is missing, the end is -1 and substring
                        // throws into the outer catch.
                        String tradeStatus = "resultStatus={";
                        int imemoStart = strRet.indexOf("resultStatus=");
                        imemoStart += tradeStatus.length();
                        int imemoEnd = strRet.indexOf("};memo=");
                        tradeStatus = strRet.substring(imemoStart, imemoEnd);

                        try
                        {
                            // Signature checking runs on the full result string; a return of 1
                            // shows the sign-check-failed dialog and skips the status dialogs.
                            ResultChecker resultChecker = new ResultChecker(strRet);
                            int retVal = resultChecker.checkSign();

                            if (retVal == 1)
                            {
                                BaseHelper.showDialog(
                                        mActivity,
                                        "提示",
                                        mActivity.getResources().getString(
                                                R.string.check_sign_failed),
                                        android.R.drawable.ic_dialog_alert);
                            } else
                            {
                                // Codes are compared in this fixed order; each known code maps to
                                // one dialog text, and an unknown code shows nothing.
                                if (tradeStatus.equals(CODE_SUCCESS))
                                {
                                    BaseHelper.showDialog(mActivity, "提示",
                                            "支付成功", R.drawable.infoicon);
                                } else if (tradeStatus.equals(CODE_SYSTEM_ABNORMAL))
                                {
                                    BaseHelper.showDialog(mActivity, "提示",
                                            "用户取消支付操作", R.drawable.infoicon);
                                } else if (tradeStatus.equals(CODE_DATAFORM_INCORRECT))
                                {
                                    BaseHelper.showDialog(mActivity, "提示",
                                            "数据格式不正确", R.drawable.infoicon);
                                } else if (tradeStatus.equals(CODE_ACCOUNT_LOCKED))
                                {
                                    BaseHelper.showDialog(mActivity, "提示",
                                            "该用户绑定的支付宝账户被冻结或不允许支付", R.drawable.infoicon);
                                } else if (tradeStatus.equals(CODE_ACCOUNT_REMOVE))
                                {
                                    BaseHelper.showDialog(mActivity, "提示",
                                            "该用户已解除绑定", R.drawable.infoicon);
                                } else if (tradeStatus.equals(CODE_BOUND_FAILorNOTBOUND))
                                {
                                    BaseHelper.showDialog(mActivity, "提示",
                                            "绑定失败或没有绑定", R.drawable.infoicon);
                                } else if (tradeStatus.equals(CODE_ORDER_PAY_FAIL))
                                {
                                    BaseHelper.showDialog(mActivity, "提示",
                                            "订单支付失败", R.drawable.infoicon);
                                } else if (tradeStatus.equals(CODE_REBOUND_ACCOUNT))
                                {
                                    BaseHelper.showDialog(mActivity, "提示",
                                            "重新绑定账户", R.drawable.infoicon);
                                } else if (tradeStatus.equals(CODE_ALIX_SERVER_UPDATING))
                                {
                                    BaseHelper.showDialog(mActivity, "提示",
                                            "支付服务正在进行升级操作", R.drawable.infoicon);
                                } else if (tradeStatus.equals(CODE_CANCEL_IN_HALF))
                                {
                                    BaseHelper.showDialog(mActivity, "提示",
                                            "操作取消", R.drawable.infoicon);
                                } else if (tradeStatus.equals(CODE_NETWORK_ABNORMAL))
                                {
                                    BaseHelper.showDialog(mActivity, "提示",
                                            "网络连接异常", R.drawable.infoicon);
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            // If sign checking or a dialog throws, the raw result string itself is
                            // shown.
                            BaseHelper.showDialog(mActivity, "提示", strRet,
                                    R.drawable.infoicon);
                        } finally
                        {
                            // finally passes the status to the listener whether sign checking
                            // passed, failed or threw.
                            if (listener != null)
                            {
                                listener.alixPaystatue(msg, tradeStatus);
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }

                // Runs after case handling for every what value.
                super.handleMessage(msg);
            } catch (Exception e)
            {
                e.printStackTrace();
                // Reached for failures before the inner try, such as a bad cast or a missing memo
                // marker, and also when the listener itself throws; the listener is then called
                // with (null, null).
                if (listener != null)
                {
                    listener.alixPaystatue(null, null);
                }

            }
        }
    };

    /**
     * 关闭进度栏
     */
    void closeProgress()
    {
        try
        {
            if (mProgress != null)
            {
                // Dismissal is posted with runOnUiThread because closeProgress is called from both
                // startPay and mHandler.
                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mProgress.dismiss();
                    }
                });

                // Clearing the field makes a repeated call skip the dismiss.
                mProgress = null;
            }
        } catch (Exception e)
        {
            // Failures while closing are printed and ignored, so result handling continues.
            e.printStackTrace();
        }
    }

    /**
     * 返回一个订单号，在本类中没有使用，并没有给订单号赋值，而是直接使用View传过来的订单号
     *
     * @return 返回一个订单号
     */
    String getOutTradeNo()
    {
        // Builds a key from month-to-second time plus a random int and keeps the first 15
        // characters, e.g. 0315142530 + 1234567890 gives 031514253012345.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        Date date = new Date();
        String strKey = format.format(date);

        Random r = new Random();
        strKey = strKey + r.nextInt();
        strKey = strKey.substring(0, 15);
        return strKey;
    }

}
