/*
 * Lets the user share a text and an image to up to five social platforms: each platform is bound
 * or unbound with a toggle, friends can be picked for @mentions, and a post is sent to every
 * checked platform. onCreate builds the views and loads the preview image named by the IMAGE_PATH
 * extra. Every onResume then runs init(), which reads each platform wrapper's isValid() to set its
 * toggle and label and refreshes the friend-count badges. Toggle changes call login or
 * removeAccount on the lazily created wrappers, and their results come back through the shared
 * PlatformListener, which runs init() again on the UI thread. Friend lists chosen in
 * SelectFriendShardActivity return through onActivityResult, and send() appends them as @mentions
 * to the text for each checked, visible platform.
 */
package com.cynevan.xfxg.moudle.shared;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.cynevan.baselib.utils.BitmapAssister;
import com.cynevan.baselib.utils.ImageTools;
import com.cynevan.baselib.utils.JsonUtils;
import com.cynevan.xfxg.config.ShardConfig;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.shared.adapter.SelectFriendManager;
import com.cynevan.xfxg.moudle.shared.paltform.douban.DoubanAPI;
import com.cynevan.xfxg.moudle.shared.paltform.qzone.QZoneAPI;
import com.cynevan.xfxg.moudle.shared.paltform.renren.RenrenAPI;
import com.cynevan.xfxg.moudle.shared.paltform.sinaweibo.SinaWeiboAPI;
import com.cynevan.xfxg.moudle.shared.paltform.tecentWeibo.TecentWeiboAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 分享到各社交平台
 */
