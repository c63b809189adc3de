/*
 * Builds request strings for the order service and sends them through the inherited request call.
 * Each public operation follows one pattern: a StringBuilder joins a head fragment, a key
 * fragment, field fragments and a tail fragment from the base-class helpers. The joined string is
 * stored in the inherited mParameter field. request is then called with an integer code. The
 * operations cover orders, email notices, online balance and payment, certificate lookups, cart
 * photos and delivery addresses, all tied to the user through getUid and the overridden
 * getUidType.
 */
package com.cynevan.xfxg.net.sync;

import android.content.Context;

import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.moudle.user.AddressInfo;

public class OrderBussinessAPI_sync extends BasicWebServiceAPI_sync {
	/**
	 * Codes passed only to request by the three address methods; the payload itself always carries
	 * MANAGE_SERVER_ADDRESS as its bType.
	 */
	public static final int ADD_SERVER_ADDRESS = 180;
	public static final int DELETE_SERVER_ADDRESS = 181;
	public static final int MODIFY_SERVER_ADDRESS = 182;

	/**
	 * Payload key for the cart flag in saveOrderList; it is "1" when save_gwc is false and "0"
	 * when it is true.
	 */
	public static final String DELETE_GWC = "DeleteShoppingCarSign";
	public static final int UPDATE_ORDER = 7;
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
	 * Value sent under SoftType by every method that includes that key.
	 */
	private final String ANDROID = "3";
	// 1：保存订单
	public final static int SUBMIT_ORDER = 1;// 2：作废订单
	public final static int CANCEL_ORDER = 2;
	// 4：订单查询列表
	public final static int GET_ALL_ORDER = 4;

	public final static int GET_ONE_ORDER = 5;// 5：订单信息查询
	public final static int ELECTRI_PAY = 6;// 6：在线充值
	// 7、获取会员等级
	public final static int GET_STATU = 7;
	// 8、获取在线充值余额
	public final static int GET_ELECTRI_REMAIN = 8;
	// 9:发送电子邮件
	public final static int SEND_ORDER_EMAIL = 9;

	public final static int SEND_PAYED_EMAIL = 10;
	// 11:获取证明存放地点
	public final static int GET_CERT_LOCATION = 11;
	// 12:获取证明类型
	public final static int GET_CERT_TYPE = 12;
	// 13：获取购物车照片
	public final static int GET_GWC_INFO = 13;

	public final static int UPDATE_GWC_INFO = 14;
	// 获取地址
	public final static int GET_SERVER_ADDRESS = 17;
	public final static int MANAGE_SERVER_ADDRESS = 18;

	/**
	 * Request codes for the paid and unpaid list wrappers; the payload of both still carries
	 * GET_ALL_ORDER as bType.
	 */
	public final static int GET_NOT_PAY_ORDER = 65;
	public final static int GET_PAYED_ORDER = 66;
	public final static int GET_ORDER_STATE = 16;
	public final static int DELETE_ORDER = 15;
	public final static int DELETE_PHOTO = 33;
	
	/**
	 * PayStatus sent by get_all_order_by_Imie, as a string, alongside the integer 0 or 1 sent by
	 * the paid and unpaid wrappers.
	 */
	private final String PayStatus_all = "2";
	public boolean showDialog = true;

	public static final String TradeNo = "trade_no";
	public static final String OpType = "Optype";

	public static final String FEE = "Fee";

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
	 * Sets the service name, starts with an empty parameter string and names "bType" as the
	 * request-type key that most payloads below put in their head fragment.
	 */
	public OrderBussinessAPI_sync(Context context) {
		super(context);
		mMethod = "OrderBussiness";
		mParameter = "";
		REQUEST_TYPE = bType;
	}

	public void saveOrderList(int totalMoney, String PicNumlists, String email,
			int mailfee) {
		// Short form with empty receiver, phone, province, city and address, and save_gwc false,
		// so DeleteShoppingCarSign is sent as "1".
		saveOrderList("", "", "", "", "", totalMoney, PicNumlists, email,
				mailfee,false);

	}

