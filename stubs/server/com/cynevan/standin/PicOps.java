// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: certificate and original photo downloads (PicDownload) and the photo search (SearchInterface).
package com.cynevan.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The photos a user keeps on the service: the processed ID photo ("cer"), the
 * original ("yt"), the print sheet (template) and the receipt derived from it, the two galleries (originals,
 * PicDownload 8; certificates, 10), deleting an original (9), and finding a photo by its number and collect time
 * or query password (SearchInterface 1). Images go out as base64 JPEG text without line breaks. (Sending a found photo by e-mail,
 * OrderBussiness bType 10 with a Pid, is OrderOps'.)
 */
public class PicOps {

	/** A 6-inch print sheet at 300 dpi, and a 1-inch ID photo on it. */
	static final int SHEET_W = 1795, SHEET_H = 1205, CELL_W = 295, CELL_H = 413, GAP = 60;

	public static void register(StandInServer server) {
		server.on("PicDownload", 1, (request, state) -> {
			State.Photo p = processed(state, request.optString("Pid"));
			return ok("下载成功").put("Xp", Base64.getEncoder().encodeToString(p.cert));
		});
		server.on("PicDownload", 2, (request, state) -> {
			State.Photo p = processed(state, request.optString("Pid"));
			BufferedImage sheet = sheet(read(p.cert));
			int w = request.optInt("Width"), h = request.optInt("Height");
			if ("yes".equals(request.optString("IsLoadPreview"))) {
				w = (w > 0 ? w : SHEET_W) / 2;
				h = (h > 0 ? h : SHEET_H) / 2;
			}
			return ok("下载成功").put("Xp", jpeg(fit(sheet, w, h)));
		});
		server.on("PicDownload", 3, (request, state) -> {
			State.Photo p = processed(state, request.optString("Pid"));
			BufferedImage receipt = receipt(read(p.cert), "yes".equals(request.optString("IsNeedPid")) ? p.pid : null);
			return ok("下载成功").put("Receipt", jpeg(fit(receipt, request.optInt("Width"), request.optInt("Height"))));
		});
		server.on("PicDownload", 5, (request, state) -> {
			String pid = request.optString("Pid");
			int w = request.optInt("picW"), h = request.optInt("picH");
			if ("yt".equals(request.optString("PicType"))) {
				State.Photo p = state.photo(pid);
				if (p == null || p.original == null) return fail("原图不存在：" + pid);
				if (w <= 0 && h <= 0) return ok("下载成功").put("Xp", Base64.getEncoder().encodeToString(p.original));
				return ok("下载成功").put("Xp", jpeg(fit(read(p.original), w, h)));
			}
			State.Photo p = processed(state, pid);
			return ok("下载成功").put("Xp", jpeg(fit(read(p.cert), w, h)));
		});
		server.on("PicDownload", 8, (request, state) -> {
			State.User user = user(state, request);
			JSONArray list = new JSONArray();
			for (State.Photo p : state.photos.values()) {
				if (p.uid != user.uid || p.original == null) continue;
				list.put(new JSONObject().put("Pid", p.pid).put("CertificateType", State.text(p.certName))
						.put("Province", State.text(p.province)).put("City", State.text(p.city)).put("Create_Time", State.text(p.createTime)));
			}
			return ok("共" + list.length() + "张原图").put("OriginalPhotoGalleryInfo", list);
		});
		server.on("PicDownload", 9, (request, state) -> {
			State.User user = user(state, request);
			State.Photo p = state.photo(request.optString("Pid"));
			if (p == null || p.uid != user.uid || p.original == null) return fail("没有这张原图");
			p.original = null;
			return ok("删除成功");
		});
		server.on("PicDownload", 10, (request, state) -> {
			State.User user = user(state, request);
			JSONArray list = new JSONArray();
			for (State.Photo p : state.photos.values()) {
				if (p.uid != user.uid || p.status != 5 || p.cert == null) continue;
				list.put(new JSONObject().put("Pid", p.pid).put("Col_Time", State.text(p.colTime))
						.put("CertificateType", State.text(p.certName)).put("Province", State.text(p.province)).put("City", State.text(p.city))
						.put("Search_Password", password(p)).put("Valid_Date", State.text(p.inDate)));
			}
			return ok("共" + list.length() + "张证件照").put("CertificateGalleryInfo", list);
		});
		server.on("SearchInterface", 1, (request, state) -> {
			String pid = request.optString("Pid").trim();
			String time = request.optString("ColTime").trim();
			State.Photo p = state.photo(pid);
			if (p == null || p.status != 5 || p.cert == null) return fail("没有找到图像号为" + pid + "的相片");
			if (!time.equals(State.text(p.colTime)) && !time.equals(password(p))) return fail("采集时间或查询密码不正确");
			String uid = request.optString("Uid");
			return ok("查询成功").put("Pid", p.pid)
					.put("PicType", p.uid != 0 && uid.equals(String.valueOf(p.uid)) ? "local" : "other")
					.put("PayStatus", p.paid ? "1" : "0").put("CerType", State.text(p.certName)).put("ColTime", State.text(p.colTime))
					.put("InDate", State.text(p.inDate));
		});
	}

	private static JSONObject ok(String text) throws Exception {
		return new JSONObject().put("Result", "1:" + text);
	}

	private static JSONObject fail(String text) throws Exception {
		return new JSONObject().put("Result", "0:" + text);
	}

	/** A photo whose ID photo is done, or an IllegalStateException (answered as "0:<text>"). */
	private static State.Photo processed(State state, String pid) {
		State.Photo p = state.photo(pid);
		if (p == null) throw new IllegalStateException("没有图像号为" + pid + "的相片");
		if (p.status != 5 || p.cert == null) throw new IllegalStateException("相片" + pid + "尚未处理完成");
		return p;
	}

	private static State.User user(State state, JSONObject request) {
		State.User user = null;
		try {
			user = state.users.get(Integer.parseInt(request.optString("Uid").trim()));
		} catch (NumberFormatException e) {
			// not logged in
		}
		if (user == null) throw new IllegalStateException("请先登录");
		return user;
	}

	private static String password(State.Photo p) {
		if (p.searchPassword == null) p.searchPassword = String.format("%06d", new Random().nextInt(1000000));
		return p.searchPassword;
	}

	private static BufferedImage read(byte[] data) throws IOException {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
		if (img == null) throw new IOException("图片无法读取");
		return img;
	}

	/** The image scaled down (never up) to fit w × h; a size of 0 leaves that side free. */
	private static BufferedImage fit(BufferedImage img, int w, int h) {
		double scale = 1;
		if (w > 0) scale = Math.min(scale, (double) w / img.getWidth());
		if (h > 0) scale = Math.min(scale, (double) h / img.getHeight());
		if (scale >= 1) return img;
		int sw = Math.max(1, (int) Math.round(img.getWidth() * scale));
		int sh = Math.max(1, (int) Math.round(img.getHeight() * scale));
		BufferedImage out = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_RGB);
		draw(out.createGraphics(), img, 0, 0, sw, sh);
		return out;
	}

	private static void draw(Graphics2D g, BufferedImage img, int x, int y, int w, int h) {
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, x, y, w, h, null);
		g.dispose();
	}

	/** The photo scaled into a w × h box, centred. */
	private static void place(BufferedImage on, BufferedImage photo, int x, int y, int w, int h) {
		double scale = Math.min((double) w / photo.getWidth(), (double) h / photo.getHeight());
		int pw = (int) Math.round(photo.getWidth() * scale), ph = (int) Math.round(photo.getHeight() * scale);
		draw(on.createGraphics(), photo, x + (w - pw) / 2, y + (h - ph) / 2, pw, ph);
	}

	/** The print sheet: the ID photo tiled 4 × 2 on a 6-inch sheet. */
	private static BufferedImage sheet(BufferedImage photo) {
		BufferedImage sheet = blank(SHEET_W, SHEET_H);
		int left = (SHEET_W - 4 * CELL_W - 3 * GAP) / 2, top = (SHEET_H - 2 * CELL_H - GAP) / 2;
		for (int row = 0; row < 2; row++)
			for (int col = 0; col < 4; col++)
				place(sheet, photo, left + col * (CELL_W + GAP), top + row * (CELL_H + GAP), CELL_W, CELL_H);
		return sheet;
	}

	/**
	 * The receipt: a form with the ID photo in its box, and, when asked for, the image number as a stripe code
	 * (a wide or narrow bar for each bit of each character).
	 */
	private static BufferedImage receipt(BufferedImage photo, String pid) {
		BufferedImage r = blank(1000, 700);
		Graphics2D g = r.createGraphics();
		g.setColor(Color.DARK_GRAY);
		g.drawRect(20, 20, 959, 659);
		g.drawRect(640, 60, CELL_W + 10, CELL_H + 10);
		g.setColor(Color.LIGHT_GRAY);
		for (int line = 0; line < 6; line++) g.fillRect(60, 80 + line * 70, 420 - line * 30, 24);
		if (pid != null) {
			g.setColor(Color.BLACK);
			int x = 60;
			for (char c : pid.toCharArray())
				for (int bit = 7; bit >= 0 && x < 940; bit--, x += 6) g.fillRect(x, 560, ((c >> bit) & 1) == 1 ? 4 : 2, 80);
		}
		g.dispose();
		place(r, photo, 645, 65, CELL_W, CELL_H);
		return r;
	}

	private static BufferedImage blank(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return img;
	}

	private static String jpeg(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
