/*
 * Lets the user look up cloud photos by an image number and a collection time, typed into two
 * fields or read from a scanned QR code. Both paths store the values in the pid and password
 * fields and call SearchInterfaceAPI.search. PicSearchListener shows a progress dialog and, on
 * success with request code 1, opens QueryPhotoActivity with those same fields. Two DrawButtons
 * switch between a left and a right query layout, and mCurrentID records which one is active.
 */
package com.cynevan.xfxg.moudle.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.barCodeScan.zxing.BarcodeScanActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.SearchInterfaceAPI;
import com.cynevan.xfxg.widget.DrawButton;

import java.util.Locale;

import org.json.JSONObject;

public class CloudAlbumActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, DrawButton.OnButtonDrawCompleteListener {
	/* 界面 */
	private DrawButton btnSwitchLeft = null;
	private DrawButton btnSwitchRight = null;
	private View vQueryLayoutLeft = null;
	private View vQueryLayoutRight = null;

	// 当前状态ID
	private int mCurrentID = 0;

	/**
	 * Created in setupView with PicSearchListener as its callback; every search, whether typed or
	 * scanned, goes through this one instance.
	 */
	private SearchInterfaceAPI api = null;

	PopupWindow tipPopWin = null;
	/**
	 * Last image number and collection time searched. onClick or onActivityResult writes them
	 * before calling search, and PicSearchListener reads them later to build the result intent.
	 */
	String pid = "";
	String password = "";

	/* 上下文 */
	private Activity mAc = this;