@SuppressLint("ResourceAsColor")
public class SharedActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Bundle keys under which the four friend lists are passed to SelectFriendShardActivity in
	 * onClick.
	 */
	public static final String DOUBAN_FRIEND_LIST = "doubanWeiboList";
	public static final String HzType = "hz";
	public static final String MbType = "mb";
	public static final String QQWEIBO_FRIEND_LIST = "qqWeiboList";
	public static final String RENREN_FRIEND_LIST = "renrenWeiboList";
	/**
	 * Intent extra keys for the per-platform checked flags; the same strings are the keys read
	 * back from the result intent in onActivityResult.
	 */
	public static final String SELECTED_DOUBAN = "douban";
	public static final String SELECTED_QQWEIBO = "qqWeibo";
	public static final String SELECTED_RENREN = "renren";
	public static final String SELECTED_SINAWEIBO = "sinaWeibo";
	public static final String SINA_FRIEND_LIST = "sinaWeiboList";
	public static final String TouxiangType = "touxiang";

	final String TAG = "SharedActivity";
	/**
	 * Request code for the friend selector; onActivityResult takes lists back only when this code
	 * matches and the result is RESULT_OK.
	 */
	private final int RCode__SAtFriend = 1;
	private ToggleButton sinaWeiboToggle = null;// 新浪微博开关
	private ToggleButton qZoneToggle = null;// QQ空间开关
	private ToggleButton qQWeiboToggle = null; // 腾讯微博开关
	private ToggleButton renrenToggle = null; // 人人网开关
	private ToggleButton doubanToggle = null; // 豆瓣网开关

	private ArrayList<String> sinaWeiboList;// 新浪微博的收件人
	private ArrayList<String> renrenWeiboList; // 人人收件人
	private ArrayList<String> qqWeiboList;// 腾讯微博的收件人
	private ArrayList<String> doubanWeiboList; // 豆瓣网收件人
	/**
	 * Wrappers are created on first use by the matching getter. init() calls every getter, so
	 * after the first onResume all five are non-null, which PlatformListener.onComplete relies on
	 * when it reads these fields directly.
	 */
	private TecentWeiboAPI mQQWeiboAPI = null;
	private SinaWeiboAPI mSinaWeiboAPI = null;
	private QZoneAPI mQZoneAPI = null;
	private RenrenAPI mRenrenAPI = null;
	private DoubanAPI mDoubanAPI = null;

	/**
	 * Coordinates passed as strings to every send call; no code in this class changes them from
	 * "0".
	 */
	private String latitude = "0";
	private String longitude = "0";

	/**
	 * Intent extra naming the image file to preview and share.
	 */
	public static final String IMAGE_PATH = "shard_activity_image_path";

	private TextView tVSina = null;
	private TextView tVTecent = null;
	private TextView tVQzone = null;
	private TextView tVDouban = null;
	private TextView tVRenren = null;

	private ShardConfig shardConfig = null;
	/**
	 * bitmapPath holds the raw extra; imagePath is what send() passes on, and it stays empty when
	 * the extra is absent.
	 */
	private String bitmapPath = null;
	private String imagePath = "";
	private Bitmap bitmap = null;
	private ImageView preview = null;
	/**
	 * One listener shared by all five wrappers, assigned at the end of setupView.
	 */
	private PlatformListener myWeiboListener = null;
	/**
	 * Kept so the inner listener can post work to the UI thread.
	 */
	Activity mActivity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.shared_activity);
		setupView();
		InitPara();
	}

	/**
	 * Each getter creates its wrapper once and re-attaches myWeiboListener on every call, so a
	 * wrapper always carries the current listener.
	 */
	private TecentWeiboAPI getQQWeiboAPI() {
		if (mQQWeiboAPI == null) {
			mQQWeiboAPI = new TecentWeiboAPI(this);
		}
		mQQWeiboAPI.setPlatformListener(myWeiboListener);
		return mQQWeiboAPI;
	}

	private QZoneAPI getQZoneAPI() {
		if (mQZoneAPI == null) {
			mQZoneAPI = new QZoneAPI(this);
		}
		mQZoneAPI.setPlatformListener(myWeiboListener);
		return mQZoneAPI;
	}

	private SinaWeiboAPI getSinaWeiboAPI() {
		if (mSinaWeiboAPI == null) {
			mSinaWeiboAPI = new SinaWeiboAPI(this);
		}
		mSinaWeiboAPI.setPlatformListener(myWeiboListener);
		return mSinaWeiboAPI;
	}

	private RenrenAPI getRenrenAPI() {
		if (mRenrenAPI == null) {
			mRenrenAPI = new RenrenAPI(this);
		}
		mRenrenAPI.setPlatformListener(myWeiboListener);
		return mRenrenAPI;
	}

	private DoubanAPI getDoubanAPI() {
		if (mDoubanAPI == null) {
			mDoubanAPI = new DoubanAPI(this);
		}
		mDoubanAPI.setPlatformListener(myWeiboListener);
		return mDoubanAPI;
	}

	/**
	 * Syncs each toggle and label with the wrapper's isValid(): a valid account shows the user
	 * name from the platform's db in the highlight colour, otherwise the platform's default name
	 * in black. Because addSwitchListener already ran in setupView, a setChecked here that changes
	 * a toggle's state also runs onCheckedChanged. It ends by refreshing the friend badges, which
	 * drop lists for accounts that are no longer valid.
	 */
	private void init() {
		if (getSinaWeiboAPI().isValid()) {
			sinaWeiboToggle.setChecked(true);
			tVSina.setText(getSinaWeiboAPI().getApi().getDb().getUserName());
			tVSina.setTextColor(0xff55952a);
		} else {
			sinaWeiboToggle.setChecked(false);
			tVSina.setText("新浪微博");
			tVSina.setTextColor(Color.BLACK);
		}
		if (getQZoneAPI().isValid()) {
			qZoneToggle.setChecked(true);
			tVQzone.setText(getQZoneAPI().getApi().getDb().getUserName());
			tVQzone.setTextColor(0xff55952a);
		} else {
			qZoneToggle.setChecked(false);
			tVQzone.setText("QQ空间");
			tVQzone.setTextColor(Color.BLACK);
		}
		if (getQQWeiboAPI().isValid()) {

			qQWeiboToggle.setChecked(true);
			tVTecent.setText(getQQWeiboAPI().getApi().getDb().getUserName());
			tVTecent.setTextColor(0xff55952a);
		} else {
			qQWeiboToggle.setChecked(false);
			tVTecent.setText("腾讯微博");
			tVTecent.setTextColor(Color.BLACK);
		}
		if (getRenrenAPI().isValid()) {

			renrenToggle.setChecked(true);
			tVRenren.setText(getRenrenAPI().getApi().getDb().getUserName());
			tVRenren.setTextColor(0xff55952a);
		} else {
			renrenToggle.setChecked(false);
			tVRenren.setText("人人网");
			tVRenren.setTextColor(Color.BLACK);
		}
		if (getDoubanAPI().isValid()) {

			doubanToggle.setChecked(true);
			tVDouban.setText(getDoubanAPI().getApi().getDb().getUserName());
			tVDouban.setTextColor(0xff55952a);
		} else {
			doubanToggle.setChecked(false);
			tVDouban.setText("豆瓣网");
			tVDouban.setTextColor(Color.BLACK);
		}
		updateSelectFriends();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
			System.gc();
			bitmap = null;
		}
	}

	private void addSwitchListener() {
		sinaWeiboToggle.setOnCheckedChangeListener(this);
		qZoneToggle.setOnCheckedChangeListener(this);
		qQWeiboToggle.setOnCheckedChangeListener(this);
		renrenToggle.setOnCheckedChangeListener(this);
		doubanToggle.setOnCheckedChangeListener(this);
	}

	/**
	 * Resets the SelectFriendManager singleton each time this screen is created.
	 */
	private void InitPara() {
		SelectFriendManager.getInstance().clear();
	}

	private void setupView() {

		ShareSDK.initSDK(this);
		// The left header area closes the screen; the right one gets a programmatic "发布" label and
		// triggers send() through onClick.
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		LinearLayout rightView = ((LinearLayout) findViewById(R.id.head_layout_right));

		TextView textView = new TextView(this);
		textView.setText("发布");
		textView.setTextSize(18);
		textView.setTextColor(getResources().getColor(R.color.white));
		rightView.addView(textView);
		rightView.setOnClickListener(this);

		((TextView) findViewById(R.id.head_layout_tv_text)).setText("分享");

		// Both selector entries lead to the same onClick case; the summary row stays hidden until
		// updateSelectFriends finds a non-empty list.
		findButtonById(R.id.shard_select_friend).setOnClickListener(this);
		findViewById(R.id.shard_select_friend2).setOnClickListener(this);
		findViewById(R.id.select_friends_bg).setVisibility(View.GONE);

		ShareSDK.initSDK(this);
		sinaWeiboToggle = findToggleButtonById(R.id.shard_weibo_switch_sinaweibo);
		qZoneToggle = findToggleButtonById(R.id.shard_weibo_switch_qzone);
		qQWeiboToggle = findToggleButtonById(R.id.shard_weibo_switch_qqweibo);
		renrenToggle = findToggleButtonById(R.id.shard_weibo_switch_renren);
		doubanToggle = findToggleButtonById(R.id.shard_weibo_switch_douban);

		tVSina = ((TextView) findViewById(R.id.sina_tv));
		tVTecent = ((TextView) findViewById(R.id.tecent_tv));
		tVQzone = ((TextView) findViewById(R.id.qzone_tv));
		tVDouban = ((TextView) findViewById(R.id.douban_tv));
		tVRenren = ((TextView) findViewById(R.id.renren_tv));
		// Listeners are attached here, before onResume's init() sets the toggles.
		addSwitchListener();

		Intent intent = getIntent();
		if (intent.hasExtra(IMAGE_PATH)) {
			bitmapPath = intent.getStringExtra(IMAGE_PATH);
			System.out.println(bitmapPath);

			bitmap = BitmapAssister.loadBitmap(bitmapPath, 200);
			// 图片可能尚未写完，文件仍在写入时反复重试
			File imageFile = new File(bitmapPath);
			// The loop stops once a load succeeds, the file is unreadable, or its length did not
			// change over one 50 ms pause. Example: on the first pass lastLength is -1 and the
			// length is 5000, so it records 5000, sleeps and reloads; if the load still fails and
			// the length is still 5000, the loop ends with bitmap null.
			long lastLength = -1;
			while (bitmap == null && imageFile.canRead()
					&& imageFile.length() != lastLength) {
				lastLength = imageFile.length();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				bitmap = BitmapAssister.loadBitmap(bitmapPath, 200);
				System.out.println("循环加载图片中..");
			}
			// imagePath is set even when loading failed, so send() still passes the file path.
			imagePath = bitmapPath;

		}

		preview = ((ImageView) findViewById(R.id.shard_photo_preview));
		ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
		// Height is fixed at 100 dp, and the width keeps the bitmap's aspect ratio using integer
		// division; a 400×300 bitmap gives 400*100/300 = 133 dp wide.
		layoutParams.height = (int) Method.dip2pix(mActivity, 100);
		if (bitmap != null) {
			layoutParams.width = (int) Method.dip2pix(mActivity,
					(bitmap.getWidth() * 100) / bitmap.getHeight());
		}
		preview.setLayoutParams(layoutParams);

		// Without a bitmap, the failure text replaces the preview right away.
		if (bitmap != null) {
			syncLoadBitmap(bitmap);
		} else {
			showPreview(null);
		}

		shardConfig = new ShardConfig(this);
		myWeiboListener = new PlatformListener();

	}

	/**
	 * Builds the drawable on a new thread. An OutOfMemoryError there falls back to the failure
	 * view instead of ending the thread, and showPreview hands either result to the UI thread.
	 */
	private void syncLoadBitmap(final Bitmap image) {
		new Thread() {
			public void run() {

				try {
					showPreview(ImageTools.bitmapToDrawableByBD(image));
				} catch (OutOfMemoryError e) {

					e.printStackTrace();
					showPreview(null);
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Posts to the UI thread because it is called from the worker thread in syncLoadBitmap. A null
	 * drawable hides the preview and shows the failure text; otherwise the drawable becomes the
	 * preview's background.
	 */
	private void showPreview(final Drawable drawable) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (drawable == null) {

					TextView fail = findTextViewById(R.id.shard_photo_load_preview_fail);

					preview.setVisibility(View.GONE);
					fail.setVisibility(View.VISIBLE);

				} else {

					preview.setBackgroundDrawable(drawable);
				}
			}
		});
	}

	/**
	 * Gate for the friend selector: returns true when Sina, Tencent, Renren or Douban is checked
	 * and visible. QZone is left out of that test, so QZone alone gives a toast that it has no @
	 * support, and nothing checked gives a toast that there is no platform; both cases return
	 * false.
	 */
	private boolean verifyAt() {
		boolean qzone = isToggleChecked(qZoneToggle);
		boolean qqweibo = isToggleChecked(qQWeiboToggle);
		boolean renren = isToggleChecked(renrenToggle);
		boolean sinaweibo = isToggleChecked(sinaWeiboToggle);
		boolean douban = isToggleChecked(doubanToggle);
		boolean flag = false;
		if (qqweibo || renren || sinaweibo || douban) {
			flag = true;
		} else {
			if (qzone) {
				toast("QQ空间不支持@功能。");
				flag = false;
			} else {
				Toast.makeText(getApplicationContext(), "没有可分享的平台", 0).show();
			}
		}
		return flag;
	}

	/**
	 * A toggle counts only when it is both checked and visible; send() applies the same two tests
	 * inline.
	 */
	private boolean isToggleChecked(ToggleButton button) {
		return button.isChecked() && button.getVisibility() == View.VISIBLE;
	}

	public void onClick(View v) {
		int view_id = v.getId();
		switch (view_id) {
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.head_layout_right:// 点击发布按钮
			send();
			break;
		case R.id.shard_select_friend:// 选择分享好友
		case R.id.shard_select_friend2:
			if (verifyAt() == false) {
				break;
			}
			// Lists are null before any selection or after updateSelectFriends clears them, so
			// they are replaced with empty lists before being put in the bundle.
			if (sinaWeiboList == null) {
				sinaWeiboList = new ArrayList<String>();
			}
			if (qqWeiboList == null) {
				qqWeiboList = new ArrayList<String>();
			}
			if (renrenWeiboList == null) {
				renrenWeiboList = new ArrayList<String>();
			}
			if (doubanWeiboList == null) {
				doubanWeiboList = new ArrayList<String>();
			}
			String[] sina_array = new String[sinaWeiboList.size()];
			String[] qq_array = new String[qqWeiboList.size()];
			String[] renren_array = new String[renrenWeiboList.size()];
			String[] douban_array = new String[doubanWeiboList.size()];
			for (int i = 0; i < sinaWeiboList.size(); i++) {
				sina_array[i] = sinaWeiboList.get(i);
			}
			for (int i = 0; i < qqWeiboList.size(); i++) {
				qq_array[i] = qqWeiboList.get(i);
			}
			for (int i = 0; i < renrenWeiboList.size(); i++) {
				renren_array[i] = renrenWeiboList.get(i);
			}
			for (int i = 0; i < doubanWeiboList.size(); i++) {
				douban_array[i] = doubanWeiboList.get(i);
			}
			// The selector receives the current lists plus one boolean per platform, and it
			// answers through onActivityResult with RCode__SAtFriend.
			Intent intent = new Intent(this, SelectFriendShardActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList(SINA_FRIEND_LIST, sinaWeiboList);// 新浪
			bundle.putStringArrayList(QQWEIBO_FRIEND_LIST, qqWeiboList);// 腾讯
			bundle.putStringArrayList(RENREN_FRIEND_LIST, renrenWeiboList);// 人人
			bundle.putStringArrayList(DOUBAN_FRIEND_LIST, doubanWeiboList);// 豆瓣
			intent.putExtras(bundle);
			intent.putExtra(SELECTED_SINAWEIBO,
					isToggleChecked(sinaWeiboToggle));
			intent.putExtra(SELECTED_QQWEIBO, isToggleChecked(qQWeiboToggle));
			intent.putExtra(SELECTED_RENREN, isToggleChecked(renrenToggle));
			intent.putExtra(SELECTED_DOUBAN, isToggleChecked(doubanToggle));
			startActivityForResult(intent, RCode__SAtFriend);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs init() on every return to this screen, so toggles, labels and badges are re-read
		// from account state each time.
		super.onResume();
		init();
	}

	/** 绑定新浪微博 */
	private void bandingSinaWeibo() {
		getSinaWeiboAPI().login();
	}

	/** 绑定QZONE */
	private void bandingQzone() {
		getQZoneAPI().login();
	}

	/** 绑定腾讯微博 */
	private void bandingQQWeibo() {
		getQQWeiboAPI().login();
	}

	/** 绑定人人网 */
	private void bandingRenren() {
		getRenrenAPI().login();
	}

	/** 绑定豆瓣 */
	private void bandingDouban() {
		getDoubanAPI().login();
	}

	private void send() {
		TextView edit = (TextView) findViewById(R.id.shard_weibo_text);
		String shardText = edit.getText().toString();// 微博的内容
		if (shardText.length() <= 0) {
			toast("发送内容不能为空...");
		} else {
			boolean isCheck = false;
			if (sinaWeiboToggle.isChecked()
					&& sinaWeiboToggle.getVisibility() == View.VISIBLE) {
				isCheck = true;
				String s = shardText;
				if (sinaWeiboList != null) {
					for (int i = 0; i < sinaWeiboList.size(); i++) {
						s += (" @" + sinaWeiboList.get(i).toString());
					}
				}
				Log.e(TAG, s + " " + imagePath + " " + sinaWeiboList + " "
						+ latitude + " " + longitude);
				getSinaWeiboAPI().send(s, imagePath, sinaWeiboList, latitude,
						longitude);
			}

			if (qQWeiboToggle.isChecked()
					&& qQWeiboToggle.getVisibility() == View.VISIBLE) {
				isCheck = true;
				String qs = shardText;
				if (qqWeiboList != null) {
					for (int i = 0; i < qqWeiboList.size(); i++) {
						qs += (" @" + qqWeiboList.get(i).toString());
					}
				}
				Log.e(TAG, qs + " " + imagePath + " " + qqWeiboList + " "
						+ latitude + " " + longitude);
				// Exceptions from the Tencent and QZone sends are printed and do not stop the
				// later platforms.
				try {
					getQQWeiboAPI().send(qs, imagePath, qqWeiboList, latitude,
							longitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (qZoneToggle.isChecked()
					&& qZoneToggle.getVisibility() == View.VISIBLE) {
				isCheck = true;
				Log.e(TAG, shardText + " " + imagePath + " " + latitude + " "
						+ longitude);
				try {
					// QZone gets the plain text and a null list, matching verifyAt's treatment of
					// it as having no @ support.
					getQZoneAPI().send(shardText, imagePath, null, latitude,
							longitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (renrenToggle.isChecked()
					&& renrenToggle.getVisibility() == View.VISIBLE) {
				isCheck = true;
				String renrenText = shardText;
				if (renrenWeiboList != null) {
					for (int i = 0; i < renrenWeiboList.size(); i++) {
						renrenText += (" @" + renrenWeiboList.get(i)
								.toString());
					}
				}
				Log.e(TAG + "人人", renrenText + " " + imagePath + " "
						+ renrenWeiboList + " " + latitude + " " + longitude);
				getRenrenAPI().send(renrenText, imagePath, renrenWeiboList,
						latitude, longitude);

			}

			if (doubanToggle.isChecked()
					&& doubanToggle.getVisibility() == View.VISIBLE) {
				isCheck = true;
				String doubantext = shardText;
				if (doubanWeiboList != null) {
					for (int i = 0; i < doubanWeiboList.size(); i++) {
						doubantext += (" @" + doubanWeiboList.get(i)
								.toString());
					}
				}
				Log.e(TAG + "豆瓣", doubantext + " " + imagePath + " "
						+ doubanWeiboList + " " + latitude + " " + longitude);
				getDoubanAPI().send(doubantext, imagePath, doubanWeiboList,
						latitude, longitude);

			}
			if (isCheck == false) {
				toast("请您选择一个平台进行分享");
			} else {
				toast("正在分享...");
			}
		}
	}

	private void toast(String text) {
		Toast.makeText(SharedActivity.this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int view_id = buttonView.getId();
		String platform = "null";
		switch (view_id) {
		case R.id.shard_weibo_switch_sinaweibo:
			platform = "SINAWEIBO";
			if (isChecked) {
				bandingSinaWeibo();
			} else {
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
		// Records the new state for every toggle change, including changes caused by init()'s
		// setChecked calls.
		shardConfig.updateState(platform, isChecked);
	}

	/**
	 * Compares the wrapper's platform name with the ShareSDK NAME constants, ignoring case; a name
	 * that matches none removes nothing. init() then refreshes the toggles, labels and badges.
	 */
	private void cancelToken(String platform) {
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

		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "没有回调吗??");
		// A missing extra leaves the matching list null, and updateSelectFriends treats null the
		// same as empty.
		if (requestCode == RCode__SAtFriend && resultCode == RESULT_OK) {
			sinaWeiboList = data.getStringArrayListExtra("sinaWeibo");
			qqWeiboList = data.getStringArrayListExtra("qqWeibo");
			renrenWeiboList = data.getStringArrayListExtra("renren");
			doubanWeiboList = data.getStringArrayListExtra("douban");
			updateSelectFriends();
		}
	}

	/**
	 * First hides every badge and shows the plain selector entry. Each platform with a non-empty
	 * list and a valid account then shows its badge with the list size, and any such platform
	 * swaps the plain entry for the summary row. A list failing either test is set to null, so
	 * send() adds no mentions for it. Example: three Sina names with a valid Sina account show
	 * sina_bg with "3".
	 */
	private void updateSelectFriends() {
		findViewById(R.id.shard_select_friend2).setVisibility(View.VISIBLE);
		findViewById(R.id.select_friends_bg).setVisibility(View.GONE);
		findViewById(R.id.sina_bg).setVisibility(View.GONE);
		findViewById(R.id.tecent_bg).setVisibility(View.GONE);
		findViewById(R.id.renren_bg).setVisibility(View.GONE);
		findViewById(R.id.douban_bg).setVisibility(View.GONE);
		Button sina_countBtn = (Button) findViewById(R.id.sina_friend_count);
		Button tecent_countBtn = (Button) findViewById(R.id.tecent_friend_count);
		Button renren_countBtn = (Button) findViewById(R.id.renren_friend_count);
		Button douban_countBtn = (Button) findViewById(R.id.douban_friend_count);

		if (sinaWeiboList != null && sinaWeiboList.size() > 0
				&& getSinaWeiboAPI().isValid()) {
			int count = sinaWeiboList.size();
			findViewById(R.id.sina_bg).setVisibility(View.VISIBLE);
			sina_countBtn.setText(String.valueOf(count));
			findViewById(R.id.shard_select_friend2).setVisibility(View.GONE);
			findViewById(R.id.select_friends_bg).setVisibility(View.VISIBLE);
		} else {
			sinaWeiboList = null;
		}
		if (qqWeiboList != null && qqWeiboList.size() > 0
				&& getQQWeiboAPI().isValid()) {
			int count = qqWeiboList.size();
			findViewById(R.id.tecent_bg).setVisibility(View.VISIBLE);
			tecent_countBtn.setText(String.valueOf(count));
			findViewById(R.id.shard_select_friend2).setVisibility(View.GONE);
			findViewById(R.id.select_friends_bg).setVisibility(View.VISIBLE);
		} else {
			qqWeiboList = null;
		}

		if (renrenWeiboList != null && renrenWeiboList.size() > 0
				&& getRenrenAPI().isValid()) {
			int count = renrenWeiboList.size();
			findViewById(R.id.renren_bg).setVisibility(View.VISIBLE);
			renren_countBtn.setText(String.valueOf(count));
			findViewById(R.id.shard_select_friend2).setVisibility(View.GONE);
			findViewById(R.id.select_friends_bg).setVisibility(View.VISIBLE);
		} else {
			renrenWeiboList = null;
		}

		if (doubanWeiboList != null && doubanWeiboList.size() > 0
				&& getDoubanAPI().isValid()) {
			int count = doubanWeiboList.size();
			findViewById(R.id.douban_bg).setVisibility(View.VISIBLE);
			douban_countBtn.setText(String.valueOf(count));
			findViewById(R.id.shard_select_friend2).setVisibility(View.GONE);
			findViewById(R.id.select_friends_bg).setVisibility(View.VISIBLE);
		} else {
			doubanWeiboList = null;
		}
	}

	/**
	 * Receives ShareSDK results for all five wrappers; each callback posts its work to the UI
	 * thread with runOnUiThread before touching views.
	 */
	class PlatformListener implements PlatformActionListener {
		@Override
		public void onError(final Platform arg0, final int arg1,
				final Throwable arg2) {
			System.out.println("onError  " + arg2);
			// Errors only refresh the screen through init().
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					init();
				}
			});

		}

		@Override
		public void onComplete(final Platform arg0, final int arg1,
				final HashMap<String, Object> arg2) {

			Log.e(TAG, "入口  " + arg1);
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Action code 1 and the final fallback both show a bound toast naming the
					// platform and run init(). Code 9 shows a share toast with the platform's SDK
					// name. Code 2 from a platform whose name ends with SinaWeibo.NAME only
					// converts the result map to JSON and prints it.
					if (arg1 == 1) {
						Log.e(TAG, "入口2");
						String name = "";
						// Finds a display name by comparing with each wrapper's platform name; an
						// unmatched platform leaves the name empty, so the toast shows only the
						// suffix.
						if (arg0.getName()
								.equals(mSinaWeiboAPI.getPlatformName())) {
							name = "新浪微博";
						} else if (arg0.getName().equals(
								mQQWeiboAPI.getPlatformName())) {
							name = "腾讯微博";
						} else if (arg0.getName().equals(
								mQZoneAPI.getPlatformName())) {
							name = "QQ空间";
						} else if (arg0.getName().equals(
								mRenrenAPI.getPlatformName())) {
							name = "人人网";
						} else if (arg0.getName().equals(
								mDoubanAPI.getPlatformName())) {
							name = "豆瓣网";
						}
						Toast.makeText(getApplicationContext(), name + "绑定成功！",
								Toast.LENGTH_SHORT).show();
						init();
					} else if (arg1 == 9) {
						System.out.println("分享操作");
						Log.e(TAG, "入口3");
						Toast.makeText(getApplicationContext(),
								arg0.getName() + " " + "分享成功！",
								Toast.LENGTH_SHORT).show();
					}

					else if (2 == arg1 && arg0.getName().endsWith(SinaWeibo.NAME)) {
						Log.e(TAG, "入口4");
						System.out.println("获取好友列表1：" + arg2);

						JsonUtils du = new JsonUtils();
						JSONObject json_arr = du.fromHashMap2Json(arg2);
						System.out.println("获取好友列表2：" + json_arr);

					} else {
						Log.e(TAG, "入口5");
						init();

						String name = "";
						if (arg0.getName()
								.equals(mSinaWeiboAPI.getPlatformName())) {
							name = "新浪微博";
						} else if (arg0.getName().equals(
								mQQWeiboAPI.getPlatformName())) {
							name = "腾讯微博";
						} else if (arg0.getName().equals(
								mQZoneAPI.getPlatformName())) {
							name = "QQ空间";
						} else if (arg0.getName().equals(
								mRenrenAPI.getPlatformName())) {
							name = "人人网";
						} else if (arg0.getName().equals(
								mDoubanAPI.getPlatformName())) {
							name = "豆瓣网";
						}
						Toast.makeText(getApplicationContext(), name + "绑定成功！",
								Toast.LENGTH_SHORT).show();

					}
				}
			});

		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			System.out.println("onCancel " + arg0.getName() + " " + arg0 + " "
					+ arg1);

			// A cancelled action refreshes through init(), which unchecks the toggle of any
			// account that is still not valid.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					init();
				}
			});

		}

	}
}
