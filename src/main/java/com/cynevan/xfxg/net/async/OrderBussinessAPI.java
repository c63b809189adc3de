/*
 * Builds and sends the order, payment, shopping-cart, certificate and saved-address requests for
 * the "OrderBussiness" web method. Each public call writes one request body into the inherited
 * mParameter, mostly by concatenating base-class JSON helpers from makeJsonHead to makeJsonTail,
 * and then calls request with a code. The bType field in the body tells the server which operation
 * to run. The code passed to request can differ from bType, as with the client-side codes below.
 * Because every call overwrites mParameter, each request body must be built and sent before the
 * next one.
 */
package com.cynevan.xfxg.net.async;

import android.content.Context;

import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.moudle.user.AddressInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the bType constants both as the server's operation number and, by default, as the code the
 * OnRequestListener gets back with the reply.
 */
public class OrderBussinessAPI extends BasicWebServiceAPI {

    public static final int SUBMIT_ORDER = 1;
    public static final int CANCEL_ORDER = 2;
    public static final int GET_ALL_ORDER = 4;
    public static final int GET_ONE_ORDER = 5;
    public static final int UPDATE_ORDER = 7;
    public static final int ELECTRI_PAY = 6;
    public static final int GET_ELECTRI_REMAIN = 8;
    public static final int SEND_ORDER_EMAIL = 9;
    public static final int SEND_PAYED_EMAIL = 10;
    public static final int GET_CERT_LOCATION = 11;
    public static final int GET_CERT_TYPE = 12;
    public static final int GET_GWC_INFO = 13;
    public static final int UPDATE_GWC_INFO = 14;
    public static final int DELETE_ORDER = 15;
    public static final int GET_ORDER_STATE = 16;
    public static final int GET_SERVER_ADDRESS = 17;
    public static final int MANAGE_SERVER_ADDRESS = 18;
    public static final int NOTIFY_SERVER_ALI = 19;

    /**
     * The three address codes are all sent to the server as bType MANAGE_SERVER_ADDRESS, with EaOp
     * 1, 2 or 3. They are passed only to request, so the listener can tell an add, delete or
     * modify reply apart.
     */
    public static final int ADD_SERVER_ADDRESS = 180;
    public static final int DELETE_SERVER_ADDRESS = 181;
    public static final int MODIFY_SERVER_ADDRESS = 182;
    // request codes used only on the client side
    public static final int GET_PAYED_ORDER = 66;
    /**
     * Paged list calls are sent as GET_ALL_ORDER, but the reply is delivered under 65 or 66
     * depending on the pay status asked for.
     */
    public static final int GET_NOT_PAY_ORDER = 65;
    public static final int DELETE_PHOTO = 33;
    public final static String FEE = "Fee";
    public final static String TradeNo = "trade_no";
    public final static String OpType = "Optype";
    public final static String DELETE_GWC = "DeleteShoppingCarSign";
    private final String bType = "bType";
    private final String ORDER_NO = "OrderNo";
    private final String PayStatus = "PayStatus";
    private final String Cursor = "Curosr";
    private final String DeleteType = "DeleteType";
    private final String PIC_INFO = "PicInfo";
    private final String VERIFY_CODE = "VerifyCode";
    private final String PID = "Pid";
    private final String SOFT_TYPE = "SoftType";
    /**
     * PayStatus value "2" asks for both paid and unpaid orders, as in get_all_order_by_Imie.
     */
    private final String ANDROID = "3";
    private final String PayStatus_all = "2";
    public boolean showDialog = true;
    private final String Receiver = "Receiver";
    private final String Phone = "Phone";
    private final String Province = "Province";
    private final String City = "City";
    private final String Address = "Address";
    private final String Postcode = "Postcode";
    private final String Totalmoney = "TotalMoney";
    private final String MailFee = "MailFee";
    private final String Email = "Email";
    private final String Seqid = "Seqid";
    private final String DefaultSign = "DefaultSign";

    /**
     * Points every request at the "OrderBussiness" method and names "bType" as the key that
     * carries the operation number; mParameter stays empty until a request method fills it.
     */
    public OrderBussinessAPI(Context context, OnRequestListener listener) {
        super(context, listener);
        mMethod = "OrderBussiness";
        mParameter = "";
        REQUEST_TYPE = bType;// 类型
    }