	// 二维码扫描Activity request code
	private int REQUEST_CODE__BARCODE_SCAN_ACTIVITY = 0;
	private String TAG = "CloudAlbumActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_album_activity);
		setupView();
	}

	private TextView findTextView(int id) {
		return (TextView) findViewById(id);
	}

	private void setupView() {
		PhotoManager.instance().clear();

		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.cloud_album_query).setOnClickListener(this);
		findViewById(R.id.cloud_album_start_scale).setOnClickListener(this);

		findTextView(R.id.head_layout_tv_text).setText("下载相片");
		LinearLayout rightView = (LinearLayout) findViewById(R.id.head_layout_right);
		ImageView imageView = new ImageView(mAc);
		imageView.setBackgroundResource(R.drawable.nav_download_tips);
		rightView.addView(imageView);
		rightView.setOnClickListener(this);

		btnSwitchLeft = (DrawButton) findViewById(R.id.cloud_album_switch_left);
		btnSwitchLeft.setOnTouchListener(this);
		btnSwitchLeft.DrawComplete(this);
		btnSwitchRight = (DrawButton) findViewById(R.id.cloud_album_switch_right);
		btnSwitchRight.setOnTouchListener(this);
		btnSwitchRight.DrawComplete(this);
		btnSwitchRight.setPressed(true);
		vQueryLayoutLeft = findViewById(R.id.cloud_album_layout_left);
		vQueryLayoutRight = findViewById(R.id.cloud_album_layout_right);
		mCurrentID = btnSwitchLeft.getId();
		api = new SearchInterfaceAPI(mAc, new PicSearchListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tips_popView:
			tipPopWin.dismiss();
			break;
		case R.id.cloud_album_start_scale:
			Intent openCameraIntent = new Intent(this,
					BarcodeScanActivity.class);
			startActivityForResult(openCameraIntent,
					REQUEST_CODE__BARCODE_SCAN_ACTIVITY);
			break;
		case R.id.cloud_album_query:
			pid = ((EditText) findViewById(R.id.cloud_album_pid)).getText()
					.toString();
			password = ((EditText) findViewById(R.id.cloud_album_collect_time))
					.getText().toString();
			// The checks run in order, so a missing image number is reported before a missing
			// collection time, and no request is sent until both pass Method.isNull.
			if (Method.isNull(pid)) {
				Toast("请输入图像号");
				return;
			} else if (Method.isNull(password)) {
				Toast("请输入采集时间");
				return;
			} else {
				api.search(pid, password);
			}
			break;
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.head_layout_right:
			// The tips popup is built on the first tap and reused, and its view sends clicks back
			// to onClick. The empty BitmapDrawable background works with setOutsideTouchable so
			// that taps outside the popup dismiss it.
			if (tipPopWin == null) {
				View view = LayoutInflater.from(mAc).inflate(
						R.layout.barcode_tip_popview, null);
				view.setOnClickListener(this);
				tipPopWin = new PopupWindow(view,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tipPopWin.setOutsideTouchable(true);
				tipPopWin.setTouchable(true);
				tipPopWin.setBackgroundDrawable(new BitmapDrawable());

			}
			if (tipPopWin.isShowing()) {
				tipPopWin.dismiss();
			} else {
				tipPopWin.showAtLocation(v, Gravity.TOP, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP on one of the two switches is consumed; every other event returns false,
		// so the button keeps its normal touch handling.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v.getId() == R.id.cloud_album_switch_left) {
				switchState(v.getId());
				return true;
			} else if (v.getId() == R.id.cloud_album_switch_right) {
				switchState(v.getId());
				return true;
			}
			return false;
		} else
			return false;
	}

	private void switchState(int id) {
		// Pressed states are set on every call, but the layouts change and mCurrentID updates only
		// when the id differs. For example, tapping right while mCurrentID holds the left id shows
		// the right layout, hides the left one and stores the right id.
		if (id == R.id.cloud_album_switch_left) {
			btnSwitchLeft.setPressed(true);
			btnSwitchRight.setPressed(false);
			if (mCurrentID == id) {
				return;
			}
			vQueryLayoutLeft.setVisibility(View.VISIBLE);
			vQueryLayoutRight.setVisibility(View.GONE);
		} else if (id == R.id.cloud_album_switch_right) {
			btnSwitchRight.setPressed(true);
			btnSwitchLeft.setPressed(false);
			if (mCurrentID == id) {
				return;
			}
			vQueryLayoutLeft.setVisibility(View.GONE);
			vQueryLayoutRight.setVisibility(View.VISIBLE);
		}
		mCurrentID = id;

	}

	@Override
	protected void onResume() {
		OnButtonDrawComplete();
		super.onResume();
	}

	/**
	 * Both DrawButtons call this through DrawComplete, and onResume calls it too. It infers the
	 * active switch from layout visibility (left layout GONE means right) and reapplies it through
	 * switchState on the UI thread.
	 */
	@Override
	public void OnButtonDrawComplete() {
		runOnUiThread(new Runnable() {
			public void run() {
				int id = vQueryLayoutLeft.getVisibility() == View.GONE ? R.id.cloud_album_switch_right
						: R.id.cloud_album_switch_left;
				switchState(id);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE__BARCODE_SCAN_ACTIVITY
				&& resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			// A usable scan result must contain both "p=" and "&c="; otherwise only a toast is
			// shown and no search runs.
			if (scanResult.indexOf("p=") == -1 || scanResult.indexOf("&c=") == -1) {
				Toast.makeText(mAc, "很抱歉，没有从二维码上得到有效的信息",
						Toast.LENGTH_LONG).show();
			} else {
				// The image number is the text between "p=" and "&c=", and the collection time
				// runs from the first "c=" to the end. For example, "p=AB12&c=0930" gives p=2,
				// e=6, c=9 and l=13, so pid is "AB12" and password is "0930".
				int p = scanResult.indexOf("p=") + 2;
				int e = scanResult.indexOf("&c=");
				int c = scanResult.indexOf("c=") + 2;
				int l = scanResult.length();
				pid = scanResult.substring(p, e);
				password = scanResult.substring(c, l);
				Log.i(TAG, "pid:" + pid);

				// 直接进行搜索
				api.search(pid, password);
			}
		}
	}

	class PicSearchListener implements BasicWebServiceAPI.OnRequestListener {
		/**
		 * The progress dialog is created on the first request and reused for later ones.
		 */
		Dialog _dialog = null;

		@Override
		public void onRequest() {
			if (_dialog == null) {
				_dialog = Method.createProgressDialog(mAc, "查询中", true);
			}
			_dialog.show();
		}

		@Override
		public void OnFinish(JSONObject json, boolean suc, final String msg,
				int what) {
			// Result handling is posted to the UI thread because it dismisses the dialog, starts
			// an activity or shows a toast.
			mAc.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (_dialog != null) _dialog.dismiss();
					if (suc) {
						try {
							switch (what) {
							// Only request code 1 is acted on. The image number is upper-cased
							// with Locale.US, so the result does not depend on the device locale.
							case 1:
								Intent intent = new Intent(mAc,
										QueryPhotoActivity.class);
								Log.e(getClass().getName(), "pid:" + pid);
								intent.putExtra("PID", pid.toUpperCase(Locale.US));
								intent.putExtra("COLTIME", password);
								mAc.startActivity(intent);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast(msg);
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, int what) {
			e.printStackTrace();
		}

	}

}
