// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: cart, orders, the e-wallet and the Alipay token (Trade.aspx).
package com.cynevan.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * OrderBussiness bTypes 1, 4, 5, 6, 7, 9, 10, 13, 14, 15, 16 and the plain-HTTP
 * Trade.aspx that signs an Alipay order string. Order numbers are issued upper case and matched ignoring case.
 * Prices come from State.prices: a photo's collection fee (colFee, nothing once paid) includes its first copy;
 * each further copy costs addFee.
 */
public class OrderOps {
	/** The keys the app signs with (AppString.ENCODE_KEY for the wallet, the delete salt of OrderBussinessAPI). */
	static final String PAY_KEY = "YOUR_ENCODE_KEY";
	static final String DELETE_SALT = "ORDER_DELETE_SALT_PLACEHOLDER";

	public static void register(StandInServer server) {
		server.on("OrderBussiness", 1, OrderOps::submitOrder);
		server.on("OrderBussiness", 4, OrderOps::orderList);
		server.on("OrderBussiness", 5, OrderOps::oneOrder);
		server.on("OrderBussiness", 6, OrderOps::walletPay);
		server.on("OrderBussiness", 7, OrderOps::updateOrder);
		server.on("OrderBussiness", 9, OrderOps::orderMail);
		server.on("OrderBussiness", 10, OrderOps::payedMail);
		server.on("OrderBussiness", 13, OrderOps::cart);
		server.on("OrderBussiness", 14, OrderOps::updateCart);
		server.on("OrderBussiness", 15, OrderOps::deleteOrder);
		server.on("OrderBussiness", 16, OrderOps::orderState);
		server.onPath("/xfpws/Trade.aspx", ex -> trade(ex, server.state()));
		server.onPath("/XFPhoneService/Trade.aspx", ex -> trade(ex, server.state()));
	}

	// ---------------------------------------------------------------- orders

	/** bType 1: a new unpaid order of the pictures sent; with DeleteShoppingCarSign 1 they leave the cart. */
	public static JSONObject submitOrder(JSONObject rq, State state) throws Exception {
		List<JSONObject> pics = pictures(rq, state);
		if (pics == null) return State.result("0:订单中的相片不存在");
		if (pics.isEmpty()) return State.result("0:订单中没有相片");
		State.Order o = new State.Order();
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		int n = state.nextId("order");
		o.orderNo = String.format(Locale.US, "XF%s%05d", day, n);
		o.payNo = String.format(Locale.US, "%s%08d", day, n);
		o.orderTime = State.now();
		o.uid = State.toInt(rq.optString("Uid"));
		fill(o, rq, pics);
		state.orders.put(o.orderNo, o);
		List<State.CartItem> cart = state.carts.get(o.uid);
		if ("1".equals(rq.optString("DeleteShoppingCarSign")) && cart != null)
			cart.removeIf(c -> o.picInfo.stream().anyMatch(p -> p.optString("Pid").equalsIgnoreCase(c.pid)));
		return State.result("1:订单提交成功").put("OrderNo", o.orderNo).put("PayNo", o.payNo).put("OrderTime", o.orderTime);
	}

	/** bType 7: new pictures, address and money of an unpaid order. */
	static JSONObject updateOrder(JSONObject rq, State state) throws Exception {
		State.Order o = order(state, rq.optString("OrderNo"));
		if (o == null) return State.result("0:订单不存在");
		if (o.paid) return State.result("0:订单已支付，不能修改");
		List<JSONObject> pics = pictures(rq, state);
		if (pics == null) return State.result("0:订单中的相片不存在");
		if (pics.isEmpty()) return State.result("0:订单中没有相片");
		fill(o, rq, pics);
		return State.result("1:订单已更新");
	}

