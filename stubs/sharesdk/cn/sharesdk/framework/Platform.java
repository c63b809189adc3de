/*
 * Plain stand-in for ShareSDK (a sign-in/share service, not rebuilt here).
 * No account is ever authorised; every action answers onError, posted to the main thread.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_TIMELINE = 7;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** The real SDK reports customerProtocol answers as this mask plus the caller's action. */
	private static final int CUSTOMER_ACTION_MASK = 0xA0000;

	public static class ShareParams {
		public String text;
		public String imagePath;
		public String title;
		public String titleUrl;
		public String comment;
		public String site;
		public String siteUrl;
		public String url;
		public float latitude;
		public float longitude;
		public Bitmap imageData;
		public int shareType;
	}

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	public abstract String getName();

	/** Never authorised. */
	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
		this.ssoDisabled = disabled;
	}

	public void removeAccount() {
	}

	public void authorize() {
		answerError(ACTION_AUTHORIZING);
	}

	public void share(ShareParams params) {
		answerError(ACTION_SHARE);
	}

	public void listFriend(int count, int page, String account) {
		answerError(ACTION_GETTING_FRIEND_LIST);
	}

	public void customerProtocol(String url, String method, short action,
			HashMap<String, Object> values, HashMap<String, String> files) {
		answerError(CUSTOMER_ACTION_MASK | action);
	}

	/** Posts onError to the listener set at the time of the call, on the main thread. */
	private void answerError(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		final Throwable t = new Throwable(getName() + ": not authorised (ShareSDK is a plain stand-in)");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, action, t);
			}
		});
	}
}
