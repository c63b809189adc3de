/*
 * Static helpers shared by the app: dp-to-pixel and screen metrics, input validation, hand-built
 * JSON fragments, device id lookup, bitmap decoding, scaling and Base64, and simple XML tag
 * extraction. Also covers per-activity first-launch flags in SharedPreferences and file copy, size
 * and delete helpers. The methods are independent; the only shared state is the FirstTime
 * preferences file, which acIsFirstTime reads and setAcNextTime writes.
 */
package com.cynevan.baselib.method;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 公共方法
 */
public class Method {

	/**
	 * Name of the SharedPreferences file holding one boolean per activity simple name.
	 */
	private static final String FIRST_TIME_PREF = "FirstTime";

	public static float dip2pix(Context context, float dp) {
		// Adds 0.5 so a caller casting to int rounds to nearest. At density 2.0, 10 dp gives 20.5,
		// which casts to 20; 10.3 dp gives 21.1, which casts to 21.
		return dp * context.getResources().getDisplayMetrics().density + 0.5f;
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/** 带颜色的html片段 */
	public static String formatColorString(String text, String color) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}

	public static Spanned formatHtml(String html) {
		return Html.fromHtml(html);
	}

	/** 32位小写十六进制md5 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
				// "ff" and each byte always takes exactly two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Returns an empty string, not null, if the digest or the UTF-8 encoding is
			// unavailable or s is null.
			return "";
		}
	}

	/** 创建进度框（不显示） */
	public static ProgressDialog createProgressDialog(Context context) {
		// The overloads chain down to the three-argument form, defaulting to a "please wait"
		// message and a cancelable dialog; none of them calls show().
		return createProgressDialog(context, "请稍后...");
	}

	public static ProgressDialog createProgressDialog(Context context, String msg) {
		return createProgressDialog(context, msg, true);
	}