	/** bType 4: the user's paid (PayStatus 1) or unpaid (0) orders, newest first; none: no OrderListResultObj. */
	static JSONObject orderList(JSONObject rq, State state) throws Exception {
		int uid = State.toInt(rq.optString("Uid"));
		String status = rq.optString("PayStatus");
		List<State.Order> all = new ArrayList<>(state.orders.values());
		JSONArray list = new JSONArray();
		for (int i = all.size() - 1; i >= 0; i--) {
			State.Order o = all.get(i);
			if (o.uid == uid && (!status.matches("[01]") || o.paid == status.equals("1"))) list.put(orderJson(o));
		}
		if (list.length() == 0) return State.result("1:没有订单");
		return State.result("1:共" + list.length() + "个订单").put("OrderListResultObj", list);
	}

	/** bType 5: one order, with its courier. */
	static JSONObject oneOrder(JSONObject rq, State state) throws Exception {
		State.Order o = order(state, rq.optString("OrderNo"));
		if (o == null) return State.result("0:订单不存在");
		return orderJson(o).put("Result", "1:订单详情").put("Exp_Company", State.text(o.expCompany))
				.put("Exp_Number", State.text(o.expNumber));
	}

	/** bType 16: "Status" 1 paid, 0 not. */
	static JSONObject orderState(JSONObject rq, State state) throws Exception {
		State.Order o = order(state, rq.optString("OrderNo"));
		if (o == null) return State.result("0:订单不存在");
		return State.result(o.paid ? "1:订单已支付" : "1:订单未支付").put("Status", o.paid ? "1" : "0");
	}

	/** bType 15: deletes an unpaid order (CheckCode = State.md5(orderNo + salt)). */
	static JSONObject deleteOrder(JSONObject rq, State state) throws Exception {
		State.Order o = order(state, rq.optString("OrderNo"));
		if (o == null) return State.result("0:订单不存在");
		if (!State.md5(rq.optString("OrderNo") + DELETE_SALT).equals(rq.optString("CheckCode"))) return State.result("0:校验码错误");
		if (o.paid) return State.result("0:已支付的订单不能删除");
		state.orders.remove(o.orderNo);
		return State.result("1:订单删除成功");
	}

	/** bType 6: pays the order from the user's wallet (VerifyCode = State.md5(orderNo + key)); its photos are paid for. */
	static JSONObject walletPay(JSONObject rq, State state) throws Exception {
		State.Order o = order(state, rq.optString("OrderNo"));
		if (o == null) return State.result("0:订单不存在");
		if (!State.md5(rq.optString("OrderNo") + PAY_KEY).equals(rq.optString("VerifyCode"))) return State.result("0:校验码错误");
		State.User user = state.users.get(State.toInt(rq.optString("Uid")));
		if (user == null) return State.result("0:用户不存在");
		if (o.paid) return State.result("0:订单已支付");
		if (user.balance < o.totalMoney)
			return State.result("0:余额不足，电子钱包余额" + user.balance + "元，订单金额" + o.totalMoney + "元");
		user.balance -= o.totalMoney;
		o.paid = true;
		for (JSONObject p : o.picInfo) {
			State.Photo photo = state.photo(p.optString("Pid"));
			if (photo != null) photo.paid = true;
		}
		return State.result("1:支付成功");
	}

	/** bType 9: the order's confirmation mail. */
	static JSONObject orderMail(JSONObject rq, State state) throws Exception {
		State.Order o = order(state, rq.optString("OrderNo"));
		if (o == null) return State.result("0:订单不存在");
		state.mail(o.email, "订单" + o.orderNo + "已提交", "订单" + o.orderNo + "，金额" + o.totalMoney + "元，相片："
				+ pids(o));
		return State.result("1:邮件已发送");
	}

