/*
 * Shows the user's cloud photo library as two tiles, certificate backups and original photo
 * backups, each with a thumbnail and a count. onCreate builds the views and the PicDownloadAPI,
 * then GetData asks the server for both lists; MyPicDownRequestListener fills picIdArrays or
 * originalPhotoInfos, sets the thumbnails and writes the counts. The first pid of each list is
 * kept in static fields so a later instance can draw thumbnails before its own fetch returns.
 * Tapping a tile while logged out opens a login dialog, and onActivityResult replays that tap and
 * reloads.
 */
package com.cynevan.xfxg.moudle.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.cert.CardPicActivity;
import com.cynevan.xfxg.moudle.photo.clazz.OriginalPhotoInfo;
import com.cynevan.xfxg.moudle.user.UserLogonActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.PicDownloadAPI;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云证照界面
 * 
 */
public class CertCloudActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_TV = null;// 标题栏
	private ThumbnailsImageView certThumbView = null;
	private ThumbnailsImageView originalThumbView = null;

	private PicDownloadAPI picDownApi = null;
	private Activity mActivity = null;
	private TextView certCountTV = null;
	private TextView originalCountTV = null;

	static final String KEY_CERT_COUNT = "cert_count";

	/**
	 * Static, so these outlive the activity; they stay null until a successful fetch with at least
	 * one item.
	 */
	protected static String firstCertPid = null;
	protected static String firstOriginalPid = null;

	private ArrayList<OriginalPhotoInfo> originalPhotoInfos = new ArrayList<OriginalPhotoInfo>();

	private LinearLayout goCertLO, goOriginalLO;

	/**
	 * One map per certificate, keyed Pid, ColTime, CerType, C_Province and C_City; passed to
	 * CardPicActivity on tap.
	 */
	public ArrayList<MyMap<String, String>> picIdArrays = new ArrayList<MyMap<String, String>>();
	private MyMap<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cert_cloud_activity);
		mActivity = this;
		SetupView();
		// GetData relies on picDownApi and the thumbnail views created in SetupView, so this order
		// must hold.
		GetData();
	}

	/**
	 * 从后台获取数据
	 */
	private void GetData() {
		// Logged-out users get no request and no thumbnails until a login returns through
		// onActivityResult.
		if (LoginManager.getInstance().logined()) {
			// A new instance starts with empty lists, so both requests run; they are skipped only
			// when GetData runs again after data has arrived.
			if (picIdArrays == null || picIdArrays.size() == 0) {
				picDownApi.get_cert_photo_info();
			}
			if (originalPhotoInfos == null || originalPhotoInfos.size() == 0) {
				picDownApi.get_cloud_photo_info();
			}
			// Draws cached thumbnails from an earlier instance while the new requests are still
			// running.
			if (firstOriginalPid != null) {
				originalThumbView.getOriginalPhoto(firstOriginalPid);

			}
			if (firstCertPid != null) {
				certThumbView.setPid(firstCertPid);
				certThumbView.getTemplete();
			}

		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 设置显示
	 */
	private void SetupView() {
		LoginManager.getInstance().setAutoLogin(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_layout_left).setOnClickListener(this);

		goOriginalLO = (LinearLayout) findViewById(R.id.rawPicBackup);
		goOriginalLO.setOnClickListener(this);

		goCertLO = (LinearLayout) findViewById(R.id.goCert);
		goCertLO.setOnClickListener(this);

		originalThumbView = (ThumbnailsImageView) findViewById(R.id.album_original_photo);

		title_TV = (TextView) findViewById(R.id.head_layout_tv_text);
		title_TV.setText("证照库");
		certThumbView = (ThumbnailsImageView) findViewById(R.id.album_image_card);

		// The listener builds its ProgressDialog from mActivity, so mActivity must be set before
		// this line.
		picDownApi = new PicDownloadAPI(this, new MyPicDownRequestListener());
		picDownApi.showLog = false;

		certCountTV = (TextView) findViewById(R.id.certCountTV);
		originalCountTV = (TextView) findViewById(R.id.originalCountTV);

		GuideCameraActivity.showNewPhotoTips = false;
	}

	/** 进行控件点击事件之处理 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rawPicBackup: {
			if (!LoginManager.getInstance().logined()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("您尚未登录，请登录后查看！")
						.setPositiveButton(
								"登录",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent logon = new Intent();
										logon.setClass(getApplicationContext(),
												UserLogonActivity.class);
										// Request code 1 makes onActivityResult replay the
										// original-photo tile click.
										startActivityForResult(logon, 1);
									}
								}).setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			} else {
				intent = new Intent(this, OriginalPhotoActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.goCert: {
			if (!LoginManager.getInstance().logined()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("您尚未登录，请登录后查看！")
						.setPositiveButton(
								"登录",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent logon = new Intent();
										logon.setClass(getApplicationContext(),
												UserLogonActivity.class);
										// Request code 2 makes onActivityResult replay the
										// certificate tile click.
										startActivityForResult(logon, 2);
									}
								}).setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			} else {
				intent = new Intent(this, CardPicActivity.class);
				// Each map goes in under its index as a string ("0", "1", ...); with an empty list
				// the intent carries no extras.
				if (picIdArrays.size() > 0) {
					Bundle bd = new Bundle();

					for (int i = 0; i < picIdArrays.size(); i++) {
						bd.putSerializable(String.valueOf(i), picIdArrays
								.get(i));
					}
					intent.putExtras(bd);
				}
				startActivity(intent);
			}
		}
			break;
		case R.id.head_layout_left:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 日期排序，默认升序
	 * 
	 * @param arr
	 * @param isDesc
	 */
	private void sort(ArrayList<OriginalPhotoInfo> arr, boolean isDesc) {
		// Exchange sort: each slot x is compared with every later slot and swapped when out of
		// order. Descending example with dates Mon, Wed, Tue: x=0 swaps with Wed giving Wed, Mon,
		// Tue; x=1 swaps with Tue giving Wed, Tue, Mon.
		if (isDesc) {
			for (int x = 0; x <= arr.size() - 2; x++) {
				for (int y = x + 1; y <= arr.size() - 1; y++) {
					if (arr.get(x).getDate().before(arr.get(y).getDate())) {
						swap(arr.get(x), arr.get(y));
					}
				}
			}
		} else {
			for (int x = 0; x <= arr.size() - 2; x++) {
				for (int y = x + 1; y <= arr.size() - 1; y++) {

					if (arr.get(x).getDate().after(arr.get(y).getDate())) {
						swap(arr.get(x), arr.get(y));
					}
				}
			}
		}
	}

	/**
	 * 交换两个对象的属性值（而非交换引用），借助一个临时对象完成赋值
	 * 
	 * @param AA
	 * @param bb
	 */
	private void swap(OriginalPhotoInfo AA, OriginalPhotoInfo bb) {
		// Only these five fields are copied, so any other field of OriginalPhotoInfo stays with
		// its own object.
		OriginalPhotoInfo cc = new OriginalPhotoInfo();
		cc.setCertificateType(AA.getCertificateType());
		cc.setCity(AA.getCity());
		cc.setCreate_Time(AA.getCreate_Time());
		cc.setPid(AA.getPid());
		cc.setProvince(AA.getProvince());

		AA.setCertificateType(bb.getCertificateType());
		AA.setCity(bb.getCity());
		AA.setCreate_Time(bb.getCreate_Time());
		AA.setPid(bb.getPid());
		AA.setProvince(bb.getProvince());

		bb.setCertificateType(cc.getCertificateType());
		bb.setCity(cc.getCity());
		bb.setCreate_Time(cc.getCreate_Time());
		bb.setPid(cc.getPid());
		bb.setProvince(cc.getProvince());
	}

	/**
	 * 对后台数据处理
	 * 
	 */
	class MyPicDownRequestListener implements BasicWebServiceAPI.OnRequestListener {
		/**
		 * Created once per listener and shared by both requests; shown in onRequest and dismissed
		 * in OnFinish.
		 */
		ProgressDialog mDialog01 = null;

		public MyPicDownRequestListener() {
			if (mDialog01 == null) {
				mDialog01 = new ProgressDialog(mActivity);
			}
			mDialog01.setMessage("载入中，请稍候.....");
			mDialog01.setIndeterminate(true);
			mDialog01.setCancelable(true);
		}

		@Override
		public void onRequest() {
			mDialog01.show();
		}

		@Override
		public void OnFinish(final JSONObject json, final boolean isSuccess,
				final String message, final int what) {
			// Dismissed before the result is handled, on both success and failure.
			mDialog01.dismiss();
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (isSuccess) {
						try {
							switch (what) {
							// Certificate list. The array is cleared first, so repeated responses
							// replace rather than append.
							case 10:
								JSONArray picJSONArray = (JSONArray) json
										.get("CertificateGalleryInfo");

								picIdArrays.clear();

								// A missing key throws inside the loop; items added so far stay,
								// but the count text below is not updated.
								for (int j = 0; j < picJSONArray.length(); j++) {
									map = null;
									map = new MyMap<String, String>();

									map.put(
											"Pid",
											picJSONArray.getJSONObject(j)
													.getString("Pid"));
									map.put(
											"ColTime",
											picJSONArray.getJSONObject(j)
													.getString("Col_Time"));
									map.put(
											"CerType",
											picJSONArray.getJSONObject(j)
													.getString(
															"CertificateType"));
									map.put(
											"C_Province",
											picJSONArray.getJSONObject(j)
													.getString("Province"));
									map.put(
											"C_City",
											picJSONArray.getJSONObject(j)
													.getString("City"));

									// Only the first item sets the cached pid and the 250 dip
									// thumbnail.
									if (j == 0) {
										firstCertPid = map.get("Pid");
										certThumbView.setPid(firstCertPid);
										certThumbView.Width = (int) Method
												.dip2pix(mActivity, 250);
										certThumbView.Height = (int) Method
												.dip2pix(mActivity, 250);
										certThumbView.getTemplete();
									}

									picIdArrays.add(map);

								}

								String certCountTV_String = "证照备份("
										+ picIdArrays.size() + ")";
								certCountTV.setText(certCountTV_String);
								break;
							// Original photo list, sorted newest first so index 0 supplies the
							// thumbnail.
							case 8:
								JSONArray ja = json
										.getJSONArray("OriginalPhotoGalleryInfo");
								if (ja != null && ja.length() > 0) {
									formatJSONArray2items(ja);

									sort(originalPhotoInfos, true);

									firstOriginalPid = originalPhotoInfos
											.get(0).getPid();
									originalThumbView.getOriginalPhoto(
											firstOriginalPid, 400, 400);

									String temp = "原图备份("
											+ originalPhotoInfos.size() + ")";
									originalCountTV.setText(temp);

								} else {
									String temp = "原图备份(0)";
									originalCountTV.setText(temp);
								}
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// On failure the server message is shown and neither list changes.
						Toast.makeText(mActivity, message, Toast.LENGTH_LONG)
								.show();
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, int what) {

		}

		private void formatJSONArray2items(JSONArray ja) throws JSONException {
			// Replaces the whole list; a JSONException leaves it partly filled and stops the
			// caller before sorting.
			originalPhotoInfos.clear();
			for (int i = 0; i < ja.length(); i++) {
				OriginalPhotoInfo op = new OriginalPhotoInfo();
				JSONObject jso = ja.getJSONObject(i);

				op.setPid(jso
						.getString("Pid"));
				op.setCertificateType(jso
						.getString("CertificateType"));
				op.setProvince(jso
						.getString("Province"));
				op.setCity(jso
						.getString("City"));
				op
						.setCreate_Time(jso
								.getString("Create_Time"));
				originalPhotoInfos.add(op);
			}
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The tap is replayed whatever the result code; if the user is still logged out the login
		// dialog appears again.
		switch (requestCode) {
		case 1:
			goOriginalLO.performClick();
			break;
		case 2:
			goCertLO.performClick();
			break;
		default:
			break;
		}

		// Reloads both lists after a login; GetData does nothing if the user is still logged out.
		GetData();
	}

}
