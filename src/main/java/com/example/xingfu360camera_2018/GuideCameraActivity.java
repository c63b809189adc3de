/*
 * Serves as the home screen. It builds the header and five home buttons, starts a notice request
 * and a version check, and writes a GIF to external storage. It also posts a delayed message that,
 * on first run, shows a full-screen guide popup over button 01. A global layout listener records
 * button 01's screen position and size in shared fields, and showPop reads them to place the
 * highlight and the hand image. Clicks either open other activities or toggle the side menu of the
 * TabCollectActivity instance. The server-item and login activities are started for a result, and
 * onActivityResult continues from them to the camera screen or repeats the button 02 click.
 */
package com.example.xingfu360camera_2018;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevan.baselib.method.Method;
import com.cynevan.baselib.utils.NetworkUtils;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.UpdateXFXG;
import com.cynevan.xfxg.config.WebServiceConfig;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.global.MyApplication;
import com.cynevan.xfxg.moudle.cert.CertKnowledgeActivity;
import com.cynevan.xfxg.moudle.cert.NoticeOnRequestListener;
import com.cynevan.xfxg.moudle.cert.NotityActivity;
import com.cynevan.xfxg.moudle.cert.interfac.INotify;
import com.cynevan.xfxg.moudle.help.OfficialSiteActivity;
import com.cynevan.xfxg.moudle.photo.CertCloudActivity;
import com.cynevan.xfxg.moudle.photo.CloudAlbumActivity;
import com.cynevan.xfxg.moudle.photo.camera.CameraActivity;
import com.cynevan.xfxg.moudle.photo.camera.ServerItemActivity;
import com.cynevan.xfxg.moudle.upload.UpdateDialogActivity;
import com.cynevan.xfxg.moudle.user.UserCentreActivity;
import com.cynevan.xfxg.moudle.user.UserLogonActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.UserCommonOperateAPI;
import com.cynevan.xfxg.scroll.NotityBean;
import com.cynevan.xfxg.scroll.TabCollectActivity;
import com.cynevan.xfxg.widget.NumberLayout;
import com.cynevan.xfxg.widget.PlayCartoon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideCameraActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
	public static String CERT_SELECT_STATE = "cert_select";
	public static String SELECTED = "1";
	public static String UNSELECT = "0";
	public static String TAG = GuideCameraActivity.class.getSimpleName();
	GestureDetector detector;

	View home_btn_01_LO = null;
	View home_btn_02_LO = null;
	View home_btn_03_LO = null;
	View home_btn_04_LO = null;
	View home_btn_05_LO = null;

	/**
	 * Screen coordinates and size of home_btn_01, written by the layout listener in setupView and
	 * read by showPop; they stay 0 until the first layout pass.
	 */
	int home_btn_01_top = 0;
	int home_btn_01_left = 0;
	int home_btn_01_width = 0;
	int home_btn_01_height = 0;

	LinearLayout leftView = null;
	LinearLayout rightView = null;
	private SharedPreferences preferences = null;

	/**
	 * The two request codes differ (258 here, 257 for login) so that onActivityResult can tell the
	 * returning activities apart.
	 */
	public static final int REQUESTCODE_SERVER_ITEM_ACTIVITY = 256 + 2;

	public static final String GUIDE_MODE = "guide_mode";

	PlayCartoon myPlayCartoon = null;

	private NumberLayout numberLayout = null;

	TextView accountTV = null;

	/**
	 * Read in updateUI on every resume to show or hide the home_dot badge.
	 */
	public static boolean showNewPhotoTips = false;

	/**
	 * Holds the guide popup once showPop has run; it is null before that, so every dismiss path
	 * checks for null first.
	 */
	private PopupWindow popView = null;
	private final int REQUESTCODE_UserLogonActivity = 256 + 1;

	MyHandler myHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_camera_activity);

		// setupView must run before the notice request below, because it assigns preferences,
		// which that call and the MyINotify callbacks read.
		setupView();
		initPopView();
		initPlayCartoon();
		initUpdate();
		// Sends the last saved notice version, or "0" if none was saved, and the listener reports
		// back through MyINotify.
		new UserCommonOperateAPI(mAc, new NoticeOnRequestListener(mAc, new NotityBean(), new MyINotify()))
				.phoneNotice(preferences.getString("Version", "0"));
		writeGif();
	}

	private void initPopView() {
		// The handler is created here on the UI thread, so its handleMessage also runs there even
		// though the message comes from the worker thread.
		myHandler = new MyHandler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The worker waits one second before sending an empty message. If the message
					// is handled before the first layout, the geometry fields are still 0 and the
					// highlight has zero size at the top-left.
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message message = new Message();
				myHandler.sendMessage(message);
			}
		}).start();
	}

	private void showPop(View view) {
		// This local view shadows the popView field, which is only assigned to the PopupWindow
		// built further down.
		View popView = LayoutInflater.from(mAc).inflate(R.layout.guide_camera_popview, null);
		RelativeLayout home_btn_01_pop = (android.widget.RelativeLayout) popView.findViewById(R.id.home_btn_01_pop);
		RelativeLayout.LayoutParams home_btn_01_pop_Para = (android.widget.RelativeLayout.LayoutParams) home_btn_01_pop
				.getLayoutParams();
		// The popup fills the screen and is shown at CENTER, so screen-coordinate margins put the
		// highlight box exactly over home_btn_01.
		home_btn_01_pop_Para.setMargins(home_btn_01_left, home_btn_01_top, 0, 0);
		home_btn_01_pop_Para.height = home_btn_01_height;
		home_btn_01_pop_Para.width = home_btn_01_width;
		home_btn_01_pop.setLayoutParams(home_btn_01_pop_Para);

		ImageView hand_iv = (ImageView) popView.findViewById(R.id.hand_iv);
		RelativeLayout.LayoutParams hand_iv_Para = (android.widget.RelativeLayout.LayoutParams) hand_iv.getLayoutParams();
		// Places the hand's top-left corner at the button centre. For example, a button at left
		// 40, top 300, size 200x100 puts the hand at (140, 350).
		hand_iv_Para.setMargins(home_btn_01_left + home_btn_01_width / 2, home_btn_01_top + home_btn_01_height / 2, 0, 0);
		hand_iv.setLayoutParams(hand_iv_Para);

		// In onClick, the highlight and the hand act like home_btn_01, and a tap on the root only
		// dismisses the popup.
		popView.findViewById(R.id.home_btn_01_pop).setOnClickListener(this);
		popView.findViewById(R.id.hand_iv).setOnClickListener(this);
		popView.findViewById(R.id.popViewroot).setOnClickListener(this);

		this.popView = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.popView.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	private void writeGif() {
		// Creates the cache directory if it is missing. The GIF itself is written to the root of
		// external storage, not into this directory.
		if (!new File(AppString.cachePath).isDirectory()) {
			new File(AppString.cachePath).mkdirs();
		}
		Method.writeGif(mAc, Environment.getExternalStorageDirectory().toString() + "/movie_01.gif");
		Log.d(TAG, Environment.getExternalStorageDirectory().toString() + "/movie_01.gif");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myPlayCartoon.destroy();
	}

	private UpdateXFXG update = null;
	private SharedPreferences mPbSharePref = null;

	private void initUpdate() {

		// The update check is skipped when the network state is 0, which this class treats as
		// offline.
		if (NetworkUtils.getNetworkState(mAc) != 0) {
			mPbSharePref = getSharedPreferences("pbSharePref", 0);
			// Defaults to true, so the check runs unless the preference was explicitly stored as
			// false.
			boolean updatestate = mPbSharePref.getBoolean("updateNotification", true);
			if (updatestate) {
				update = new UpdateXFXG();
				update.checkVersion(mAc, new UpdateListener());
			}
		}

	}


	private void initPlayCartoon() {
		myPlayCartoon = (PlayCartoon) findViewById(R.id.myPlayCartoon);
		myPlayCartoon.setClazz(OfficialSiteActivity.class);
		myPlayCartoon.update();
	}

	TabCollectActivity tabCollectActivity = null;

	private void setupView() {
		TextView headtitle = (TextView) findViewById(R.id.head_layout_tv_text);
		headtitle.setText("证件照自己拍");
		leftView = (LinearLayout) findViewById(R.id.head_layout_left);
		rightView = (LinearLayout) findViewById(R.id.head_layout_right);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);

		ImageView imageView = new ImageView(mAc);
		imageView.setBackgroundResource(R.drawable.nav_home);
		leftView.removeAllViews();
		leftView.addView(imageView);
		TextView textView = new TextView(this);
		textView.setText("登录");
		textView.setTextSize(18);
		textView.setTextColor(getResources().getColor(R.color.white));
		rightView.addView(textView);
		home_btn_01_LO = findViewById(R.id.home_btn_01);
		home_btn_02_LO = findViewById(R.id.home_btn_02);
		home_btn_03_LO = findViewById(R.id.home_btn_03);
		home_btn_04_LO = findViewById(R.id.home_btn_04);
		home_btn_05_LO = findViewById(R.id.home_btn_05);

		// The listener is never removed, so the geometry fields are refreshed on every global
		// layout.
		findViewById(R.id.mainView).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				String txt = "";
				int location[] = new int[2];
				home_btn_01_LO.getLocationInWindow(location);
				txt += "x: " + location[0] + " y: " + location[1];
				// location is overwritten with on-screen coordinates, and only those are stored in
				// the fields.
				home_btn_01_LO.getLocationOnScreen(location);
				txt += " || x: " + location[0] + " y: " + location[1];

				home_btn_01_top = location[1];
				home_btn_01_left = location[0];
				home_btn_01_width = home_btn_01_LO.getWidth();
				home_btn_01_height = home_btn_01_LO.getHeight();

			}
		});

		home_btn_01_LO.setOnClickListener(this);
		home_btn_02_LO.setOnClickListener(this);
		home_btn_03_LO.setOnClickListener(this);
		home_btn_04_LO.setOnClickListener(this);
		home_btn_05_LO.setOnClickListener(this);

		numberLayout = (NumberLayout) findViewById(R.id.numberLayout);
		numberLayout.setOnLongClickListener(this);

		preferences = getSharedPreferences(TAG, MODE_PRIVATE);

		// Replaces the title set earlier, adding an intranet suffix when WebServiceConfig.para is
		// 0.
		if (WebServiceConfig.para == 0) {
			headtitle.setText("证件照自己拍-内网版");
		} else {
			headtitle.setText("证件照自己拍");
		}

		int SCREEN_WIDTH = Method.getScreenWidth(this);
		LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);
		// Fixes the main view's width to the measured screen width inside its FrameLayout parent.
		mainView.setLayoutParams(new FrameLayout.LayoutParams(SCREEN_WIDTH, LayoutParams.MATCH_PARENT));
		mainView.setOnClickListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUI();
	}

	/**
	 * Runs on every resume, so the login link, the number request and the badge reflect state
	 * changed by other activities.
	 */
	void updateUI() {
		// Auto-login is applied before logined() is checked, so the header visibility uses the
		// updated state.
		LoginManager.getInstance().setAutoLogin(this);
		if (LoginManager.getInstance().logined()) {
			findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.head_layout_right).setVisibility(View.VISIBLE);
		}
		numberLayout.request();

		if (showNewPhotoTips) {
			findViewById(R.id.home_dot).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.home_dot).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_btn_01:
		case R.id.home_btn_01_pop:
		case R.id.hand_iv:
			// While the side menu is open, a tap on button 01 only closes the menu. Nothing is
			// started and the popup stays open.
			if (TabCollectActivity.getInstance().myHScrollView.getMenuState()) {
				TabCollectActivity.getInstance().myHScrollView.hideMenu();
				break;
			}
            Intent intent_01 = new Intent();
            intent_01.setClass(this, ServerItemActivity.class);
            startActivityForResult(intent_01, REQUESTCODE_SERVER_ITEM_ACTIVITY);

            // The guide popup is closed only after the server-item activity has been launched.
            if (popView != null && popView.isShowing()) {
                popView.dismiss();
            }
            break;
		case R.id.home_btn_02:
			// Button 02 needs a login. If the user is logged out, login is started for a result,
			// and a RESULT_OK reply re-clicks this button in onActivityResult.
			if (LoginManager.getInstance().logined()) {
				Intent intent_02 = new Intent();
				intent_02.setClass(getApplicationContext(), CertCloudActivity.class);
				startActivity(intent_02);
			} else {
				Intent intent_02 = new Intent();
				intent_02.setClass(getApplicationContext(), UserLogonActivity.class);
				startActivityForResult(intent_02, REQUESTCODE_UserLogonActivity);
			}
			break;
		case R.id.home_btn_03:
			if (TabCollectActivity.getInstance().myHScrollView.getMenuState()) {
				TabCollectActivity.getInstance().myHScrollView.hideMenu();
			} else {
				TabCollectActivity.getInstance().myHScrollView.showMenu();
			}
			break;
		case R.id.home_btn_04:
			// Network state 0 blocks these screens and shows a toast asking the user to turn on
			// the network.
			if (NetworkUtils.getNetworkState(this) == 0) {
				Toast.makeText(this, "请先打开网络", Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent_04 = new Intent();
			intent_04.setClass(getApplicationContext(), CertKnowledgeActivity.class);
			startActivity(intent_04);
			break;
		case R.id.home_btn_05:
			if (NetworkUtils.getNetworkState(this) == 0) {
				Toast.makeText(this, "请先打开网络", Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent_05 = new Intent();
			intent_05.setClass(getApplicationContext(), CloudAlbumActivity.class);
			startActivity(intent_05);
			break;
		case R.id.popViewroot:
			if (popView != null && popView.isShowing()) {
				popView.dismiss();
			}
			break;
		// Caches the TabCollectActivity instance on first use. This branch reads menuStatus
		// directly, while the other branches call getMenuState().
		case R.id.head_layout_left:
			if (tabCollectActivity == null) {
				tabCollectActivity = TabCollectActivity.getInstance();
			}
			if (tabCollectActivity.myHScrollView.menuStatus) {
				tabCollectActivity.myHScrollView.hideMenu();
			} else {
				tabCollectActivity.myHScrollView.showMenu();
			}
			break;
		// Unlike button 02, login is started without a result here, so a successful login does not
		// continue anywhere.
		case R.id.head_layout_right:
			if (LoginManager.getInstance().logined()) {
				Intent intent = new Intent();
				intent.setClass(this, UserCentreActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, UserLogonActivity.class);
				startActivity(intent);
			}
			break;
		default:
			// Reached only for views registered with this listener whose id has no case above.
			Toast.makeText(getApplicationContext(), "木有这种情况滴~", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.numberLayout:
			showPop(v);
			break;
		default:
			break;
		}
		// Returning false does not consume the long click.
		return false;
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The guide is shown only when Method.acIsFirstTime reports a first run; it works by
			// simulating a long click on numberLayout, which calls showPop.
			if (Method.acIsFirstTime(mAc, true)) {
				numberLayout.performLongClick();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only a RESULT_OK from the server-item screen goes on to the camera; a cancel just
		// returns here.
		case REQUESTCODE_SERVER_ITEM_ACTIVITY:
			if (resultCode == RESULT_OK) {
				Intent intent_01 = new Intent();
				intent_01.setClass(this, CameraActivity.class);
				startActivity(intent_01);
			}
			break;
		case REQUESTCODE_UserLogonActivity:
			if (resultCode == RESULT_OK) {
				// Re-runs the home_btn_02 branch, which now takes the logged-in path and opens
				// CertCloudActivity.
				home_btn_02_LO.performClick();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the guide popup if it is open; only when it is not open does it ask
		// for exit confirmation.
		if (popView != null && popView.isShowing()) {
			popView.dismiss();
		} else {
			new AlertDialog.Builder(this).setTitle("注意").setMessage("确定要退出吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	}

	class MyINotify implements INotify {

		public MyINotify() {
		}

		@Override
		public void saveNotityBean(NotityBean notityBean) {
			Log.e(TAG, "saveNotityBean");
			// Stores the bean on the application object, where isHaveNew and showNotity read it.
			MyApplication.getInstance().setNotityBean(notityBean);
			Log.e(TAG, MyApplication.getInstance().getNotityBean().getTime());
		}

		@Override
		public boolean isHaveNew() {
			// Both tests are string comparisons, so versions compare character by character ("10"
			// sorts before "9"). Saved "0" against a server version of "2" counts as newer. The
			// date test passes only while the current time string sorts before the notice time.
			String Version = preferences.getString("Version", "0");// 上次保存的
			if (Version.compareTo(MyApplication.getInstance().getNotityBean().getVersion()) < 0
					&& (getStringDate().compareTo(MyApplication.getInstance().getNotityBean().getTime()) < 0)) {
				MyApplication.getInstance().setNotity(true);
				return true;
			}
			return false;
		}

		@Override
		public boolean showNotity() {
			// 判断是否要显示公告
			String v = MyApplication.getInstance().getNotityBean().getVersion();
			// The flag is keyed by notice version, so each new version defaults to shown (true)
			// until a false value is stored for that key.
			boolean isshow = preferences.getBoolean("isShowNotity" + v, true);
			return isshow;
		}

		@Override
		public void beginShowNotity() {
			Intent intent = new Intent();
			intent.setClass(mAc, NotityActivity.class);
			startActivity(intent);
		}

		/**
		 * 获取系统时间
		 */
		public String getStringDate() {
			Date currentTime = new Date();
			// The format is fixed-width and zero-padded, so comparing the strings matches time
			// order as long as the other string uses the same format.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateString = formatter.format(currentTime);
			return dateString;
		}
	}

	class UpdateListener implements BasicWebServiceAPI.OnRequestListener {

		@Override
		public void onRequest() {

		}

		@Override
		public void OnFinish(JSONObject result, boolean isSuccess, String reason, int what) {
			// isSuccess opens the update dialog with the server's fields; otherwise the response
			// is only logged as "already the latest version".
			if (isSuccess) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), UpdateDialogActivity.class);
				Bundle bundle = new Bundle();
				try {
					// If a key is missing, getString throws and the catch skips the remaining
					// keys, but the dialog still opens with a partial bundle.
					bundle.putString("UpdatePath", result.getString("UpdatePath"));
					bundle.putString("Describe", result.getString("Describe"));
					bundle.putString("VersionCode", result.getString("VersionCode"));
					bundle.putString("VersionName", result.getString("VersionName"));
					bundle.putString("Size", result.getString("Size"));
					// ForceUpdate is optional and is copied only when the response contains it.
					if (result.has("ForceUpdate")) {
						bundle.putString("ForceUpdate", result.getString("ForceUpdate"));
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Log.i(TAG, "已经是最新版本");
			}

		}

		@Override
		public void OnFatal(Exception e, int what) {

		}

	}
}