	/**
	 * bType 10: the paid order's photos by mail; without an order number (the photo query), the photo Pid to the
	 * user's bound e-mail ("2:" when the user has none), after which it is among the user's photos.
	 */
	static JSONObject payedMail(JSONObject rq, State state) throws Exception {
		String orderNo = rq.optString("OrderNo");
		if (orderNo.isEmpty()) {
			State.Photo photo = state.photo(rq.optString("Pid"));
			if (photo == null || photo.status != 5) return State.result("0:图像号不存在");
			State.User user = state.users.get(State.toInt(rq.optString("Uid")));
			if (user == null) return State.result("0:请先登录");
			if (user.email == null || user.email.isEmpty()) return State.result("2:请先绑定邮箱");
			if (photo.uid == 0) photo.uid = user.uid;
			state.mail(user.email, "您的证件照 " + photo.pid, "图像号：" + photo.pid + "，证件类型："
					+ State.text(photo.certName) + "，采集时间：" + State.text(photo.colTime) + "。电子相片、排版和回执见附件。");
			return State.result("1:相片已发送至" + user.email);
		}
		State.Order o = order(state, orderNo);
		if (o == null) return State.result("0:订单不存在");
		if (!o.paid) return State.result("0:订单未支付");
		state.mail(o.email, "订单" + o.orderNo + "支付成功", "您的证件照电子相片及回执，图像号：" + pids(o));
		return State.result("1:邮件已发送");
	}

	// ---------------------------------------------------------------- cart

	/** bType 13: the user's cart; an empty cart has no PicInfo. */
	static JSONObject cart(JSONObject rq, State state) throws Exception {
		List<State.CartItem> cart = state.carts.get(State.toInt(rq.optString("Uid")));
		JSONArray list = new JSONArray();
		if (cart != null) {
			for (State.CartItem item : cart) {
				State.Photo photo = state.photo(item.pid);
				list.put(new JSONObject().put("Pid", item.pid)
						.put("Col_Unint_Price", photo != null && photo.paid ? 0 : state.prices.colFee)
						.put("Print_Unint_Price", state.prices.addFee).put("Print_Num", item.printNum)
						.put("Certificate_Type", photo == null ? "" : State.text(photo.certName))
						.put("Province", photo == null ? "" : State.text(photo.province))
						.put("City", photo == null ? "" : State.text(photo.city)));
			}
		}
		if (list.length() == 0) return State.result("1:购物车为空");
		return State.result("1:购物车共" + list.length() + "张相片").put("PicInfo", list);
	}

	/**
	 * bType 14: from the cart {Pid, Print_Num, Delete_Sign} (Delete_Sign 1 removes), from the upload screen
	 * {Pid, PrintsNum, ...} (adds the photo or sets its copies).
	 */
	static JSONObject updateCart(JSONObject rq, State state) throws Exception {
		int uid = State.toInt(rq.optString("Uid"));
		JSONArray pics = rq.optJSONArray("PicInfo");
		if (pics == null) return State.result("0:没有相片");
		List<State.CartItem> cart = state.carts.computeIfAbsent(uid, k -> new ArrayList<>());
		for (int i = 0; i < pics.length(); i++) {
			JSONObject p = pics.getJSONObject(i);
			String pid = p.optString("Pid");
			State.CartItem item = null;
			for (State.CartItem c : cart) if (c.pid.equalsIgnoreCase(pid)) item = c;
			if ("1".equals(p.optString("Delete_Sign"))) {
				cart.remove(item);
			} else if (state.photo(pid) != null) {
				if (item == null) {
					item = new State.CartItem();
					item.pid = pid;
					cart.add(item);
				}
				item.printNum = State.toInt(p.has("Print_Num") ? p.optString("Print_Num") : p.optString("PrintsNum"));
			}
		}
		return State.result("1:购物车已更新");
	}

	// ---------------------------------------------------------------- Trade.aspx