    /**
     * 提交订单
     *
     * @param totalMoney  订单金额
     * @param PicNumlists 图片ID列表 用,分割
     * @param email       邮件地址
     * @param mailfee     邮件费用
     */
    public void saveOrderList(int totalMoney, String PicNumlists, String email, int mailfee) {
        // Sends empty strings for receiver, phone, province, city and address. Passes save_gwc as
        // false, so DeleteShoppingCarSign becomes "1".
        saveOrderList("", "", "", "", "", totalMoney, PicNumlists, email, mailfee, false);
    }

    /**
     * 提交订单
     *
     * @param Receiver    收件人
     * @param Phone       联系方式
     * @param Province    联系 省份
     * @param City        联系 城市
     * @param Address     联系 地址
     * @param totalMoney  订单金额
     * @param PicNumlists 图片ID列表 用,分割
     * @param email       邮件地址
     * @param mailfee     邮件费用
     * @param save_gwc    是否保留购物车
     */
    public void saveOrderList(String Receiver, String Phone, String Province, String City,
                              String Address, int totalMoney, String PicNumlists, String email,
                              int mailfee, boolean save_gwc) {
        // PicNumlists is a comma-separated ID string handed to makeJsonArray.
        // DeleteShoppingCarSign is the inverse of save_gwc: true keeps the cart ("0"), false
        // clears it ("1").
        mParameter = makeJsonHead(bType, SUBMIT_ORDER)
                + makeKeyJson(SUBMIT_ORDER)
                + makeJson(UidType, getUidType()) + makeJson(Uid, getUid())
                + makeJson(IMIE, mIMIE)
                + makeJson("Receiver", Receiver)
                + makeJson("Phone", Phone)
                + makeJson("Province", Province)
                + makeJson("City", City)
                + makeJson("Address", Address)
                + makeJson("TotalMoney", totalMoney)
                + makeJsonArray("PicInfo", PicNumlists)
                + makeJson("MailFee", mailfee)
                + makeJson(SOFT_TYPE, "3")
                + makeJson("DeleteShoppingCarSign", save_gwc ? "0" : "1")
                + makeJsonTail("Email", email);
        request(SUBMIT_ORDER);
    }

    /**
     * 发送包含pid的邮件。
     *
     * @param payedOrderNo 订单号
     */
    public void sendPayedEmail(String payedOrderNo) {
        sendEmail(payedOrderNo, SEND_PAYED_EMAIL);
    }

    /**
     * 发送不含pid的邮件。
     *
     * @param payedOrderNo 订单号
     */
    public void sendOrderEmail(String payedOrderNo) {
        sendEmail(payedOrderNo, SEND_ORDER_EMAIL);
    }

    /**
     * Shared by both email calls; only the bType and request code differ (9 or 10). The order
     * number is upper-cased, and a null number throws NullPointerException here.
     */
    private void sendEmail(String payedOrderNo, int what) {
        mParameter = makeJsonHead(bType, what)
                + makeKeyJson(what)
                + makeJsonTail("OrderNo", payedOrderNo.toUpperCase());
        request(what);

    }

    /**
     * Reuses the SEND_PAYED_EMAIL operation but leaves OrderNo empty and names the item by Pid,
     * adding the user id.
     */
    public void sendPidEmail(String pid) {
        mParameter = makeJsonHead(bType, SEND_PAYED_EMAIL)
                + makeJson(Uid, getUid())
                + makeKeyJson(SEND_PAYED_EMAIL)
                + makeJson("OrderNo", "")
                + makeJsonTail("Pid", pid);
        request(SEND_PAYED_EMAIL);
    }

    /**
     * 更新订单
     *
     * @param OrderNo    订单号
     * @param totalmoney 订单总金额
     * @param postfee    邮费
     * @param email      邮箱地址
     */
    public void updateOrderList(String OrderNo, int totalmoney, String picInfoList, String email, int postfee) {
        // This overload takes postfee last but forwards it as the third argument. All address
        // fields go out as empty strings.
        updateOrderList(OrderNo, totalmoney, postfee, "", "", "", "", "", picInfoList, email);
    }