	public void saveOrderList(String name, String phone, String province,
			String city, String address, int totalMoney, String PicNumlists,
			String email, int mailfee, boolean save_gwc) {
		StringBuilder sb = new StringBuilder();
		// The head carries bType 1 and the tail carries the email. PicNumlists goes through
		// makeJsonArray rather than makeJson, so callers pass the picture list in whatever form
		// that helper expects.
		sb.append(makeJsonHead(bType, SUBMIT_ORDER)).append(makeKeyJson(SUBMIT_ORDER))

				.append(makeJson(UidType, getUidType()))
				.append(makeJson(Uid, getUid())).append(makeJson(IMIE, mIMIE))
				.append(makeJson(Receiver, name)).append(makeJson(Phone, phone))
				.append(makeJson(Province, province))
				.append(makeJson(City, city))
				.append(makeJson(Address, address))
				.append(makeJson(Totalmoney, totalMoney))
				.append(makeJsonArray(PIC_INFO, PicNumlists))
				.append(makeJson(MailFee, mailfee))
				.append(makeJson(SOFT_TYPE, ANDROID))
				.append(makeJson(DELETE_GWC, save_gwc?"0":"1"))
				.append(makeJsonTail(Email, email));

		mParameter = sb.toString();
		request(SUBMIT_ORDER);
	}

	public void sendPayedEmail(String orderno) {
		sendEmail(orderno, SEND_PAYED_EMAIL);
	}

	public void sendOrderEmail(String orderno) {
		sendEmail(orderno, SEND_ORDER_EMAIL);
	}

	/**
	 * Shared by the order and paid email wrappers, which differ only in the bType and request
	 * code. orderno is upper-cased first, so a null order number throws before anything is sent.
	 */
	private void sendEmail(String orderno, int btype) {
		StringBuilder sb = new StringBuilder();
		sb.append(makeJsonHead(bType, btype)).append(makeKeyJson(btype))
				.append(makeJsonTail(ORDER_NO, orderno.toUpperCase()));

		mParameter = sb.toString();
		request(btype);
	}

	public void sendPidEmail(String pid) {
		StringBuilder sb = new StringBuilder();
		// Uses the same code 10 as sendPayedEmail but sends an empty OrderNo together with the
		// Pid, plus the Uid.
		sb.append(makeJsonHead(bType, SEND_PAYED_EMAIL))
				.append(makeJson(Uid, getUid()))
				.append(makeKeyJson(SEND_PAYED_EMAIL))
				.append(makeJson(ORDER_NO, "")).append(makeJsonTail(PID, pid)); // PID 也得传
		mParameter = sb.toString();
		request(SEND_PAYED_EMAIL);
	}

	public void updateOrderList(String orderno, int totalmoney,
			String picInfoList, String email, int postfee) {
		// Passes empty strings for receiver, province, city, address and phone. The postage
		// argument moves from last position to third in the full overload's order.
		updateOrderList(orderno, totalmoney, postfee, "", "", "", "", "",
				picInfoList, email);
	}

	public void updateOrderList(String orderno, int totalmoney, int postFee,
			String Receiver, String province, String city, String Address,
			String Phone, String picInfoList, String email) {
		StringBuilder sb = new StringBuilder();
		// Unlike the other builders, the head fragment here holds the upper-cased order number and
		// bType 7 goes into the tail fragment. Receiver, Address and Phone are qualified with this
		// because the parameters shadow the key fields of the same names.
		sb.append(makeJsonHead(ORDER_NO, orderno.toUpperCase()))
				.append(makeJson(IMIE, mIMIE))
				.append(makeJson(Uid, getUid()))
				.append(makeJsonArray(PIC_INFO, picInfoList))
				.append(makeJson(this.Receiver, Receiver))

				.append(makeKeyJson(UPDATE_ORDER))
				.append(makeJson(Province, province))
				.append(makeJson(City, city)).append(makeJson(this.Address, Address))
				.append(makeJson(this.Phone, Phone))
				.append(makeJson(Totalmoney, totalmoney))
				.append(makeJson(MailFee, postFee))
				.append(makeJson(Email, email))
				.append(makeJson(SOFT_TYPE, ANDROID))
				.append(makeJsonTail(bType, UPDATE_ORDER));

		mParameter = sb.toString();
		request(UPDATE_ORDER);
	}