	/**
	 * The Alipay order string for an unpaid order, signed: form POST orderno, subject, body, total_fee; answer the
	 * URL-encoded &lt;result&gt;&lt;is_success&gt;T|F:reason&lt;/is_success&gt;&lt;sign/&gt;&lt;content/&gt;&lt;/result&gt;.
	 */
	static void trade(HttpExchange ex, State state) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String xml;
		synchronized (state) {
			State.Order o = order(state, form.getOrDefault("orderno", ""));
			if (o == null) {
				xml = "<result><is_success>F:订单不存在</is_success></result>";
			} else if (o.paid) {
				xml = "<result><is_success>F:订单已支付</is_success></result>";
			} else {
				String content = "partner=\"2088000000000000\"&seller=\"seller@pay.example\"&out_trade_no=\""
						+ o.orderNo + "\"&subject=\"" + form.getOrDefault("subject", "") + "\"&body=\""
						+ form.getOrDefault("body", "") + "\"&total_fee=\"" + form.getOrDefault("total_fee", "")
						+ "\"&notify_url=\"http://203.0.113.10/xfpws/Notify.aspx\"";
				xml = "<result><is_success>T</is_success><sign>" + sign(content) + "</sign><content>" + content
						+ "</content></result>";
			}
		}
		byte[] bytes = URLEncoder.encode(xml, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The order's pictures as the order lists show them, or null when a Pid is unknown. */
	private static List<JSONObject> pictures(JSONObject rq, State state) throws Exception {
		JSONArray pics = rq.optJSONArray("PicInfo");
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; pics != null && i < pics.length(); i++) {
			JSONObject p = pics.getJSONObject(i);
			State.Photo photo = state.photo(p.optString("Pid"));
			if (photo == null) return null;
			boolean onlyPrint = "1".equals(p.optString("IsOnlyPrint"));
			list.add(new JSONObject().put("Pid", photo.pid).put("CerType", State.text(photo.certName))
					.put("C_Province", State.text(photo.province)).put("C_City", State.text(photo.city))
					.put("PrintsNum", String.valueOf(State.toInt(p.optString("PrintsNum"))))
					.put("PrintsFee", String.valueOf(state.prices.addFee)).put("ColType", photo.paid ? "1" : "0")
					.put("ColFee", String.valueOf(photo.paid || onlyPrint ? 0 : state.prices.colFee))
					.put("ColTime", State.text(photo.colTime)).put("InDate", State.text(photo.inDate))
					.put("Channel", p.optString("Channel", "local"))
					.put("IsOnlyPrint", onlyPrint ? "1" : "0"));
		}
		return list;
	}

	private static void fill(State.Order o, JSONObject rq, List<JSONObject> pics) {
		o.receiver = rq.optString("Receiver");
		o.phone = rq.optString("Phone");
		o.province = rq.optString("Province");
		o.city = rq.optString("City");
		o.address = rq.optString("Address");
		o.email = rq.optString("Email");
		o.totalMoney = State.toInt(rq.optString("TotalMoney"));
		o.mailFee = State.toInt(rq.optString("MailFee"));
		o.picInfo = pics;
	}

	/** An order as Order.formatJson reads it. */
	private static JSONObject orderJson(State.Order o) throws Exception {
		JSONArray pics = new JSONArray();
		for (JSONObject p : o.picInfo) pics.put(new JSONObject(p.toString()));
		String area = (State.text(o.province) + " " + State.text(o.city)).trim();
		return new JSONObject().put("Orderno", o.orderNo).put("OrderTime", o.orderTime)
				.put("PayStatus", o.paid ? "1" : "0").put("TotalMoney", String.valueOf(o.totalMoney))
				.put("MailFee", String.valueOf(o.mailFee)).put("Receiver", State.text(o.receiver))
				.put("Phone", State.text(o.phone)).put("Province", State.text(o.province)).put("City", State.text(o.city))
				.put("Area", area).put("Address", State.text(o.address)).put("Email", State.text(o.email)).put("PicInfo", pics);
	}

	private static State.Order order(State state, String orderNo) {
		for (State.Order o : state.orders.values()) if (o.orderNo.equalsIgnoreCase(orderNo.trim())) return o;
		return null;
	}

	private static String pids(State.Order o) {
		StringBuilder sb = new StringBuilder();
		for (JSONObject p : o.picInfo) sb.append(sb.length() > 0 ? "," : "").append(p.optString("Pid"));
		return sb.toString();
	}

	/** The service's signature of an order string (a digest stands in for its RSA key). */
	private static String sign(String content) {
		try {
			return Base64.getEncoder().encodeToString(
					MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
