// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: the home screen and side menu: the photo counter, the banner, the version check and its APK, the notice, the wallet balance.
package com.cynevan.standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * UserCommonOperate oType 15 (photos handled so far), oType 8 (version check against State's release), oType 20
 * (State's notice), PicDownload downType 12 (banner list), OrderBussiness bType 8 (wallet balance); plain HTTP
 * /banner/<width>/<i>.png (the banner pictures) and /update/xinfu360_<VersionCode>.apk (the release's APK).
 */
public class StartOps {
	private static final String HOST = "http://203.0.113.10";
	/** Banner groups: the app takes the first on screens up to 480 px wide, the last one otherwise. */
	private static final int[] BANNER_WIDTHS = { 480, 720 };
	private static final Map<String, byte[]> APKS = new ConcurrentHashMap<>();

	public static void register(StandInServer server) {
		server.on("UserCommonOperate", 15, (request, state) -> {
			int count = state.handledPhotos;
			for (State.Photo p : state.photos.values())
				if (p.status == 5) count++;
			return new JSONObject().put("Result", "1:" + count);
		});

		server.on("UserCommonOperate", 8, (request, state) -> {
			if (!newer(state.releaseVersionName, request.optString("Version", "")))
				return new JSONObject().put("Result", "0:已经是最新版本");
			JSONObject answer = new JSONObject().put("Result", "1:发现新版本" + state.releaseVersionName)
					.put("UpdatePath", HOST + "/update/xinfu360_" + state.releaseVersionCode + ".apk")
					.put("Describe", state.releaseDescribe)
					.put("VersionCode", String.valueOf(state.releaseVersionCode))
					.put("VersionName", state.releaseVersionName)
					.put("Size", String.valueOf(apk(state).length));
			if (state.releaseForce) answer.put("ForceUpdate", "y");
			return answer;
		});

		server.on("UserCommonOperate", 20, (request, state) -> State.result("1:获取成功")
				.put("Version", state.noticeVersion).put("Content", state.noticeContent).put("Time", state.noticeTime));

		server.on("PicDownload", 12, (request, state) -> {
			JSONArray groups = new JSONArray();
			for (int width : BANNER_WIDTHS) {
				JSONArray group = new JSONArray();
				for (int i = 0; i < state.banners.size(); i++)
					group.put(new JSONObject().put("PicturePath", HOST + "/banner/" + width + "/" + i + ".png"));
				groups.put(new JSONObject().put("BannerGroup", group));
			}
			return new JSONObject().put("Result", "1:获取成功").put("PictureVersion", state.bannerVersion)
					.put("BannerPathInfo", groups);
		});

		server.on("OrderBussiness", 8, (request, state) -> {
			String uid = request.optString("Uid", "");
			State.User user = uid.matches("\\d+") ? state.users.get(Integer.parseInt(uid)) : null;
			if (user == null) return new JSONObject().put("Result", "0:用户不存在");
			if (!State.md5(uid + "PAY_KEY_PLACEHOLDER").equals(request.optString("VerifyCode")))
				return new JSONObject().put("Result", "0:校验码错误");
			return new JSONObject().put("Result", "1:查询成功").put("Balance", user.balance);
		});

		server.onPath("/banner/", ex -> {
			Matcher m = Pattern.compile("/banner/(\\d+)/(\\d+)\\.png").matcher(ex.getRequestURI().getPath());
			String title = null;
			if (m.matches()) {
				synchronized (server.state()) {
					int i = Integer.parseInt(m.group(2));
					if (i < server.state().banners.size()) title = server.state().banners.get(i);
				}
			}
			if (title == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			int width = Math.min(Integer.parseInt(m.group(1)), 2000);
			BufferedImage image = new BufferedImage(width, width * 3 / 8, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((title.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
			for (int y = 0; y < image.getHeight(); y++)
				for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(ex, "image/png", png.toByteArray());
		});

		server.onPath("/update/", ex -> {
			byte[] apk = null;
			synchronized (server.state()) {
				State state = server.state();
				if (ex.getRequestURI().getPath().equals("/update/xinfu360_" + state.releaseVersionCode + ".apk")
						&& newer(state.releaseVersionName, "1.0"))
					apk = apk(state);
			}
			if (apk == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			send(ex, "application/vnd.android.package-archive", apk);
		});
	}

	/** True when version a is after b, comparing the dotted numbers ("1.10" after "1.9"). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) return p > q;
		}
		return false;
	}

	/** The release's package: a zip with its manifest and a code part of about 1.2 MB. */
	private static byte[] apk(State state) {
		int code = state.releaseVersionCode;
		String name = state.releaseVersionName;
		return APKS.computeIfAbsent(code + "/" + name, key -> {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
					zip.write(("<manifest package=\"com.example.xingfu360camera_2018\" android:versionCode=\"" + code
							+ "\" android:versionName=\"" + name + "\"/>").getBytes(StandardCharsets.UTF_8));
					zip.putNextEntry(new ZipEntry("classes.dex"));
					byte[] dex = new byte[1200000];
					new Random(code).nextBytes(dex);
					zip.write(dex);
				}
				return bytes.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

}
