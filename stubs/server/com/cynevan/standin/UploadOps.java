// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: photo upload and processing (PicUpload), prices and guest registration.
package com.cynevan.standin;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * PicUpload upType 1 (a photo for a certificate: the JPEG sent as base64 Xp, or a photo already kept on the service
 * by its Pid with OriginalSign 1; processed on a worker thread into the ID photo, then put in the user's cart),
 * 2 (may this client upload), 3 (the processing: "3:" while it runs, "5:" when done, "2:" with a Solution when the
 * photo can't be used), 8 (whether no receipt can be had for the photo's certificate); UserCommonOperate oType 14
 * (is the e-mail registered), 16 (prices), 18 (an account for a guest's e-mail, with a generated password). The
 * certificate codes are the app's own (res/xml/certification.xml, allow_area.xml, qianzheng_country.xml,
 * cunzhao_size.xml, and 92/96 which UploadPhotoActivity gives Shenzhen).
 */
public class UploadOps {
	/** The oldest client version (PicUpload upType 2 "Version") allowed to upload. */
	static final int MIN_VERSION = 20000000;
	/** The processed ID photo: 26 × 32 mm at 350 dpi; a photo smaller than half of it is refused. */
	static final int CERT_W = 358, CERT_H = 441;
	/** Certificate kinds (Certification.zjlx) whose offices take no receipt from this service: 居住证, 保安员证. */
	static final String NO_RECEIPT_KINDS = "|4|5|";

	private static final Random RANDOM = new SecureRandom();
	/** Certificate code → {name, kind}, read from the app's data files once. */
	private static Map<String, String[]> certificates;

	public static void register(StandInServer server) {
		server.on("PicUpload", 1, UploadOps::upload);
		server.on("PicUpload", 2, (request, state) -> {
			int version = State.toInt(request.optString("Version"));
			if (version < MIN_VERSION) return State.result("0:客户端版本过低，请升级后再上传");
			return State.result("1:可以上传");
		});
		server.on("PicUpload", 3, (request, state) -> {
			State.Photo p = state.photo(request.optString("Pid").trim());
			if (p == null) return State.result("0:没有图像号为" + request.optString("Pid") + "的相片");
			if (p.status == 3) return State.result("3:相片正在处理");
			if (p.status == 5) return State.result("5:相片处理完成");
			return State.result(p.status + ":" + p.reason).put("Solution", p.solution);
		});
		server.on("PicUpload", 8, (request, state) -> {
			State.Photo p = state.photo(request.optString("Pid").trim());
			if (p == null) return State.result("0:没有图像号为" + request.optString("Pid") + "的相片");
			String[] cert = certificate(p.certCode);
			boolean noReceipt = cert != null && NO_RECEIPT_KINDS.contains("|" + cert[1] + "|");
			return State.result(noReceipt ? "1:该证件暂无法获取采集回执" : "1:可以获取采集回执").put("Pid", p.pid)
					.put("IsNeedTip", noReceipt ? 1 : 0);
		});
		server.on("UserCommonOperate", 14, (request, state) -> {
			String email = request.optString("Email").trim();
			if (!isEmail(email)) return State.result("0:邮箱格式不正确");
			if (state.userByName(email) != null) return State.result("2:该邮箱已注册，请登录");
			return State.result("1:该邮箱可以使用");
		});
		server.on("UserCommonOperate", 16, (request, state) -> State.result("1:获取价格成功")
				.put("PrintsFee", state.prices.printsFee).put("ColFee", state.prices.colFee)
				.put("AddFee", state.prices.addFee).put("PrintFreeCount", state.prices.printFreeCount));
		server.on("UserCommonOperate", 18, UploadOps::registerGuest);
	}

	/** upType 1: stores the photo with its certificate data and starts processing it. */
	static JSONObject upload(JSONObject request, State state) throws Exception {
		int uid = State.toInt(request.optString("Uid"));
		String code = request.optString("Accreditationtype").trim();
		String[] cert = certificate(code);
		if (cert == null) return State.result("0:不支持的证件类型" + code);
		State.Photo p;
		if ("1".equals(request.optString("OriginalSign"))) {
			p = state.photo(request.optString("Pid").trim());
			if (p == null || p.original == null || p.uid != uid) return State.result("0:云相册中没有这张原图");
		} else {
			byte[] jpeg;
			try {
				jpeg = Base64.getMimeDecoder().decode(request.optString("Xp"));
			} catch (IllegalArgumentException e) {
				jpeg = new byte[0];
			}
			if (jpeg.length == 0) return State.result("0:没有收到相片");
			p = new State.Photo();
			p.pid = String.format("XF%08d", state.nextId("pid"));
			p.uid = uid;
			p.original = jpeg;
			p.createTime = State.now();
			state.photos.put(p.pid, p);
		}
		p.imie = request.optString("IMIE");
		p.certCode = code;
		p.certName = cert[0];
		p.province = request.optString("Province");
		p.city = request.optString("City");
		p.idNum = request.optString("IDNum");
		p.bgColor = request.optString("Bgcolor");
		p.ydbz = request.optString("Ydbz");
		p.channelType = request.optString("ChannelType");
		p.status = 3;
		p.cert = null;
		p.reason = null;
		p.solution = null;
		boolean toCart = uid > 0 && "1".equals(request.optString("SaveShoppingCarSign"));
		State.Photo photo = p;
		byte[] original = p.original;
		Thread worker = new Thread(() -> process(state, photo, original, toCart), "stand-in processing " + p.pid);
		worker.setDaemon(true);
		worker.start();
		return State.result("1:上传成功").put("Pid", p.pid);
	}

	/** The processing: the ID photo cut from the middle of the shot, or the reason it can't be. */
	private static void process(State state, State.Photo p, byte[] original, boolean toCart) {
		BufferedImage shot = null;
		try {
			shot = ImageIO.read(new ByteArrayInputStream(original));
		} catch (Exception e) {
			// not an image
		}
		byte[] cert = null;
		String reason = null, solution = null;
		if (shot == null) {
			reason = "相片无法识别,文件已损坏或不是JPEG图片";
			solution = "请重新拍摄相片#或从相册选择JPEG格式的相片";
		} else if (shot.getWidth() < CERT_W / 2 || shot.getHeight() < CERT_H / 2) {
			reason = "相片太小(" + shot.getWidth() + "×" + shot.getHeight() + "),无法制作证件照";
			solution = "请用手机相机重新拍摄#拍摄时人像占画面的三分之二";
		} else {
			try {
				cert = idPhoto(shot);
			} catch (Exception e) {
				reason = "相片处理失败," + e.getMessage();
				solution = "请重新上传相片";
			}
		}
		synchronized (state) {
			if (cert == null) {
				p.status = 2;
				p.reason = reason;
				p.solution = solution;
				return;
			}
			p.cert = cert;
			p.colTime = State.now();
			p.inDate = LocalDate.now().plusMonths(6).toString();
			p.status = 5;
			if (toCart) {
				List<State.CartItem> cart = state.carts.computeIfAbsent(p.uid, k -> new ArrayList<>());
				if (cart.stream().noneMatch(c -> c.pid.equalsIgnoreCase(p.pid))) {
					State.CartItem item = new State.CartItem();
					item.pid = p.pid;
					cart.add(item);
				}
			}
		}
	}

	/** The largest centred part of the shot in ID-photo proportions, scaled to CERT_W × CERT_H, as JPEG. */
	static byte[] idPhoto(BufferedImage shot) throws Exception {
		int w = shot.getWidth(), h = shot.getHeight();
		int cw = w, ch = h;
		if ((long) w * CERT_H > (long) h * CERT_W) cw = h * CERT_W / CERT_H;
		else ch = w * CERT_H / CERT_W;
		BufferedImage out = new BufferedImage(CERT_W, CERT_H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		int x = (w - cw) / 2, y = (h - ch) / 2;
		g.drawImage(shot, 0, 0, CERT_W, CERT_H, x, y, x + cw, y + ch, null);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(out, "jpg", bytes);
		return bytes.toByteArray();
	}

	/** oType 18: an account for the e-mail, with a password the service makes up and mails to it. */
	static JSONObject registerGuest(JSONObject request, State state) throws Exception {
		String email = request.optString("Email").trim();
		if (!isEmail(email)) return State.result("0:邮箱格式不正确");
		if (state.userByName(email) != null) return State.result("1:该邮箱已注册").put("NeedRegist", "0");
		String pwd = String.format("%06d", RANDOM.nextInt(1000000));
		State.User user = new State.User();
		user.uid = state.nextId("uid");
		user.userName = email;
		user.email = email;
		user.nickName = email.substring(0, email.indexOf('@'));
		user.pwdMd5 = State.md5(pwd);
		user.loginType = "Email";
		state.users.put(user.uid, user);
		State.Mail mail = new State.Mail();
		mail.to = email;
		mail.subject = "证件照自己拍账号";
		mail.body = "您的账号：" + email + "，密码：" + pwd + "。请登录后修改密码。";
		state.mails.add(mail);
		return State.result("1:注册成功").put("NeedRegist", "1").put("UserName", email).put("Pwd", pwd);
	}

	/** {name, kind} of a certificate code, or null for a code the app doesn't have. */
	static synchronized String[] certificate(String code) throws Exception {
		if (certificates == null) {
			Map<String, String[]> map = new HashMap<>();
			Map<String, String[]> byPhotoId = new HashMap<>();
			for (Element photo : elements("certification.xml", "photo")) {
				String[] cert = { photo.getAttribute("name"), photo.getAttribute("zjlx") };
				if ("0".equals(photo.getAttribute("code"))) byPhotoId.put(photo.getAttribute("pid"), cert);
				else map.put(photo.getAttribute("code"), cert);
			}
			for (Element area : elements("allow_area.xml", "province"))
				map.put(area.getAttribute("code"), byPhotoId.get(area.getAttribute("pid")));
			for (String file : new String[] { "qianzheng_country.xml", "cunzhao_size.xml" })
				for (Element photo : elements(file, "photo"))
					map.put(photo.getAttribute("code"), new String[] { photo.getAttribute("name"), photo.getAttribute("zjlx") });
			map.put("92", map.get("10")); // 深圳市居民身份证
			map.put("96", map.get("31")); // 深圳市社会保障卡
			certificates = map;
		}
		return certificates.get(code);
	}

	private static ArrayList<Element> elements(String file, String tag) throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/res/xml", file)).getElementsByTagName(tag);
		ArrayList<Element> list = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
		return list;
	}

	private static boolean isEmail(String s) {
		return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

}