	public static ProgressDialog createProgressDialog(Context context, String msg, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isMobileNO(String mobile) {
		// Only the shape is checked: a 1 followed by exactly ten digits after trimming, with no
		// "+86" prefix or separators allowed.
		return mobile != null && Pattern.matches("^1\\d{10}$", mobile.trim());
	}

	/** 邮编：6位数字 */
	public static boolean isPostCode(String code) {
		return code != null && Pattern.matches("^\\d{6}$", code.trim());
	}

	public static boolean isNull(String s) {
		// Whitespace-only strings count as null too.
		return s == null || s.trim().length() == 0;
	}

	/** 转整数，非法输入返回0 */
	public static Integer toInteger(String s) {
		try {
			// Null, non-numeric ("12a") and out-of-range ("3000000000") input all throw here and
			// become 0, so 0 cannot be told apart from a real "0".
			return Integer.valueOf(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int str2int(String s) {
		// Unboxes the Integer from toInteger; it is never null, so this cannot throw.
		return toInteger(s);
	}

	public static String replaceSpace(String s) {
		// \s removes every whitespace character, including inner ones: "a b\n" becomes "ab". Null
		// becomes "".
		return s == null ? "" : s.replaceAll("\\s", "");
	}

	public static String makeJson(String key, String value) {
		// Builds "key":"value", with a trailing comma and no escaping. A JSON object is assembled
		// as makeJsonHead + makeJson... + makeJsonTail, where the tail supplies the closing brace
		// and no comma.
		return "\"" + key + "\":\"" + value + "\",";
	}

	public static String makeJson(String key, int value) {
		// The int is written as a quoted string, e.g. ("n", 3) gives "n":"3",.
		return makeJson(key, String.valueOf(value));
	}

	public static String makeJsonHead(String key, String value) {
		return "{" + makeJson(key, value);
	}

	public static String makeJsonTail(String key, int value) {
		// Closes the object that makeJsonHead opened; like the others, it quotes the number.
		return "\"" + key + "\":\"" + value + "\"}";
	}

	/** 手机标识，取不到IMEI时用ANDROID_ID */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			// TelephonyManager.getDeviceId throws SecurityException without permission; any
			// failure just leaves id null.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// API 29起无权限读取IMEI
		}
		try {
			if (id == null || id.length() == 0) {
				// Falls back to ANDROID_ID only when the IMEI lookup gave null or "".
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
			// activity尚未onCreate时取不到
		}
		// "0" is the last fallback, so callers never get null.
		return id == null ? "0" : id;
	}

	public static Bitmap getBitmap(String base64) {
		if (base64 == null || base64.length() == 0) {
			return null;
		}
		try {
			// DEFAULT accepts line-wrapped input. decodeByteArray returns null for bytes that are
			// not an image, and bad Base64 throws; both give null.
			byte[] bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String toBase64(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// NO_WRAP keeps the output on one line, so it can be embedded in a JSON string. quality is
		// the JPEG quality from 0 to 100.
		return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
	}

	/**
	 * 该图像号是否有回执。代码里没有按图像号判断的规则，取最平常的理解：
	 * 每张已处理（有图像号）的相片都有回执。
	 */
	public static boolean hasHz(String pid) {
		// True for any non-blank pid.
		return !isNull(pid);
	}

	/** activity仍在前台未结束 */
	public static boolean isTop(Activity activity) {
		// A null activity counts as not on top.
		return activity != null && !activity.isFinishing();
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 取 &lt;tag&gt;...&lt;/tag&gt; 之间的文本 */
	public static String getXmlNode(String xml, String tag) {
		if (xml == null) {
			return null;
		}
		// Takes the first opening and the first closing tag. Only bare tags like <tag> match; tags
		// with attributes or self-closing tags return null.
		int begin = xml.indexOf("<" + tag + ">");
		int end = xml.indexOf("</" + tag + ">");
		if (begin < 0 || end < begin) {
			return null;
		}
		// tag.length()+2 skips "<" + tag + ">". For xml "<a>x</a>" and tag "a", begin=0 and end=4,
		// so substring(3,4) returns "x".
		return xml.substring(begin + tag.length() + 2, end);
	}

	/** 该activity是否第一次打开，mark为true时同时记下已打开 */
	public static boolean acIsFirstTime(Activity ac, boolean mark) {
		String name = ac.getClass().getSimpleName();
		SharedPreferences sp = ac.getSharedPreferences(FIRST_TIME_PREF, Context.MODE_PRIVATE);
		// An activity whose name was never stored reads as true, meaning first time.
		boolean first = sp.getBoolean(name, true);
		if (first && mark) {
			// The flag is written only the first time and only when asked, so passing mark=false
			// lets a caller check without consuming it.
			setAcNextTime(ac, name);
		}
		return first;
	}

	public static void setAcNextTime(Context context, String acName) {
		// commit() writes synchronously, so a later acIsFirstTime in the same process already sees
		// false.
		context.getSharedPreferences(FIRST_TIME_PREF, Context.MODE_PRIVATE).edit().putBoolean(acName, false).commit();
	}

	/** 把动画gif写到path（已存在则不写） */
	public static void writeGif(Activity ac, String path) {
		File file = new File(path);
		// An existing file is never overwritten, even if it is truncated from an earlier failed
		// copy.
		if (file.exists()) {
			return;
		}
		try {
			InputStream in = ac.getResources().openRawResource(R.drawable.movie_01);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Recurses into subdirectories and sums file lengths. A dir that is not a
				// directory or cannot be listed gives null from listFiles and counts as 0.
				size += f.isDirectory() ? getDirSize(f) : f.length();
			}
		}
		return size;
	}

	/** 删除文件夹里的内容，保留文件夹本身 */
	public static void delFolder(String path) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are emptied first because File.delete fails on a non-empty directory;
				// subdirectories themselves are then deleted, and only the top path is kept.
				if (f.isDirectory()) {
					delFolder(f.getPath());
				}
				f.delete();
			}
		}
	}

	/** 裁成居中的正方形 */
	public static Bitmap cutBmp(Bitmap bmp) {
		int size = Math.min(bmp.getWidth(), bmp.getHeight());
		// Crops the shorter side around the centre: a 400x300 bitmap gives a 300x300 crop starting
		// at x=50, y=0.
		return Bitmap.createBitmap(bmp, (bmp.getWidth() - size) / 2, (bmp.getHeight() - size) / 2, size, size);
	}

	/** 解码jpeg，缩到不超过maxW*maxH */
	public static Bitmap getProperBitmap(byte[] data, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		// Doubles the sample while both halved sides still reach the limit. For 4000x3000 into
		// 1000x1000: sample 2 passes (2000, 1500), sample 4 fails (750 < 1000), so it decodes at
		// 2000x1500.
		while (opts.outWidth / (sample * 2) >= maxW && opts.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bmp == null) {
			return null;
		}
		// The sampled bitmap can still exceed the box. For 2000x1500 into 1000x1000, scale =
		// min(0.5, 0.667) = 0.5, giving 1000x750. A bitmap already inside is returned unscaled,
		// never enlarged.
		float scale = Math.min((float) maxW / bmp.getWidth(), (float) maxH / bmp.getHeight());
		if (scale < 1) {
			bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale), (int) (bmp.getHeight() * scale), true);
		}
		return bmp;
	}

	public static Bitmap rotateBitmap(int degrees, Bitmap bmp) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Rotates about the origin; createBitmap sizes the result to the rotated bounds, so a 90
		// degree turn swaps width and height.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/** base64图片存为 dir+pid */
	public static void savePhoto(String base64, String pid, String dir) {
		if (base64 == null) {
			return;
		}
		try {
			// The file path is plain concatenation, so dir must end with a separator, or pid is
			// glued onto the last folder name.
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir + pid));
			out.write(android.util.Base64.decode(base64, android.util.Base64.DEFAULT));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void removeStringList(List<String> from, List<String> remove) {
		// Removes every occurrence of each string in remove, using equals. from must be
		// modifiable.
		from.removeAll(remove);
	}

	/** 按字面分隔符切分 */
	public static String[] split(String s, String delim) {
		List<String> list = new ArrayList<String>();
		int start = 0;
		int i;
		// Splits on the literal text, not a regex, and keeps trailing empty pieces: "a,,b," split
		// on "," gives ["a", "", "b", ""].
		while ((i = s.indexOf(delim, start)) >= 0) {
			list.add(s.substring(start, i));
			start = i + delim.length();
		}
		list.add(s.substring(start));
		return list.toArray(new String[0]);
	}

	public static long dateToMS(String date) throws ParseException {
		// Parses in the device's default time zone and returns epoch milliseconds; text in any
		// other format throws ParseException.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
	}
}
