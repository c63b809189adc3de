/*
 * Shows the settings screen where the user binds or unbinds five ShareSDK sharing accounts,
 * switches the notice sound, opens camera settings and clears cached files. onCreate runs
 * setupView, which wires views and listeners, then init, which asks each platform wrapper whether
 * it is valid and sets the toggles and labels to match. Flipping a toggle starts a login through
 * the matching wrapper or removes its account, then records the new position in ShardConfig. Login
 * results come back through PlatformListener, which re-runs init on the UI thread. The sound
 * toggle is read from preferences at start and written back in onDestroy.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.baselib.utils.JsonUtils;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.config.ShardConfig;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.photo.camera.CameraSettingActivity;
import com.cynevan.xfxg.moudle.shared.paltform.douban.DoubanAPI;
import com.cynevan.xfxg.moudle.shared.paltform.qzone.QZoneAPI;
import com.cynevan.xfxg.moudle.shared.paltform.renren.RenrenAPI;
import com.cynevan.xfxg.moudle.shared.paltform.sinaweibo.SinaWeiboAPI;
import com.cynevan.xfxg.moudle.shared.paltform.tecentWeibo.TecentWeiboAPI;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class SharedSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ToggleButton sinaWeiboToggle = null;
	private ToggleButton qZoneToggle = null;
	private ToggleButton qQWeiboToggle = null;
	private ToggleButton renrenToggle = null;
	private ToggleButton doubanToggle = null;
	private TecentWeiboAPI mQQWeiboAPI = null;
	private SinaWeiboAPI mSinaWeiboAPI = null;
	private QZoneAPI mQZoneAPI = null;
	private RenrenAPI mRenrenAPI = null;
	private DoubanAPI mDoubanAPI = null;
	private TextView tVSina = null;
	private TextView tVTecent = null;
	private TextView tVQzone = null;
	private TextView tVDouban = null;
	private TextView tVRenren = null;
	private TextView sizeTV = null;
	/**
	 * Receives every toggle change through updateState, so it must exist before init runs, because
	 * init's setChecked calls can fire onCheckedChanged.
	 */
	private ShardConfig shardConfig = null;
	private LinearLayout mShardLayout = null;
	private String TAG = "SharedSettingActivity";
	/**
	 * One instance is handed to every wrapper by its getter, so all five platforms report to the
	 * same PlatformListener.
	 */
	private PlatformActionListener myWeiboListener = null;
	private Activity mActivity = null;
	private ToggleButton soundToggle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.shared_setting_activity);
		setupView();
		// init must follow setupView, because it needs the views, shardConfig and myWeiboListener
		// created there.
		init();
	}

	/**
	 * 初始化UI组件
	 */
	private void setupView() {

		// ShareSDK is initialised here, before any platform wrapper is built by the getters that
		// init calls.
		ShareSDK.initSDK(this);

		findViewById(R.id.head_layout_left).setOnClickListener(this);

		((TextView) findViewById(R.id.head_layout_tv_text)).setText("设置");

		findViewById(R.id.camera_setting).setOnClickListener(this);

		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		mShardLayout = (LinearLayout) findViewById(R.id.shard_weibo_list_layout);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mShardLayout
				.getLayoutParams();
		// Keeps the list's left, right and bottom margins and forces its top margin to 0.
		param.setMargins(param.leftMargin, 0, param.rightMargin,
				param.bottomMargin);
		mShardLayout.setLayoutParams(param);
		sinaWeiboToggle = findToggleButtonById(R.id.shard_weibo_switch_sinaweibo);
		qZoneToggle = findToggleButtonById(R.id.shard_weibo_switch_qzone);
		qQWeiboToggle = findToggleButtonById(R.id.shard_weibo_switch_qqweibo);
		renrenToggle = findToggleButtonById(R.id.shard_weibo_switch_renren);
		doubanToggle = findToggleButtonById(R.id.shard_weibo_switch_douban);
		tVSina = (TextView) findViewById(R.id.sina_tv);
		tVTecent = (TextView) findViewById(R.id.tecent_tv);
		tVQzone = (TextView) findViewById(R.id.qzone_tv);
		tVDouban = (TextView) findViewById(R.id.douban_tv);
		tVRenren = (TextView) findViewById(R.id.renren_tv);
		sizeTV = (TextView) findViewById(R.id.size_tv);
		soundToggle = findToggleButtonById(R.id.notice_sound);
		// 获取上次退出时的SharedPreferences并且根据上次的默认打开和关闭按钮
		SharedPreferences preferences = getSharedPreferences(
				"soundPreferences", MODE_PRIVATE);
		// Defaults to "true", so the sound toggle starts checked when nothing was saved; any
		// stored value other than "true" leaves it unchecked.
		String soundDegree = preferences.getString("sound_notices", "true");
		if (soundDegree.equals("true")) {
			soundToggle.setChecked(true);
		} else {
			soundToggle.setChecked(false);
		}

		// Only the five platform toggles get this listener; the sound toggle has none and is read
		// back only in onDestroy.
		addSwitchListener();

		shardConfig = new ShardConfig(this);

		myWeiboListener = new PlatformListener();

		findViewById(R.id.clearCache).setOnClickListener(this);

		// Both directory sizes are summed off the UI thread, and only the label update is posted
		// back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				double f1 = Method.getDirSize(new File(AppString.cachePath));
				double f2 = Method.getDirSize(new File(
						AppString.historyPath));

				// Divides the combined size by 1024*1024 and keeps two decimals, so a total of
				// 1572864 gives "1.50MB".
				final String sizeMB = String.format("%.2f",
						(f1 + f2) / (1024.0f * 1024.0f))
						+ "MB";
				mAc.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sizeTV.setText(sizeMB);
					}
				});
			}
		}).start();

	}

	/**
	 * Creates the wrapper on the first call and reuses it afterwards; each call re-applies the SSO
	 * setting and the shared listener, so every caller gets a wrapper wired to PlatformListener.
	 */
	protected SinaWeiboAPI getSinaWeiboAPI() {
		if (mSinaWeiboAPI == null) {
			mSinaWeiboAPI = new SinaWeiboAPI(this);
		}
		mSinaWeiboAPI.getApi().SSOSetting(true);
		mSinaWeiboAPI.setPlatformListener(myWeiboListener);
		return mSinaWeiboAPI;
	}

	/**
	 * Same lazy pattern as the Sina getter but without the SSO setting; the remaining getters
	 * follow it as well.
	 */
	protected TecentWeiboAPI getQQWeiboAPI() {
		if (mQQWeiboAPI == null) {
			mQQWeiboAPI = new TecentWeiboAPI(this);
		}
		mQQWeiboAPI.setPlatformListener(myWeiboListener);
		return mQQWeiboAPI;
	}

	protected QZoneAPI getQZoneAPI() {
		if (mQZoneAPI == null) {
			mQZoneAPI = new QZoneAPI(this);
		}
		mQZoneAPI.setPlatformListener(myWeiboListener);
		return mQZoneAPI;
	}

	protected RenrenAPI getRenrenAPI() {
		if (mRenrenAPI == null) {
			mRenrenAPI = new RenrenAPI(this);
		}
		mRenrenAPI.setPlatformListener(myWeiboListener);
		return mRenrenAPI;
	}

	protected DoubanAPI getDoubanAPI() {
		if (mDoubanAPI == null) {
			mDoubanAPI = new DoubanAPI(this);
		}
		mDoubanAPI.setPlatformListener(myWeiboListener);
		return mDoubanAPI;
	}

	/**
	 * Each banding method only starts a login through its wrapper; the outcome arrives later in
	 * PlatformListener, not as a return value.
	 */
	private void bandingSinaWeibo() {
		getSinaWeiboAPI().login();
	}

	private void bandingQzone() {
		getQZoneAPI().login();
	}

	private void bandingQQWeibo() {
		getQQWeiboAPI().login();
	}

	private void bandingRenren() {
		getRenrenAPI().login();
	}

	private void bandingDouban() {
		getDoubanAPI().login();
	}

	private void addSwitchListener() {
		sinaWeiboToggle.setOnCheckedChangeListener(this);
		qZoneToggle.setOnCheckedChangeListener(this);
		qQWeiboToggle.setOnCheckedChangeListener(this);
		renrenToggle.setOnCheckedChangeListener(this);
		doubanToggle.setOnCheckedChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		int view_id = v.getId();
		switch (view_id) {
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.camera_setting: {
			Intent intent = new Intent(this, CameraSettingActivity.class);
			startActivity(intent);
			break;
		}
		// Deletion runs on a background thread, while the label is reset to "0.00MB" and the toast
		// is shown at once, without waiting for that thread to finish.
		case R.id.clearCache:
			new Thread(new Runnable() {
				@Override
				public void run() {
					Method.delFolder(AppString.cachePath);
					Method.delFolder(AppString.historyPath);
				}
			}).start();
			// The email held in PhotoManager is cleared whether or not a user is logged in.
			PhotoManager.instance().email = "";
			// The stored user email is removed only when nobody is logged in; a logged-in user
			// keeps it.
			if (!LoginManager.getInstance().logined()) {
				LoginManager.getInstance().deleteUserEmail(mActivity);
			}
			sizeTV.setText("0.00MB");
			Toast.makeText(getApplicationContext(), "缓存数据已清空", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消用户授权信息
	 * 
	 * @param platform
	 *            平台名称
	 */
	private void cancelToken(String platform) {
		// Names are matched case-insensitively; a name that matches none of the five removes
		// nothing but still refreshes the toggles.
		if (platform.equalsIgnoreCase(SinaWeibo.NAME)) {
			getSinaWeiboAPI().removeAccount();
		} else if (platform.equalsIgnoreCase(TencentWeibo.NAME)) {
			getQQWeiboAPI().removeAccount();
		} else if (platform.equalsIgnoreCase(QZone.NAME)) {
			getQZoneAPI().removeAccount();
		} else if (platform.equalsIgnoreCase(Renren.NAME)) {
			getRenrenAPI().removeAccount();
		} else if (platform.equalsIgnoreCase(Douban.NAME)) {
			getDoubanAPI().removeAccount();
		}
		// Re-syncs every toggle; the toggle that was just unchecked is already false, so
		// setChecked(false) does not fire onCheckedChanged again.
		init();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int view_id = buttonView.getId();
		// The literal "null" survives only for ids outside the five cases, and it is still passed
		// to updateState.
		String platform = "null";
		switch (view_id) {
		case R.id.shard_weibo_switch_sinaweibo:
			platform = "SINAWEIBO";
			if (isChecked) {
				bandingSinaWeibo();
			} else {
				// Passes the wrapper's own platform name, which cancelToken compares against the
				// SDK name constants.
				cancelToken(getSinaWeiboAPI().getPlatformName());
			}
			break;
		case R.id.shard_weibo_switch_qzone:
			platform = "QZONE";
			if (isChecked) {
				bandingQzone();
			} else {
				cancelToken(getQZoneAPI().getPlatformName());
			}
			break;
		case R.id.shard_weibo_switch_qqweibo:
			platform = "QQWEIBO";
			if (isChecked) {
				bandingQQWeibo();
			} else {
				cancelToken(getQQWeiboAPI().getPlatformName());
			}
			break;
		case R.id.shard_weibo_switch_renren:
			platform = "RENREN";
			if (isChecked) {
				bandingRenren();
			} else {
				cancelToken(getRenrenAPI().getPlatformName());
			}
			break;
		case R.id.shard_weibo_switch_douban:
			platform = "DOUBAN";
			if (isChecked) {
				bandingDouban();
			} else {
				cancelToken(getDoubanAPI().getPlatformName());
			}

			break;
		default:
			break;
		}
		// Runs right after the login or removal is started, so it records the toggle's new
		// position, not whether the login later succeeds.
		shardConfig.updateState(platform, isChecked);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化各授权按钮的状态
	 */
	private void init() {
		// Listeners are attached before init runs, so any setChecked here that changes a toggle's
		// state fires onCheckedChanged, while setting the state it already has does nothing.
		// Calling all five getters also leaves all five wrapper fields non-null.
		if (getSinaWeiboAPI().isValid()) {
			sinaWeiboToggle.setChecked(true);
			tVSina.setText(getSinaWeiboAPI().getApi().getDb().getUserName());
			// The two colours set apart a bound account, which shows its user name, from the
			// platform's default caption.
			tVSina.setTextColor(0xff55952a);
		} else {
			sinaWeiboToggle.setChecked(false);
			tVSina.setText("新浪微博");
			tVSina.setTextColor(0xff000000);
		}

		if (getQZoneAPI().isValid()) {
			qZoneToggle.setChecked(true);
			tVQzone.setText(getQZoneAPI().getApi().getDb().getUserName());
			tVQzone.setTextColor(0xff55952a);
		} else {
			qZoneToggle.setChecked(false);
			tVQzone.setText("QQ空间");
			tVQzone.setTextColor(0xff000000);
		}

		if (getQQWeiboAPI().isValid()) {
			qQWeiboToggle.setChecked(true);
			tVTecent.setText(getQQWeiboAPI().getApi().getDb().getUserName());
			tVTecent.setTextColor(0xff55952a);
		} else {
			qQWeiboToggle.setChecked(false);
			tVTecent.setText("腾讯微博");
			tVTecent.setTextColor(0xff000000);
		}

		if (getRenrenAPI().isValid()) {
			renrenToggle.setChecked(true);
			tVRenren.setText(getRenrenAPI().getApi().getDb().getUserName());
			tVRenren.setTextColor(0xff55952a);
		} else {
			renrenToggle.setChecked(false);
			tVRenren.setText("人人网");
			tVRenren.setTextColor(0xff000000);
		}

		if (getDoubanAPI().isValid()) {
			doubanToggle.setChecked(true);
			tVDouban.setText(getDoubanAPI().getApi().getDb().getUserName());
			tVDouban.setTextColor(0xff55952a);
		} else {
			doubanToggle.setChecked(false);
			tVDouban.setText("豆瓣网");
			tVDouban.setTextColor(0xff000000);
		}
	}

	@Override
	protected void onDestroy() {
		SharedPreferences preferences = getSharedPreferences(
				"soundPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Stored as the string "true" or "false", the same form that setupView compares against;
		// apply writes it asynchronously.
		editor.putString("sound_notices", String.valueOf(soundToggle
				.isChecked()));
		editor.apply();
		super.onDestroy();
	}

	/**
	 * Each callback posts its view work through mActivity.runOnUiThread. Cancel and error only
	 * refresh the toggles, so a failed or abandoned login leaves each toggle matching its
	 * wrapper's real validity.
	 */
	class PlatformListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int action) {
			System.out.println("onCancel " + platform.getName() + " "
					+ platform + " " + action);
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					init();
				}
			});
		}

		@Override
		public void onComplete(final Platform platform, final int action,
				final HashMap<String, Object> data) {

			Log.e(TAG, "入口1  " + String.valueOf(action));
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 1: 授权, 9: 分享, 2: 获取好友列表
					if (action == 1) {
						Log.e(TAG, "入口2");
						init();
						String n = "";
						// Reads the wrapper fields directly; they are non-null because init, run
						// from onCreate, calls every getter. If no name matches, n stays empty and
						// the toast shows only the suffix.
						if (platform.getName().equals(
								mSinaWeiboAPI.getPlatformName())) {
							n = "新浪微博";
						} else if (platform.getName().equals(
								mQQWeiboAPI.getPlatformName())) {
							n = "腾讯微博";
						} else if (platform.getName().equals(
								mQZoneAPI.getPlatformName())) {
							n = "QQ空间";
						} else if (platform.getName().equals(
								mRenrenAPI.getPlatformName())) {
							n = "人人网";
						} else if (platform.getName().equals(
								mDoubanAPI.getPlatformName())) {
							n = "豆瓣网";
						}
						Toast.makeText(getApplicationContext(), n + "绑定成功！",
								Toast.LENGTH_SHORT).show();

					} else if (action == 9) {
						System.out.println("分享操作");
						Log.e(TAG, "入口3");
						Toast.makeText(getApplicationContext(),
								platform.getName() + " 分享成功！",
								Toast.LENGTH_SHORT).show();

					} else if (2 == action
							&& platform.getName().endsWith(SinaWeibo.NAME)) {

						System.out.println("获取好友列表1：" + String.valueOf(data));

						JsonUtils jsonUtils = new JsonUtils();
						JSONObject result = jsonUtils
								.fromHashMap2Json(data);
						System.out.println("获取好友列表2：" + result);
					} else {
						String n = "";
						if (platform.getName().equals(
								mSinaWeiboAPI.getPlatformName())) {
							n = "新浪微博";
						} else if (platform.getName().equals(
								mQQWeiboAPI.getPlatformName())) {
							n = "腾讯微博";
						} else if (platform.getName().equals(
								mQZoneAPI.getPlatformName())) {
							n = "QQ空间";
						} else if (platform.getName().equals(
								mRenrenAPI.getPlatformName())) {
							n = "人人网";
						} else if (platform.getName().equals(
								mDoubanAPI.getPlatformName())) {
							n = "豆瓣网";
						}

						Toast.makeText(getApplicationContext(), n + "绑定成功！",
								Toast.LENGTH_SHORT).show();
						init();

					}
				}
			});
		}

		@Override
		public void onError(Platform platform, int action, Throwable error) {
			System.out.println("onError  " + error);
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					init();
				}
			});
		}
	}

}
