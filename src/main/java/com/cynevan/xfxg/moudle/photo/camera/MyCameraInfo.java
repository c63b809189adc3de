/*
 * Process-wide singleton holding the camera flash, focus and white-balance modes plus the overlay
 * flag, saved in a private SharedPreferences file. readInfo and writeInfo move the fields to and
 * from storage, and reset restores the defaults in memory only. notEmpty swaps null or empty
 * strings for the defaults on both read and write, so a string field set to null is never saved as
 * such.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 相机的闪光灯、对焦、白平衡、人像框设置（单例），保存在SharedPreferences里，下次启动时沿用
 * 取值与Camera.Parameters一致，字段永不为null
 */
public class MyCameraInfo {

	/**
	 * Preference file and keys shared by readInfo and writeInfo; renaming any of them loses the
	 * saved values.
	 */
	private static final String PREF_NAME = "my_camera_info";
	private static final String KEY_FLASH = "FlashMode";
	private static final String KEY_FOCUS = "FocusMode";
	private static final String KEY_WHITE_BALANCE = "WhiteBalance";
	private static final String KEY_MAN_TAG = "HasManTag";

	// 默认值
	private static final String DEFAULT_FLASH_MODE = "auto";
	private static final String DEFAULT_FOCUS_MODE = "auto";
	private static final String DEFAULT_WHITE_BALANCE = "auto";
	private static final boolean DEFAULT_HAS_MAN_TAG = true;

	private static MyCameraInfo sInstance = null;

	/** 闪光灯：on / off / auto */
	public String FlashMode = DEFAULT_FLASH_MODE;
	/** 对焦：auto / macro */
	public String FocusMode = DEFAULT_FOCUS_MODE;
	/** 白平衡：auto / daylight / cloudy-daylight / incandescent / fluorescent */
	public String WhiteBalance = DEFAULT_WHITE_BALANCE;
	/** 是否显示人像轮廓框 */
	public boolean HasManTag = DEFAULT_HAS_MAN_TAG;

	private MyCameraInfo() {
	}

	/**
	 * Synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized MyCameraInfo getInstance() {
		if (sInstance == null)
			sInstance = new MyCameraInfo();
		return sInstance;
	}

	/**
	 * 从本地读取设置，没有保存过的项用默认值
	 */
	public void readInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Reads null as its fallback so that a missing key and an empty saved string both become
		// the default.
		FlashMode = notEmpty(sp.getString(KEY_FLASH, null), DEFAULT_FLASH_MODE);
		FocusMode = notEmpty(sp.getString(KEY_FOCUS, null), DEFAULT_FOCUS_MODE);
		WhiteBalance = notEmpty(sp.getString(KEY_WHITE_BALANCE, null), DEFAULT_WHITE_BALANCE);
		HasManTag = sp.getBoolean(KEY_MAN_TAG, DEFAULT_HAS_MAN_TAG);
	}

	/**
	 * 把当前设置写到本地
	 */
	public void writeInfo(Context context) {
		// commit writes at once on the calling thread; its result is not checked.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_FLASH, notEmpty(FlashMode, DEFAULT_FLASH_MODE))
				.putString(KEY_FOCUS, notEmpty(FocusMode, DEFAULT_FOCUS_MODE))
				.putString(KEY_WHITE_BALANCE, notEmpty(WhiteBalance, DEFAULT_WHITE_BALANCE))
				.putBoolean(KEY_MAN_TAG, HasManTag)
				.commit();
	}

	/**
	 * 恢复默认设置（只改内存，需再调用writeInfo保存）
	 */
	public void reset() {
		FlashMode = DEFAULT_FLASH_MODE;
		FocusMode = DEFAULT_FOCUS_MODE;
		WhiteBalance = DEFAULT_WHITE_BALANCE;
		HasManTag = DEFAULT_HAS_MAN_TAG;
	}

	private static String notEmpty(String value, String def) {
		// For example, notEmpty("", "auto") and notEmpty(null, "auto") give "auto", while
		// notEmpty("macro", "auto") gives "macro".
		return (value == null || value.length() == 0) ? def : value;
	}
}
