/*
 * Builds the request payloads for the "PicUpload" service method and passes each to the inherited
 * request call: a photo check, a result lookup by pid, an image upload (by local file name or by
 * an existing pid) and a notice by pid. Every method overwrites the shared mParameter field and
 * only then calls request, so each call replaces the previous payload.
 */
package com.cynevan.xfxg.net.async;

import android.content.Context;
import android.util.Log;

import com.cynevan.xfxg.config.AppString;

import java.io.File;

public class UploadAPI extends BasicWebServiceAPI {

	private static final String CHANNEL_TYPE = "ChannelType";

	/**
	 * Fixes the service method name and the key ("upType") that holds each payload's operation
	 * number; mParameter stays empty until an operation method fills it.
	 */
	public UploadAPI(Context context, OnRequestListener requestListener) {
		super(context, requestListener);
		mMethod = "PicUpload";
		mParameter = "";
		REQUEST_TYPE = "upType";
	}

	protected String Xp = "Xp";
	protected String Filename = "Filename";
	protected String Accreditationtype = "Accreditationtype";
	protected String Pid = "Pid";
	protected String OriginalSign = "OriginalSign";
	protected String IDNum = "IDNum";
	protected String Province = "Province";
	protected String City = "City";
	private String YDBZ = "Ydbz";
	protected String Address = "Address";
	protected String Bgcolor = "Bgcolor";
	protected String CameraInfo = "CameraInfo";
	protected String FirstCheck = "FirstCheck";

	public static final int UPLOAD_PHOTO = 1;
	public static final int CHECK_PHOTO = 2;
	public static final int GET_RESULT = 3;
	public static final int GET_RESULT_FAIL = 2;

	public static final int HZ_NOTICE = 8;

	public static final int GETED_RESULT_NOT_PAY = 1;
	public static final int GETED_RESULT = 4;
	public static final int GETED_RESULT_CAN_PAY = 5;
	public static final int GETTING_RESULT = 3;

	public void checkPhoto(String latestVersion) {

		mParameter = makeJsonHead(upType, CHECK_PHOTO) + makeJson(IMIE, mIMIE)
		+ makeKeyJson(CHECK_PHOTO) + makeJson(Version, latestVersion)
				+ makeJson(UidType, getUidType())
				+ makeJsonTail(Uid, getUid());

		request(CHECK_PHOTO);
	}

	public void getCollectResult(String pid) {

		mParameter = makeJsonHead(upType, GET_RESULT) + makeKeyJson(GET_RESULT)
				+ makeJsonTail(Pid, pid);

		request(GET_RESULT);
	}

	/**
	 * Public, static and mutable, so one value is shared by every instance; both upload overloads
	 * read it at call time, and it defaults to "0".
	 */
	public static String channel_type = "0";