    /**
     * 更新订单
     *
     * @param OrderNo    订单号
     * @param totalmoney 订单总金额
     * @param postFee    邮费
     * @param Receiver   快递接收者
     * @param province   快递省名
     * @param city       快递市名
     * @param Address    快递地址
     * @param email      邮箱地址
     */
    public void updateOrderList(String OrderNo, int totalmoney, int postFee, String Receiver,
                                String province, String city, String Address, String Phone,
                                String picInfoList, String email) {
        // The body opens with the upper-cased OrderNo and closes with bType, so key order is not
        // fixed across calls.
        mParameter = makeJsonHead(ORDER_NO, OrderNo.toUpperCase())
                + makeJson(IMIE, mIMIE)
                + makeJson(Uid, getUid())
                + makeJsonArray("PicInfo", picInfoList)
                + makeJson("Receiver", Receiver)
                + makeKeyJson(UPDATE_ORDER)
                + makeJson("Province", province)
                + makeJson("City", city)
                + makeJson("Address", Address)
                + makeJson("Phone", Phone)
                + makeJson("TotalMoney", totalmoney)
                + makeJson("MailFee", postFee)
                + makeJson("Email", email)
                + makeJson(SOFT_TYPE, "3")
                + makeJsonTail(bType, UPDATE_ORDER);
        request(UPDATE_ORDER);
    }

    /**
     * 在未付款的订单中删除照片
     *
     * @param picID 照片ID
     */
    public void deletePhoto(String picID) {
        // Sends DeleteType as CANCEL_ORDER (2), and the photo ID travels under the OrderNo key.
        mParameter = makeJsonHead(bType, DELETE_PHOTO)
                + makeKeyJson(DELETE_PHOTO) + makeJson(DeleteType, CANCEL_ORDER)
                + makeJsonTail(ORDER_NO, picID);
        request(DELETE_PHOTO);

    }

    /**
     * 删除我的订单中某一条。
     *
     * @param orderNo 订单号
     */
    public void deleteOrder(String orderNo) {
        // CheckCode is the MD5 of the order number followed by a constant string, so the server
        // can match it against the OrderNo sent beside it. The number is used exactly as passed,
        // not upper-cased.
        mParameter = makeJsonHead(bType, DELETE_ORDER)
                + makeKeyJson(DELETE_ORDER)
                + makeJson("CheckCode", Method.md5(orderNo + "ORDER_DELETE_SALT_PLACEHOLDER"))
                + makeJsonTail(ORDER_NO, orderNo);

        request(DELETE_ORDER);
    }

    /**
     * 支付订单
     *
     * @param Orderno 订单号
     */
    public void payOrder(String Orderno) {

    }

    public void getPayedOrder(int Cursor) {
        // Example: getPayedOrder(0) sends PayStatus 1 with Curosr 0 as GET_ALL_ORDER, and the
        // reply arrives under code 66.
        getOrderLists(GET_PAYED_ORDER, 1, Cursor);
    }

    public void getNotPayOrder(int Cursor) {
        getOrderLists(GET_NOT_PAY_ORDER, 0, Cursor);
    }

    @Override
    public int getUidType() {
        // Collapses the login type to two values: 1 stays 1, and any other value (for example 3)
        // is sent as 0.
        return LoginManager.getInstance().UidType != 1 ? 0 : 1;
    }

    /**
     * The IMIE field is sent empty here, so the list is selected by Uid and UidType. The cursor
     * lets the caller page: 0 starts from the first order, and later pages pass the cursor value
     * the server returned.
     */
    public void getOrderLists(int what, int isPayed, int cursor) {
        mParameter = makeJsonHead(bType, GET_ALL_ORDER)
                + makeJson(IMIE, "")
                + makeJson(UidType, getUidType())
                + makeJson(Cursor, cursor)
                + makeKeyJson(GET_ALL_ORDER)
                + makeJson(SOFT_TYPE, "3")
                + makeJson(Uid, getUid())
                + makeJsonTail(PayStatus, isPayed);
        request(what);

    }