	public void deletePhoto(String picID) {
		StringBuilder sb = new StringBuilder();
		// DeleteType is sent as 2 (the value of CANCEL_ORDER), and picID travels under the OrderNo
		// key.
		sb.append(makeJsonHead(bType, DELETE_PHOTO))
				.append(makeKeyJson(DELETE_PHOTO)).append(makeJson(DeleteType, CANCEL_ORDER))
				.append(makeJsonTail(ORDER_NO, picID));
	      mParameter = sb.toString();
	      request(DELETE_PHOTO);
	}
	
	public void deleteOrder(String orderNo) {
		StringBuilder sb = new StringBuilder();
		// CheckCode is the MD5 of the order number followed by a fixed suffix. The order number is
		// sent as given, without the upper-casing other order calls apply.
		sb.append(makeJsonHead(bType, DELETE_ORDER)).append(makeKeyJson(DELETE_ORDER))
				.append(makeJson("CheckCode", Method.md5(orderNo+"ORDER_DELETE_SALT_PLACEHOLDER")))
				.append(makeJsonTail(ORDER_NO, orderNo));
			mParameter = sb.toString();
			request(DELETE_ORDER);
	}

	public void payOrder(String Orderno) {
	}

	public void getPayedOrder(int cursor) {
		// Paid orders: PayStatus 1 and request code 66. With the next method, for cursor 0 this
		// yields bType 4 in the payload but 66 or 65 as the request code.
		getOrderLists(GET_PAYED_ORDER, 1, cursor);
	}

	public void getNotPayOrder(int cursor) {
		getOrderLists(GET_NOT_PAY_ORDER, 0, cursor);
	}

	@Override
	public int getUidType() {
		// Maps the login state to the two values the service receives: 1 only when the stored
		// UidType is exactly 1, otherwise 0 (for example 2 becomes 0).
		int type = LoginManager.getInstance().UidType;
		return type == 1 ? 1 : 0;
	}

	/* 获取 */
	public void getOrderLists(int what, int isPayed, int cursor) {
		StringBuilder sb = new StringBuilder();
		// IMIE is sent empty here, unlike get_all_order_by_Imie, which sends mIMIE. The list
		// position comes from the cursor argument, and the what argument only selects the request
		// code.
		sb.append(makeJsonHead(bType, GET_ALL_ORDER))
				.append(makeJson(IMIE, ""))
				.append(makeJson(UidType, getUidType()))
				.append(makeJson(Cursor, cursor)).append(makeKeyJson(GET_ALL_ORDER))
				.append(makeJson(SOFT_TYPE, ANDROID)).append(makeJson(Uid, getUid()))
				.append(makeJsonTail(PayStatus, isPayed));

		mParameter = sb.toString();
		request(what);
	}

	public void get_all_order_by_Imie() {
		StringBuilder sb = new StringBuilder();
		sb.append(makeJsonHead(bType, GET_ALL_ORDER)).append(makeJson(IMIE, mIMIE))
				.append(makeJson(UidType, getUidType()))
				.append(makeKeyJson(GET_ALL_ORDER)).append(makeJson(Uid, getUid()))
				.append(makeJsonTail(PayStatus, PayStatus_all));

		mParameter = sb.toString();
		request(GET_ALL_ORDER);
	}

