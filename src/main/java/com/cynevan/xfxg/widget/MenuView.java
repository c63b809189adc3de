/*
 * A side menu that hosts an inflated menu layout, sends taps on its entries to screens, and shows
 * the login state, wallet balance and app-update status. The caller first attaches the layout with
 * setContentView, then passes the host activity to setActivity. Only after that should it call
 * updateUI or let the user tap, because clicks and callbacks use that activity, its progress
 * dialog and the order API. updateUI refreshes the login panels, asks for the balance and quietly
 * checks the version; the version entry runs a manual check that ends in a confirm-to-download
 * dialog. Network callbacks switch to the UI thread before they touch views.
 */
package com.cynevan.xfxg.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.baselib.utils.NetworkUtils;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.UpdateXFXG;
import com.cynevan.xfxg.moudle.help.AboutActivity;
import com.cynevan.xfxg.moudle.help.CameraGuideActivity;
import com.cynevan.xfxg.moudle.help.FeedbackActivity;
import com.cynevan.xfxg.moudle.help.HelpCenterActivity;
import com.cynevan.xfxg.moudle.oem.OrderListActivity;
import com.cynevan.xfxg.moudle.order.GWC_Activity;
import com.cynevan.xfxg.moudle.photo.CertCloudActivity;
import com.cynevan.xfxg.moudle.user.SharedSettingActivity;
import com.cynevan.xfxg.moudle.user.UserCentreActivity;
import com.cynevan.xfxg.moudle.user.UserLogonActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;

import org.json.JSONObject;

public class MenuView extends LinearLayout {
	View menu_view = null;
	MenuListener mMenuListener = null;
	Activity mAc = null;
	WebRequestListener webRequestListener = null;
	TextView remain_TV = null;
	/**
	 * Last balance read from a successful balance response; it starts at 0 and only
	 * OrderBussinessListener writes it.
	 */
	int remain_money = 0;

	public MenuView(Context context) {
		this(context, null);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Setup();
	}

	private void Setup() {
		webRequestListener = new WebRequestListener();
	}

	/**
	 * Every listed id must exist in v, or findViewById returns null and setOnClickListener throws.
	 */
	public void setContentView(View v) {
		addView(v);
		menu_view = v;
		mMenuListener = new MenuListener();
		menu_view.findViewById(R.id.goLogin).setOnClickListener(mMenuListener);
		menu_view.findViewById(R.id.logined).setOnClickListener(mMenuListener);
		menu_view.findViewById(R.id.gouwuche).setOnClickListener(mMenuListener);
		menu_view.findViewById(R.id.myOrder).setOnClickListener(mMenuListener);
		menu_view.findViewById(R.id.certPic).setOnClickListener(mMenuListener);
		menu_view.findViewById(R.id.capture_guide).setOnClickListener(
				mMenuListener);
		menu_view.findViewById(R.id.helpCenter).setOnClickListener(
				mMenuListener);
		menu_view.findViewById(R.id.newVersion).setOnClickListener(
				mMenuListener);
		menu_view.findViewById(R.id.feedBack).setOnClickListener(mMenuListener);
		menu_view.findViewById(R.id.aboutUs).setOnClickListener(mMenuListener);
		menu_view.findViewById(R.id.setting).setOnClickListener(mMenuListener);
		menu_view.findViewById(R.id.makePhone)
				.setOnClickListener(mMenuListener);

		// This search starts from this layout, so it finds the balance label only because v was
		// added as a child on the first line.
		remain_TV = (TextView) findViewById(R.id.remain);
	}

	/**
	 * Builds the update progress dialog and the balance API for ac; updateUI and the click handler
	 * use both, so this call must come before them.
	 */
	public void setActivity(Activity ac) {
		mAc = ac;
		_dialog = Method.createProgressDialog(ac, "正在检测更新,请稍后...");
		orderAPI = new OrderBussinessAPI(mAc, new OrderBussinessListener());
	}

	OrderBussinessAPI orderAPI = null;
	String TAG = getClass().getSimpleName();