    /**
     * 列出订单接口GetAllOrder
     *
     * @param -手机唯一标识=
     *              手机唯一标识
     * @param -分页条件=
     *              根据分页大小与游标值得到用户的订单列表 游标为0
     *              表示从头开始把全部订单列表完整的获取下来，
     *              当请求一次过后，会返回一个游标值，下次获取则传入该游标的值而返回下一页的数据
     * @param -唯一码类型=
     *              0 = IMIE 1=微信号 3=QQ
     * @param -需要的状态(string) 1=已付款 0=未付款 2= 已付款＋未付款
     */
    public void get_all_order_by_Imie() {
        // Unlike getOrderLists, this sends the device IMIE and no cursor, asking for paid and
        // unpaid orders together.
        mParameter = makeJsonHead(bType, GET_ALL_ORDER)
                + makeJson(IMIE, mIMIE)
                + makeJson(UidType, getUidType())
                + makeKeyJson(GET_ALL_ORDER)
                + makeJson(Uid, getUid())
                + makeJsonTail(PayStatus, PayStatus_all);
        request(GET_ALL_ORDER);
    }

    /**
     * 获取列表详细信息
     *
     * @param orderid 订单号。当Orderno为空的时候，根据IMIE/微信号/QQ查询的订单列表，否则查询单个订单的详细信息
     */
    public void getOrderDetail(String orderid) {
        // A null orderid throws on toUpperCase before any request is made.
        mParameter = makeJsonHead(bType, GET_ONE_ORDER)
                + makeKeyJson(GET_ONE_ORDER)
                + makeJsonTail(ORDER_NO, orderid.toUpperCase());
        request(GET_ONE_ORDER);
    }

    public void modifyAddress() {
    }

    /**
     * 获取订单邮寄状态
     **/
    public void getStatu() {
        // Sent as UPDATE_ORDER with only identity fields, so its reply comes back under the same
        // code 7 as updateOrderList.
        mParameter = makeJsonHead(bType, UPDATE_ORDER)
                + makeJson(IMIE, mIMIE)
                + makeKeyJson(UPDATE_ORDER)
                + makeJson(UidType, getUidType())
                + makeJsonTail(Uid, getUid());
        request(UPDATE_ORDER);
    }

    public void elec_Pay(String OrderNo, String VerifyCode) {
        // Pays an order with the verify code supplied by the caller; the order number is
        // upper-cased as in the other single-order calls.
        mParameter = makeJsonHead(bType, ELECTRI_PAY)
                + makeJson(ORDER_NO, OrderNo.toUpperCase())
                + makeJson(VERIFY_CODE, VerifyCode)
                + makeKeyJson(ELECTRI_PAY)
                + makeJsonTail(Uid, getUid());
        request(ELECTRI_PAY);

    }

    /**
     * 获取兴付币的余额
     */
    public void get_elec_remain() {
        String s = "PAY_KEY_PLACEHOLDER";
        // VerifyCode is the MD5 of the user id followed by the local constant s, so it changes
        // with each user.
        mParameter = makeJsonHead(bType, GET_ELECTRI_REMAIN)
                + makeJson(VERIFY_CODE, Method.md5(getUid() + s))
                + makeKeyJson(GET_ELECTRI_REMAIN)
                + makeJsonTail(Uid, getUid());
        request(GET_ELECTRI_REMAIN);
    }

    public void get_cert_location(String Pid) {
        // Both certificate lookups send only the Pid and differ solely in bType (11 or 12).
        mParameter = makeJsonHead(bType, GET_CERT_LOCATION)
                + makeKeyJson(GET_CERT_LOCATION)
                + makeJsonTail(PID, Pid);
        request(GET_CERT_LOCATION);
    }

    public void get_cert_type(String Pid) {
        mParameter = makeJsonHead(bType, GET_CERT_TYPE)
                + makeKeyJson(GET_CERT_TYPE)
                + makeJsonTail(PID, Pid);
        request(GET_CERT_TYPE);
    }

    public void get_gwc_info() {
        mParameter = makeJsonHead(bType, GET_GWC_INFO)
                + makeJson(Uid, getUid())
                + makeKeyJson(GET_GWC_INFO)
                + makeJsonTail(SOFT_TYPE, "3");
        request(GET_GWC_INFO);
    }