	public void getOrderDetail(String orderid) {
		StringBuilder sb = new StringBuilder();
		sb.append(makeJsonHead(bType, GET_ONE_ORDER))
				.append(makeKeyJson(GET_ONE_ORDER))
				.append(makeJsonTail(ORDER_NO, orderid.toUpperCase()));

		mParameter = sb.toString();
		request(GET_ONE_ORDER);

	}

	public void modifyAddress() {
	}

	public void getStatu() {
		StringBuilder sb = new StringBuilder();
		// Sends the device id, user type and Uid, with the Uid in the tail fragment.
		sb.append(makeJsonHead(bType, GET_STATU)).append(makeJson(IMIE, mIMIE))
				.append(makeKeyJson(GET_STATU))
				.append(makeJson(UidType, getUidType())).append(makeJsonTail(Uid, getUid()));
		mParameter = sb.toString();
		request(GET_STATU);
	}

	public void elec_Pay(String OrderNo, String VerifyCode) {
		StringBuilder sb = new StringBuilder();
		// The order number is upper-cased and the verify code is passed through as given by the
		// caller.
		sb.append(makeJsonHead(bType, ELECTRI_PAY))
				.append(makeJson(ORDER_NO, OrderNo.toUpperCase()))
				.append(makeJson(VERIFY_CODE, VerifyCode))
				.append(makeKeyJson(ELECTRI_PAY)).append(makeJsonTail(Uid, getUid()));
		mParameter = sb.toString();
		request(ELECTRI_PAY);
	}

	public void get_elec_remain() {
		String key = "ONLINE_PAY_KEY_PLACEHOLDER";
		StringBuilder sb = new StringBuilder();
		// VerifyCode is the MD5 of the Uid concatenated with the fixed key above, so it changes
		// whenever the logged-in Uid changes.
		sb.append(makeJsonHead(bType, GET_ELECTRI_REMAIN))
				.append(makeJson(VERIFY_CODE, Method.md5(getUid() + key))).append(makeKeyJson(GET_ELECTRI_REMAIN))
				.append(makeJsonTail(Uid, getUid()));

		mParameter = sb.toString();
		request(GET_ELECTRI_REMAIN);
	}

	public void get_cert_location(String pid) {
		StringBuilder sb = new StringBuilder();
		// Certificate location and type lookups send only the Pid, with no user or device fields.
		sb.append(makeJsonHead(bType, GET_CERT_LOCATION))
				.append(makeKeyJson(GET_CERT_LOCATION)).append(makeJsonTail(PID, pid));

		mParameter = sb.toString();
		request(GET_CERT_LOCATION);
	}

	public void get_cert_type(String pid) {
		StringBuilder sb = new StringBuilder();
		sb.append(makeJsonHead(bType, GET_CERT_TYPE)).append(makeKeyJson(GET_CERT_TYPE))
				.append(makeJsonTail(PID, pid));
		mParameter = sb.toString();
		request(GET_CERT_TYPE);
	}

	//13：获取购物车照片
	public void get_gwc_info() {
		StringBuilder sb = new StringBuilder();
		sb.append(makeJsonHead(bType, GET_GWC_INFO)).append(makeJson(Uid, getUid()))
				.append(makeKeyJson(GET_GWC_INFO)).append(makeJsonTail(SOFT_TYPE, ANDROID));
				
		mParameter = sb.toString();
		request(GET_GWC_INFO);
	}

	//14：更新购物车图片编号接口
	public void update_gwc_info(String PicNumlists) {
		StringBuilder sb = new StringBuilder();
		// The picture list is sent through makeJsonArray, the same way saveOrderList sends its
		// PicInfo.
		sb.append(makeJsonHead(bType, UPDATE_GWC_INFO)).append(makeJson(Uid, getUid()))
				.append(makeKeyJson(UPDATE_GWC_INFO)).append(makeJsonArray(PIC_INFO, PicNumlists))
				.append(makeJsonTail(SOFT_TYPE, ANDROID));
		mParameter = sb.toString();
		request(UPDATE_GWC_INFO);
	}

