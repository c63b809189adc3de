/*
 * Shows the payment-complete screen for the order whose number and email arrive as intent extras,
 * and builds a share image from the order's photo. onCreate calls setupView before InitAPI because
 * setupView reads the extras into mOrderno, and InitAPI's first requests use that value. Order
 * responses arrive through OrderAPIListener. A what 16 response with Status "1" reveals the
 * gallery and asks for order detail. A what 5 response builds a thumbnail and reveals the share
 * button. ThumbCompletedListener writes the downloaded picture to a cache JPEG that the share
 * click requires. A one-shot dialog, gated by a SharedPreferences flag, shows the account
 * credentials and lets the user change the password through UserCommonOperateAPI.
 */
package com.cynevan.xfxg.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.moudle.oem.BasicOrderBussinessActivity;
import com.cynevan.xfxg.moudle.order.PreviewOrderBigphotoActivity;
import com.cynevan.xfxg.moudle.shared.FengxiangDialogFragment;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.net.async.UserCommonOperateAPI;
import com.cynevan.xfxg.scroll.TabCollectActivity;
import com.cynevan.xfxg.widget.PreviewGallery;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class PayCompleteActivity extends BasicOrderBussinessActivity implements View.OnClickListener {
	/**
	 * Intent extra keys; a missing SEND_EMAIL extra is read as true, so the payment email is sent
	 * by default.
	 */
	public final static String SEND_EMAIL = "SendEmail";
	public static final String ORDER_NO = "Orderno";
	public final static String ORDER_EMAIL = "OrderEmail";
	private PreviewGallery mGallery = null;
	private String mOrderno = "";
	private String mOrderEmail = "";
	private String TAG = "PayCompleteActivity";
	LinearLayout rightView = null;
	LinearLayout leftView = null;
	public int sharePicWidth = 300;
	private TextView someTips1 = null;
	private TextView someTips2 = null;
	OrderBussinessAPI orderAPI = null;
	UserCommonOperateAPI userAPI = null;
	Spanned tipsString1 = null;
	Spanned tipsString2 = null;
	AlertDialog alertDialog = null;
	EditText password1_et = null;
	EditText password2_et = null;
	LinearLayout password1_bg = null;
	LinearLayout password2_bg = null;
	private Button dj_know_btn;
	private Button dj_devise_btn = null;
	private Button ensure_devise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_complete_activity);
		showProgressDialog = false;
		LoginManager.getInstance().setAutoLogin(mAc);
		setupView();
		InitAPI();
		showRegistTips();
		PhotoManager.instance().clear();
	}

	private void InitAPI() {
		orderAPI = new OrderBussinessAPI(this, new OrderAPIListener());
		orderAPI.get_order_state(mOrderno);
		// Defaults to true, so callers must pass false explicitly to suppress the payment email.
		boolean sendEmail = getIntent().getBooleanExtra(SEND_EMAIL, true);
		if (sendEmail)
			orderAPI.sendPayedEmail(mOrderno);
		// Constructing UserAPIListener here also creates its progress dialog, because that dialog
		// is a field initializer of the listener.
		userAPI = new UserCommonOperateAPI(this, new UserAPIListener());
	}

	private void showRegistTips() {
		// The flag defaults to false, so the dialog appears only after set_ShowAlert stored true.
		// It is cleared at the end of this block, so each stored true yields a single showing.
		if (get_ShowAlert(mAc)) {
			String emailString = LoginManager.getInstance().getEmail(this);
			String password = LoginManager.getInstance().getPassword();
			alertDialog = new AlertDialog.Builder(mAc).create();
			alertDialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(mAc).inflate(R.layout.pay_complete_regist_tip_dialog1, null);
			alertDialog.setView(view, 0, 0, 0, 0);
			alertDialog.show();

			password1_bg = (LinearLayout) view.findViewById(R.id.password1_bg);
			password2_bg = (LinearLayout) view.findViewById(R.id.password2_bg);

			TextView email_tv = (TextView) view.findViewById(R.id.email_tv);
			TextView password0_tv = (TextView) view.findViewById(R.id.password0_tv);
			password1_et = (EditText) view.findViewById(R.id.password1_et);
			password2_et = (EditText) view.findViewById(R.id.password2_et);
			dj_devise_btn = (Button) view.findViewById(R.id.dj_devise_btn);
			dj_know_btn = (Button) view.findViewById(R.id.dj_know_btn);
			ensure_devise = (Button) view.findViewById(R.id.ensure_devise);
			// The three buttons share this activity's onClick. dj_devise_btn swaps the view into
			// password-entry mode, and ensure_devise submits the change.
			dj_devise_btn.setOnClickListener(this);
			dj_know_btn.setOnClickListener(this);
			ensure_devise.setOnClickListener(this);
			email_tv.setText(emailString);
			password0_tv.setText(password);
			set_ShowAlert(mAc, false);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void setupView() {
		// title
		((TextView)findViewById(R.id.head_layout_tv_text)).setText("付款成功");
		// left
		leftView = (LinearLayout) findViewById(R.id.head_layout_left);
		rightView = (LinearLayout) findViewById(R.id.head_layout_right);
		leftView.removeAllViews();
		TextView textView1 = new TextView(mAc);
		textView1.setText("首页");
		textView1.setTextSize(18f);
		int color = getResources().getColor(R.color.white);
		textView1.setTextColor(color);
		leftView.addView(textView1);

		TextView textView2 = new TextView(mAc);
		textView2.setText("分享");
		textView2.setTextSize(18f);
		textView2.setTextColor(getResources().getColor(R.color.white));
		rightView.addView(textView2);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		// Share stays hidden until a what 5 order response has started the thumbnail download.
		rightView.setVisibility(View.INVISIBLE);

		TextView tv = (TextView) findViewById(R.id.pay_complete_orderno);
		findViewById(R.id.gallery_display).setVisibility(View.GONE);
		findViewById(R.id.zoom).setOnClickListener(this);
		someTips1 = (TextView) findViewById(R.id.sometips1);
		someTips2 = (TextView) findViewById(R.id.sometips2);
		// These extras must be read before InitAPI runs, which is why onCreate calls setupView
		// first.
		mOrderno = getIntent().getStringExtra(ORDER_NO);
		mOrderEmail = getIntent().getStringExtra(ORDER_EMAIL);
		tv.setText("订单号：" + mOrderno);
		mGallery = (PreviewGallery) findViewById(R.id.pay_complete_gallery);
		mGallery.downloadPhoto = true;
		// The email is colored black inside the HTML tip; a null extra is concatenated as the text
		// "null".
		tipsString1 = Method.formatHtml("您的订单" + mOrderno + "支付成功！" + "电子相片/回执已发送至您" + Method.formatColorString(mOrderEmail, "#000000") + "的邮箱(可自行打印)，请注意查收！");
		tipsString2 = Method.formatHtml("申办证件请根据当地办证机关要求，带齐" + Method.formatColorString("相片、户口薄及身份证", "#000000") + "等资料，前往办证大厅办证。");
		someTips1.setText(tipsString1);
		someTips2.setText(tipsString2);
		GuideCameraActivity.showNewPhotoTips = true;
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * All click sources route here by view id, including buttons inside the registration dialog,
	 * which exist only if showRegistTips created it.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_left:
			// Any existing tab host is finished first, then relaunched on tab index 1 with
			// CLEAR_TOP.
			if (TabCollectActivity.getInstance() != null) {
				TabCollectActivity.getInstance().finish();
			}
			Intent intent = new Intent();
			intent.putExtra("INDEX", 1);
			intent.setClass(getApplicationContext(), TabCollectActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.zoom:
			Intent i = new Intent();
			i.setClass(getApplicationContext(), PreviewOrderBigphotoActivity.class);
			i.putExtra("ORDER_NO", mOrderno);
			startActivity(i);
			break;
		case R.id.head_layout_right:

			String filePath = AppString.cachePath + "shareTemple.jpg";

			File file = new File(filePath);
			// The file exists only after ThumbCompletedListener has written it, so sharing before
			// the download finishes just shows a wait message.
			if (!file.exists()) {
				Toast("图片尚未加载完成，请稍等...");
				return;
			}

			FengxiangDialogFragment fxDialog = new FengxiangDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("shard_activity_image_path", filePath);
			fxDialog.setArguments(bundle);
			fxDialog.show(getSupportFragmentManager(), "");
			break;
		case R.id.dj_devise_btn:
			password1_bg.setVisibility(View.VISIBLE);
			password2_bg.setVisibility(View.VISIBLE);
			password1_et.requestFocus();
			dj_devise_btn.setVisibility(View.GONE);
			dj_know_btn.setVisibility(View.GONE);
			ensure_devise.setVisibility(View.VISIBLE);
			break;
		case R.id.dj_know_btn:
			alertDialog.dismiss();
			break;
		case R.id.ensure_devise:
			// Equality is checked before length, so mismatched entries are cleared and refocused
			// without the length message.
			if (!password1_et.getText().toString().equals(password2_et.getText().toString())) {
				Toast.makeText(mAc, "前后密码不一致！请重新输入", Toast.LENGTH_LONG).show();
				password1_et.setText("");
				password2_et.setText("");
				password1_et.requestFocus();
				break;
			}
			String oldPassword = LoginManager.getInstance().getPassword();
			String newPassword = password1_et.getText().toString();
			if(newPassword.length()<6){
				Toast("密码至少为六位");
				break;
			}
			// Both old and new passwords are sent as MD5 hashes. The reply arrives in
			// UserAPIListener as what 3.
			userAPI.modifyPassword(Method.md5(oldPassword), Method.md5(newPassword));
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		if (TabCollectActivity.getInstance() != null) {
			TabCollectActivity.getInstance().finish();
		}
		Intent intent = new Intent();
		intent.putExtra("INDEX", 1);
		intent.setClass(getApplicationContext(), TabCollectActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Preference file and key both come from the class simple name: file "PayCompleteActivity",
	 * key "PayCompleteActivityshowAlert". Mode 0 is private, and commit writes synchronously.
	 */
	public static void set_ShowAlert(Activity mAc, boolean b) {
		String key = PayCompleteActivity.class.getSimpleName() + "showAlert";
		String name = PayCompleteActivity.class.getSimpleName();
		SharedPreferences sPreferences = mAc.getSharedPreferences(name, 0);
		SharedPreferences.Editor pbEditor = sPreferences.edit();
		pbEditor.putBoolean(key, b);
		pbEditor.commit();
	}

	public boolean get_ShowAlert(Activity mAc) {
		String key = PayCompleteActivity.class.getSimpleName() + "showAlert";
		String name = PayCompleteActivity.class.getSimpleName();
		SharedPreferences sPreferences = mAc.getSharedPreferences(name, 0);
		return sPreferences.getBoolean(key, false);
	}
	// 更新订单状态
	class OrderAPIListener implements BasicWebServiceAPI.OnRequestListener {
		@Override
		public void onRequest() {
		}

		@Override
		public void OnFinish(final JSONObject object, final boolean IsSuccess, final String Reason, final int what) {
			// Results are applied on the UI thread. Any JSON or lookup exception inside is caught
			// and only printed, so a malformed response leaves the screen unchanged.
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						switch (what) {
						case 5:
							// Only the first PicInfo entry is used; an empty array throws and is
							// swallowed by the catch below.
							final String pid = object.getJSONArray("PicInfo").getJSONObject(0).getString("Pid");
							ThumbnailsImageView thumView = new ThumbnailsImageView(mAc);
							thumView.setPid(pid);
							// The thumbnail is square, sharePicWidth dp on each side, converted to
							// pixels.
							thumView.Width = (int) Method.dip2pix(mAc, sharePicWidth);
							thumView.Height = (int) Method.dip2pix(mAc, sharePicWidth);
							thumView.setTempFlag("bigTemp");
							thumView.setOnDownloadCompleteListener(new ThumbCompletedListener());
							rightView.setVisibility(View.VISIBLE);
							thumView.getTemplete();
							break;
						case 10:
							if (object.getString("Result").equals("1")) {

							}
							// falls through to the error log
						default:
							Log.e(TAG, "出错啦·！");
							break;
						// Placed after default but still matched by value. A Status other than "1"
						// leaves the gallery hidden and makes no further requests.
						case 16:
							if (object.getString("Status").equals("1")) {
								findViewById(R.id.gallery_display).setVisibility(View.VISIBLE);
								orderAPI.getOrderDetail(mOrderno);
								mGallery.getOrderPicture(mOrderno);
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void OnFatal(final Exception e, final int what) {
		}
	}

	class ThumbCompletedListener implements ThumbnailsImageView.OnDownloadCompleteListener {

		@Override
		public void OnDownloadPhotoComplete(final String base64) {
			// Decoding and compressing run off the UI thread. Only FileNotFoundException is
			// caught, so a null bitmap from decoding would throw inside this thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					File file = new File(AppString.cachePath + "shareTemple.jpg");
					Log.i(TAG, file.getAbsolutePath());
					Bitmap bitmap = Method.getBitmap(base64);

					try {
						// Quality 100 JPEG written to the same cache path the share click checks
						// for.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	class UserAPIListener implements BasicWebServiceAPI.OnRequestListener {
		ProgressDialog dialog = Method.createProgressDialog(mAc, "加载中...", true);
		@Override
		public void onRequest() {
			// Shows the shared progress dialog once per request, skipping it if it is already
			// visible.
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		}

		@Override
		public void OnFinish(final JSONObject object, final boolean isSuccess, final String reason, final int what) {
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Dismissed for every response, success or failure, before the result is
					// handled.
					dialog.dismiss();
					if (isSuccess) {
						switch (what) {
						// What 3 is the password-change reply. On success the registration dialog
						// is closed, which only works if showRegistTips created alertDialog.
						case 3:
							Toast("修改密码成功");
							alertDialog.dismiss();
							break;

						default:
							break;
						}
					} else {
						Toast.makeText(mAc, reason, Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, int what) {

		}
	}
}