	public boolean upload(String xp, String fileName, String code,
			String cardId, String province, String city, Boolean ydbz,
			String bgColor, String cameraInfo) {
		boolean result = false;
		// fileName must be relative to AppString.CaptureImagePath; File.length() returns 0 for a
		// missing file, so ImgSize is then sent as "0" rather than failing.
		File file = new File(AppString.CaptureImagePath + fileName);

		try {
			// The image goes as a single segment: Part and SegmentCount are both "1" and ImgSize
			// is the length in bytes, e.g. "20480" for a 20480-byte file. A null ydbz throws on
			// unboxing, is caught below, and the method returns false.
			mParameter = makeJsonHead(upType, UPLOAD_PHOTO) // 键值
					+ makeKeyJson(UPLOAD_PHOTO) + makeJson(IMIE, mIMIE) // 设备号
					+ makeJson(Xp, xp)
					+ makeJson(Filename, fileName) // 文件名
					+ makeJson(Accreditationtype, code) // 证件类型
					+ makeJson(IDNum, cardId) // 证件号码
					+ makeJson(Province, province) // 省份
					+ makeJson(City, city) // 城市
					+ makeJson(YDBZ, ydbz ? "1" : "0")
					+ makeJson(Bgcolor, bgColor) // 背景色
					+ makeJsonArray(CameraInfo, cameraInfo) // 抓拍瞬间信息
					+ makeJson(FirstCheck, "")
					+ makeJson(CHANNEL_TYPE, channel_type) +

					makeJson("Part", "1") // 第几个切片
					+ makeJson("SegmentCount", "1") // 总切片数
					+ makeJson("ImgSize", file.length() + "") // 图片大小
					+ makeJson("SaveShoppingCarSign", "1") + makeJsonTail(Uid,
							getUid());

			// 日志用的参数，不含xp字段
			String excep_xp_Parameter = makeJsonHead(upType, UPLOAD_PHOTO) // 键值
					+ makeJson(IMIE, mIMIE) // 设备号
					+ makeJson(Filename, fileName) // 文件名
					+ makeJson(Accreditationtype, code) // 证件类型
					+ makeJson(IDNum, cardId) // 证件号码
					+ makeJson(Province, province) // 省份
					+ makeJson(City, city) // 城市
					+ makeJson(YDBZ, ydbz ? "1" : "0")
					+ makeJson(Bgcolor, bgColor) // 背景色
					+ makeKeyJson(UPLOAD_PHOTO)
					+ makeJsonArray(CameraInfo, cameraInfo) // 抓拍瞬间信息
					+ makeJson(FirstCheck, "")
					+ makeJson(CHANNEL_TYPE, channel_type) +

					makeJson("Part", "1") // 第几个切片
					+ makeJson("SegmentCount", "1") // 总切片数
					+ makeJson("ImgSize", file.length() + "") // 图片大小
					+ makeJson("SaveShoppingCarSign", "1") + makeJsonTail(Uid,
					getUid());

			// The logged copy holds the same values minus Xp, so the xp value stays out of the
			// log.
			Log.i("mParameter,除去xp字段", excep_xp_Parameter);

			request(UPLOAD_PHOTO);

			// Set as soon as request returns without throwing; no response is examined here.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Refers to an image by pid instead of a file: Xp is empty, Filename repeats the pid,
	 * OriginalSign is "1" and ImgSize is fixed at 0. With no try block, a null ydbz throws to the
	 * caller; otherwise the method returns true.
	 */
	public boolean upload(String cloud_pid, String code, String cardId,
			String province, String city, Boolean ydbz, String bgColor,
			String cameraInfo) {
		mParameter = makeJsonHead(upType, UPLOAD_PHOTO) // 键值
				+ makeKeyJson(UPLOAD_PHOTO) + makeJson(IMIE, mIMIE) // 设备号
				+ makeJson(Pid, cloud_pid)// 服务器返回的pid
				+ makeJson(OriginalSign, "1")
				+ makeJson(Xp, "")
				+ makeJson(Filename, cloud_pid) // 文件名
				+ makeJson(Accreditationtype, code) // 证件类型
				+ makeJson(IDNum, cardId) // 证件号码
				+ makeJson(Province, province) // 省份
				+ makeJson(City, city) // 城市
				+ makeJson(YDBZ, ydbz ? "1" : "0")
				+ makeJson(Bgcolor, bgColor) // 背景色
				+ makeJsonArray(CameraInfo, cameraInfo) // 抓拍瞬间信息
				+ makeJson(FirstCheck, "")
				+ makeJson(CHANNEL_TYPE, channel_type) +

				makeJson("Part", "1") // 第几个切片
				+ makeJson("SegmentCount", "1") // 总切片数
				+ makeJson("ImgSize", 0 + "") // 图片大小-0
				+ makeJson("SaveShoppingCarSign", "1") + makeJsonTail(Uid,
						getUid());

		Log.i("mParameter", mParameter);

		request(UPLOAD_PHOTO);

		return true;
	}

	public void hzNotice(String pid) {

		mParameter = makeJsonHead(upType, HZ_NOTICE)
				+ makeKeyJson(HZ_NOTICE) + makeJsonTail(Pid, pid);

		request(HZ_NOTICE);
	}

}