    public void update_gwc_info(String PIcInfo) {
        // PIcInfo goes through makeJsonArray, the same conversion used for PicInfo when submitting
        // an order.
        mParameter = makeJsonHead(bType, UPDATE_GWC_INFO)
                + makeJson(Uid, getUid())
                + makeKeyJson(UPDATE_GWC_INFO)
                + makeJsonArray(PIC_INFO, PIcInfo)
                + makeJsonTail(SOFT_TYPE, "3");
        request(UPDATE_GWC_INFO);
    }

    public void get_order_state(String orderno) {
        mParameter = makeJsonHead(bType, GET_ORDER_STATE)
                + makeKeyJson(GET_ORDER_STATE)
                + makeJsonTail(ORDER_NO, orderno);
        request(GET_ORDER_STATE);
    }

    public void get_server_address() {
        mParameter = makeJsonHead(bType, GET_SERVER_ADDRESS)
                + makeKeyJson(GET_SERVER_ADDRESS)
                + makeJsonTail(Uid, getUid());
        request(GET_SERVER_ADDRESS);
    }

    public void add_server_address(AddressInfo address, boolean isDefault) {
        // Address is District and Street joined by a space. DefaultSign is "1" when isDefault is
        // true and "0" otherwise.
        mParameter = makeJsonHead(bType, MANAGE_SERVER_ADDRESS)
                + makeKeyJson(MANAGE_SERVER_ADDRESS)
                + makeJson(Uid, getUid())
                + makeJson("EaOp", "1") // 1 add 2 delete 3 modify
                + makeJson("Receiver", address.ManName)
                + makeJson("Province", address.Province)
                + makeJson("City", address.City)
                + makeJson("Address", address.District + " " + address.Street)
                + makeJson("Postcode", address.postalcode)
                + makeJson("Phone", address.PhoneNum)
                + makeJson("Email", address.Email)
                + makeJsonTail("DefaultSign", isDefault ? "1" : "0");
        request(ADD_SERVER_ADDRESS);
    }

    public void delete_server_address(String Seq_id) {
        // Delete needs only the Seqid of the stored address, with EaOp "2".
        mParameter = makeJsonHead(bType, MANAGE_SERVER_ADDRESS)
                + makeJson(Uid, getUid())
                + makeJson("EaOp", "2")
                + makeKeyJson(MANAGE_SERVER_ADDRESS)
                + makeJsonTail("Seqid", Seq_id);
        request(DELETE_SERVER_ADDRESS);
    }


    public void modify_server_address(AddressInfo info, boolean isDefault) {
        // Carries the record's id as Seqid so the server updates that entry. Address here is
        // District followed directly by Street.
        mParameter = makeJsonHead(bType, MANAGE_SERVER_ADDRESS)
                + makeKeyJson(MANAGE_SERVER_ADDRESS)
                + makeJson(Uid, getUid())
                + makeJson("EaOp", "3")
                + makeJson("Seqid", info.id)
                + makeJson("Receiver", info.ManName)
                + makeJson("Province", info.Province)
                + makeJson("City", info.City)
                + makeJson("Address", info.District + info.Street)
                + makeJson("Postcode", info.postalcode)
                + makeJson("Phone", info.PhoneNum)
                + makeJson("Email", info.Email)
                + makeJsonTail("DefaultSign", isDefault ? "1" : "0");
        request(MODIFY_SERVER_ADDRESS);
    }

    public void notify_server(String payid, String fee, String outpayid) {
        // Builds the body with JSONObject instead of the string helpers, and sends no Uid. The
        // verify value comes from getKey for NOTIFY_SERVER_ALI.
        JSONObject json = new JSONObject();
        try {
            json.put(bType, NOTIFY_SERVER_ALI);
            json.put("PayId", payid);
            json.put(FEE, fee);
            json.put("OutPayId", outpayid);
            json.put(VerifyCode, getKey(NOTIFY_SERVER_ALI));
        } catch (JSONException e) {
            // If a put fails, the exception is only printed, and whatever keys were already added
            // are still sent below.
            e.printStackTrace();
        }
        mParameter = json.toString();
        request(NOTIFY_SERVER_ALI);
    }

}
