// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: the state it keeps.
package com.cynevan.standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Everything the stand-in server knows, in memory. Operations run one at a time,
 * holding this object's lock. Areas add the fields they need.
 */
public class State {

	public static class User {
		public int uid;
		public String userName, phone, email, nickName;
		public String pwdMd5; // as the app sends it: Method.md5(plain)
		public String loginType; // "UserName", "Phone" or "Email"
		public int balance; // wallet, whole yuan
	}

	public static class Address {
		public int seqid;
		public String receiver, phone, province, city, address, postcode, email;
		public boolean isDefault;
	}

	public static class Photo {
		public String pid;
		public int uid; // 0 when uploaded without an account
		public String imie;
		public byte[] original; // the uploaded JPEG
		public byte[] cert; // the processed ID photo derived from it
		public String certCode, certName, province, city, idNum, bgColor, ydbz, channelType;
		public int status; // P3's digit: 3 processing, 5 done, 2 rejected
		public String reason, solution;
		public String createTime, colTime, inDate;
		public boolean paid;
		public String searchPassword; // the query password (SearchInterface, Search_Password); given when first asked
	}

	public static class CartItem {
		public String pid;
		public int printNum;
	}

	public static class Order {
		public String orderNo, payNo, orderTime;
		public int uid;
		public String receiver, phone, province, city, address, email;
		public int totalMoney, mailFee;
		public List<JSONObject> picInfo = new ArrayList<>();
		public boolean paid;
		public String expCompany, expNumber;
	}

	public static class Prices {
		public int printsFee = 10, colFee = 8, addFee = 5, printFreeCount = 1;
	}

	/** An e-mail the service was asked to send (not sent anywhere). */
	public static class Mail {
		public String to, subject, body;
	}

	public static class Feedback {
		public String contact, msg, phoneInfo;
	}

	public final Map<Integer, User> users = new LinkedHashMap<>();
	/** Pending SMS check codes, keyed by phone + "/" + CheckType. */
	public final Map<String, String> checkCodes = new HashMap<>();
	/** The keys of checkCodes whose code was verified (oType 6); registering or setting the password by phone uses one up. */
	public final List<String> verifiedCheckCodes = new ArrayList<>();
	public final Map<Integer, List<Address>> addresses = new HashMap<>();
	public final Map<String, Photo> photos = new LinkedHashMap<>();
	public final Map<Integer, List<CartItem>> carts = new HashMap<>();
	public final Map<String, Order> orders = new LinkedHashMap<>();
	public final Prices prices = new Prices();
	/** The "handled photos" counter of the home screen. */
	public int handledPhotos;
	/** The newest app release (UserCommonOperate oType 8); newer than the app's "1.0" only when a test sets it. */
	public String releaseVersionName = "1.0", releaseDescribe = "";
	public int releaseVersionCode = 1;
	public boolean releaseForce;
	/** The notice (UserCommonOperate oType 20); version "0", which the app never shows, unless a test sets a newer one. */
	public String noticeVersion = "0", noticeContent = "", noticeTime = "";
	/** The home screen's banner pictures (PicDownload downType 12), by title, and their version. */
	public final List<String> banners = new ArrayList<>(List.of("证件照自己拍", "冲印到家", "云相册"));
	public int bannerVersion = 1;
	public final List<Mail> mails = new ArrayList<>();
	public final List<Feedback> feedback = new ArrayList<>();

	private final Map<String, Integer> counters = new HashMap<>();

	/** The next id of a kind ("uid", "pid", "order", "seqid"...): 1, 2, 3... */
	public synchronized int nextId(String kind) {
		int id = counters.getOrDefault(kind, 0) + 1;
		counters.put(kind, id);
		return id;
	}

	/** The user whose user name, phone, e-mail or nickname is name, or null. */
	public User userByName(String name) {
		for (User u : users.values())
			if (name != null && (name.equals(u.userName) || name.equals(u.phone) || name.equals(u.email)
					|| name.equals(u.nickName))) return u;
		return null;
	}

	/** The real clock as the service writes times: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The photo by number; the app may send it upper-cased. Null if there is none. */
	public Photo photo(String pid) {
		for (Photo p : photos.values())
			if (p.pid != null && p.pid.equalsIgnoreCase(pid)) return p;
		return null;
	}

	/** Records an e-mail or SMS the service would send. */
	public void mail(String to, String subject, String body) {
		Mail m = new Mail();
		m.to = to;
		m.subject = subject;
		m.body = body;
		mails.add(m);
	}

	/** An answer holding only "Result". */
	public static JSONObject result(String result) {
		try {
			return new JSONObject().put("Result", result);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** As the app's Method.md5: lower-case hex of the UTF-8 bytes. */
	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The whole number a request field holds, 0 if it holds none. */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** s, or "" for null. */
	public static String text(String s) {
		return s == null ? "" : s;
	}
}