	/**
	 * 更新UI
	 */
	public void updateUI() {
		LoginManager.getInstance().setAutoLogin(mAc);
		if (LoginManager.getInstance().logined()) {
			// 已登录
			findViewById(R.id.unlogined).setVisibility(View.GONE);
			findViewById(R.id.logined).setVisibility(View.VISIBLE);
			String uName = LoginManager.getInstance().getUserName(mAc);
			accountTV = (TextView) findViewById(R.id.account);
			accountTV.setText(uName);

			// Runs asynchronously; the result comes back to OrderBussinessListener with index 8,
			// which fills remain_TV.
			orderAPI.get_elec_remain();
		} else {
			findViewById(R.id.unlogined).setVisibility(View.VISIBLE);
			findViewById(R.id.logined).setVisibility(View.GONE);
		}

		// A state of 0 is treated as no network, so the quiet version check is skipped when
		// offline; its listener can only reveal the update hint.
		if (NetworkUtils.getNetworkState(mAc) != 0) {
			update = new UpdateXFXG();
			update.checkVersion(mAc, new UpdateVersionListener());
		}

	}

	class MenuListener implements OnClickListener {
		/**
		 * One Intent serves every tap; each case retargets it before the shared startActivity at
		 * the end of onClick.
		 */
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 没登录时用户名点击事件
			case R.id.goLogin:
				intent.setClass(mAc, UserLogonActivity.class);
				break;
			// 登录后用户名点击事件
			case R.id.logined:
				intent.setClass(mAc, UserCentreActivity.class);
				break;
			// 购物车点击事件
			case R.id.gouwuche:
				if (!LoginManager.getInstance().logined()) {
					Toast.makeText(mAc, "登录后才能进入购物车~", Toast.LENGTH_SHORT)
							.show();
					intent.setClass(mAc, UserLogonActivity.class);
					break;
				}
				intent.setClass(mAc, GWC_Activity.class);
				break;
			// 订单点击事件
			case R.id.myOrder:
				if (!LoginManager.getInstance().logined()) {
					Toast.makeText(mAc, "登录后才能查看订单~", Toast.LENGTH_SHORT)
							.show();
					intent.setClass(mAc, UserLogonActivity.class);
					break;
				}
				intent.setClass(mAc, OrderListActivity.class);
				break;
			// Unlike the cart and order entries, this redirect to login shows no toast.
			case R.id.certPic:
				if (!LoginManager.getInstance().logined()) {
					intent.setClass(mAc, UserLogonActivity.class);
					break;
				}
				intent.setClass(mAc, CertCloudActivity.class);
				break;
			case R.id.capture_guide:
				intent.setClass(mAc, CameraGuideActivity.class);
				break;
			// 帮助中心点击事件
			case R.id.helpCenter:
				intent.setClass(mAc, HelpCenterActivity.class);
				break;
			// 检测新版本
			case R.id.newVersion:
				if (NetworkUtils.getNetworkState(mAc) != 0) {
					update = new UpdateXFXG();
					update.setpath(AppString.UpdatePath);
					update.autoInstall(mAc);
					update.checkVersion(mAc, webRequestListener);
				} else
					Toast.makeText(mAc, "请打开手机网络", Toast.LENGTH_SHORT).show();
				// Returns instead of breaking, so no activity is started here; the result of the
				// check arrives later in webRequestListener.
				return;
			// 意见反馈
			case R.id.feedBack:
				intent.setClass(mAc, FeedbackActivity.class);
				break;
			// 关于我们
			case R.id.aboutUs:
				intent.setClass(mAc, AboutActivity.class);
				break;
			// 设置
			case R.id.setting:
				intent.setClass(mAc, SharedSettingActivity.class);
				break;
			case R.id.makePhone:// 打电话
				// Replaces the shared Intent with a dial intent, so the dialer opens with the
				// number filled in and no call is placed.
				intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:400-123-4567"));
				break;
			default:
				Log.e("MenuView.java文件报错", "error~!!");
				break;
			}
			mAc.startActivity(intent);
		}
	}

	TextView accountTV = null;
	/**
	 * Shared by the quiet check in updateUI and the manual check; each run replaces it, and
	 * showDialog acts on the instance stored last.
	 */
	public UpdateXFXG update = null;

	/**
	 * 检测更新
	 */
	class UpdateVersionListener implements BasicWebServiceAPI.OnRequestListener {
		@Override
		public void onRequest() {
		}

		@Override
		public void OnFinish(JSONObject object, boolean isSuccessful,
				String reason, int index) {
			mAc.runOnUiThread(new Runnable() {
				public void run() {
					// Only a successful check reveals the update hint; a failure leaves it as it
					// was.
					if (isSuccessful) {
						mAc.findViewById(R.id.updateTips).setVisibility(
								View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, int index) {
		}
	}

	class WebRequestListener implements BasicWebServiceAPI.OnRequestListener {
		private final String UpdatePath = "UpdatePath";
		private final String Describe = "Describe";

		@Override
		public void onRequest() {
			// Shows the progress dialog built in setActivity while the manual check runs.
			mAc.runOnUiThread(new Runnable() {
				public void run() {
					if (_dialog != null) {
						_dialog.show();
					}
				}
			});
		}

		@Override
		public void OnFinish(final JSONObject object,
				final boolean isSuccessful, final String reason,
				final int index) {
			mAc.runOnUiThread(new Runnable() {
				public void run() {
					switch (index) {
					// Only index 8 is handled, and finallyDo dismisses the progress dialog first,
					// whether or not the check succeeded.
					case 8:
						finallyDo();
						if (isSuccessful)
							try {
								String url = object
										.getString(UpdatePath);
								String version = object.getString("VersionCode");
								// For a VersionCode of "12", the download file name becomes
								// xinfu360_12.apk.
								String Path = "xinfu360_" + version + ".apk";

								update.desc = object.getString(Describe);
								update.setUrl(url);
								update.setName(Path);
								showDialog("检测到更新,点击确定进行下载。");
							} catch (Exception e) {
								e.printStackTrace();
							}
						else {
							Toast.makeText(mAc, reason, Toast.LENGTH_LONG)
									.show();
						}
						break;
					default:
						break;
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, int index) {
			// Dismisses the progress dialog so that a failed request does not leave it on screen.
			finallyDo();
		}
	}

	private ProgressDialog _dialog = null;

	private void finallyDo() {
		// Posts the dismiss to the UI thread so it can be called from callback threads; a null
		// dialog is skipped.
		mAc.runOnUiThread(new Runnable() {
			public void run() {
				if (_dialog != null)
					_dialog.dismiss();
			}
		});
	}

	/**
	 * Asks before downloading: confirm closes the prompt, shows a progress dialog with the update
	 * description, then starts update.update(); cancel only closes the prompt.
	 */
	protected void showDialog(String desc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mAc);
		builder.setMessage(desc);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				update.showProgressDialog(UpdateXFXG.createDialog(mAc,
						update.getDesc()));
				update.update();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();

	}

	/**
	 * 请求钱包余额
	 */
	class OrderBussinessListener implements BasicWebServiceAPI.OnRequestListener {
		@Override
		public void onRequest() {
		}

		@Override
		public void OnFinish(final JSONObject object,
				final boolean isSuccessful, final String response,
				final int index) {
			mAc.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Failed responses are ignored, so the label keeps its previous text.
					if (isSuccessful) {
						try {
							switch (index) {
							case 8:

								// getInt throws if Balance is missing or not numeric, and the
								// catch below then leaves the label unchanged; a Balance of 25
								// shows as 钱包余额：25元.
								remain_money = object.getInt("Balance");

								String remainString = "钱包余额："
										+ String.valueOf(remain_money) + "元";
								remain_TV.setText(remainString);

								break;

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}// run
			});
		}

		@Override
		public void OnFatal(Exception e, int index) {
		}
	}

}