	public void get_order_state(String orderNo) {
		StringBuilder sb = new StringBuilder();
		// The order number is sent as given, without upper-casing.
		sb.append(makeJsonHead(bType, GET_ORDER_STATE))
				.append(makeKeyJson(GET_ORDER_STATE))
				.append(makeJsonTail(ORDER_NO, orderNo));
		mParameter = sb.toString();
		request(GET_ORDER_STATE);
	}

	public String get_server_address() {
		StringBuilder sb = new StringBuilder();
		sb.append(makeJsonHead(bType, GET_SERVER_ADDRESS))
				.append(makeKeyJson(GET_SERVER_ADDRESS))
				.append(makeJsonTail(Uid, getUid()));
		mParameter = sb.toString();
		// The only builder that returns request's result, a String, to its caller.
		return request(GET_SERVER_ADDRESS);

	}

	// 增加收货地址
	// EaOp 1:添加记录 2：删除记录 3：更新记录
	public void add_server_address(AddressInfo info, boolean defaultSign) {
		StringBuilder sb = new StringBuilder();
		// EaOp "1" means add, per the comment above. Address joins District and Street with a
		// space, and DefaultSign is "1" when defaultSign is true.
		sb.append(makeJsonHead(bType, MANAGE_SERVER_ADDRESS))
				.append(makeKeyJson(MANAGE_SERVER_ADDRESS))
				.append(makeJson(Uid, getUid())).append(makeJson("EaOp", "1"))
				.append(makeJson(Receiver, info.ManName))
				.append(makeJson(Province, info.Province))
				.append(makeJson(City, info.City))
				.append(makeJson(Address, info.District + " " + info.Street))
				.append(makeJson(Postcode, info.postalcode))
				.append(makeJson(Phone, info.PhoneNum))
				.append(makeJson(Email, info.Email))
				.append(makeJsonTail(DefaultSign, defaultSign ? "1" : "0"));
		mParameter = sb.toString();
		request(ADD_SERVER_ADDRESS);
	}

	public void delete_server_address(String seq_id) {
		StringBuilder sb = new StringBuilder();
		// EaOp "2" deletes the record named by Seqid; no address fields are sent.
		sb.append(makeJsonHead(bType, MANAGE_SERVER_ADDRESS))
				.append(makeJson(Uid, getUid())).append(makeJson("EaOp", "2"))
				.append(makeKeyJson(MANAGE_SERVER_ADDRESS))
				.append(makeJsonTail(Seqid, seq_id));

		mParameter = sb.toString();
		request(DELETE_SERVER_ADDRESS);
	}

	// EaOp 1:添加记录 2：删除记录 3：更新记录
	public void modify_server_address(AddressInfo info, boolean defaultSign) {
		StringBuilder sb = new StringBuilder();
		// EaOp "3" updates the record identified by info.id. Address here joins District and
		// Street with no separator, so "A" and "B" become "AB" rather than the "A B" built by
		// add_server_address.
		sb.append(makeJsonHead(bType, MANAGE_SERVER_ADDRESS))
				.append(makeKeyJson(MANAGE_SERVER_ADDRESS))
				.append(makeJson(Uid, getUid())).append(makeJson("EaOp", "3"))
				.append(makeJson(Seqid, info.id))
				.append(makeJson(Receiver, info.ManName))
				.append(makeJson(Province, info.Province))
				.append(makeJson(City, info.City))
				.append(makeJson(Address, info.District + info.Street))
				.append(makeJson(Postcode, info.postalcode))
				.append(makeJson(Phone, info.PhoneNum))
				.append(makeJson(Email, info.Email))
				.append(makeJsonTail(DefaultSign, defaultSign ? "1" : "0"));
		mParameter = sb.toString();
		request(MODIFY_SERVER_ADDRESS);
	}

}
