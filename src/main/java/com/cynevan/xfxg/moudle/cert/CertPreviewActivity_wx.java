/*
 * Shows a certificate's photos in a swipeable pager with two or three pages (touxiang, mb and,
 * when Method.hasHz(pid) holds, hz) for the pid passed in the launching Intent, together with an
 * info panel filled from a web-service reply. setupView builds the page bundles and starts the
 * info request. onCreate then wires the pager, page margin and touch handling. One touch listener
 * on the pager feeds a gesture detector, a scale detector and the pager itself. The flags
 * mOnScale, mOnPagerScoll and mPaused decide which of them gets each event, so that pinch,
 * double-tap zoom, panning and page flips do not fight. The header buttons lead to a reprint flow
 * through PhotoManager, or to a share dialog that needs the current page's cached image path from
 * AppString.
 */
package com.cynevan.xfxg.moudle.cert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.global.BaseFragmentActivity;
import com.cynevan.xfxg.moudle.cert.wx.GestureDetector;
import com.cynevan.xfxg.moudle.cert.wx.ImageViewTouch;
import com.cynevan.xfxg.moudle.cert.wx.PagerAdapter;
import com.cynevan.xfxg.moudle.cert.wx.ScaleGestureDetector;
import com.cynevan.xfxg.moudle.cert.wx.ViewPager;
import com.cynevan.xfxg.moudle.photo.clazz.CertPhotoInfo;
import com.cynevan.xfxg.moudle.shared.FengxiangDialogFragment;
import com.cynevan.xfxg.moudle.user.AddReceiverActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.PicDownloadAPI;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertPreviewActivity_wx extends BaseFragmentActivity implements View.OnClickListener {

	public static final String PID = "pid";
	public static final String TYPE = "Type";
	public static final String touxiangType = "touxiang";
	public static final String mbType = "mb";
	public static final String hzType = "hz";
	
	private String pid = null;
	private String type = null;
	private ProgressDialog _dialog = null;
	private Activity mAc = null;
	/**
	 * Holds the same page bundles as mImageList, in the same order; only mImageList feeds the
	 * adapter.
	 */
	private ArrayList<Bundle> fragmentsList;
	/**
	 * Starts true, so the first arrow tap in showInfos collapses the panel.
	 */
	private boolean showStatus = true;
	private CertPhotoInfo certPhotoInfo = new CertPhotoInfo();
	AddressSQLHelper sqlHelper = new AddressSQLHelper(this);
	ViewPager viewPager = null;
	LinearLayout lLInfoBg = null, lLInfoBg2 = null, lLInfoBg3 = null, lLbtnBg = null;
	TextView tvCertType = null, tvArea = null, tvPid = null,
			tvSearchPword = null, tvInvalidDate = null;
	ImageButton ibArrow = null;
	String temp_path = null;

	private GestureDetector mGestureDetector;
	ImagePagerAdapter mPagerAdapter;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Set from onScaleBegin until 300 ms after onScaleEnd; while set, the touch listener feeds
	 * neither the gesture detector nor the pager.
	 */
	private boolean mOnScale = false;
	/**
	 * True while the pager is being dragged or scrolled; it keeps pinch and pan gestures from
	 * starting mid-swipe.
	 */
	private boolean mOnPagerScoll = false;
	private boolean mControlsShow = false;
	/**
	 * True between onStop and onStart; dispatchTouchEvent and the gesture callbacks check it.
	 */
	private boolean mPaused;
	Dialog dialog;
	/**
	 * One bundle per page, holding TYPE and PID; getCount and instantiateItem read it by position.
	 */
	private List<Bundle> mImageList = new ArrayList<Bundle>();
	/**
	 * Index of the current page; set from the Intent's type in setupView and kept up to date by
	 * onPageSelected.
	 */
	private int mPosition = 0;
	
	private PicDownloadAPI picApi = null;

	/**
	 * Used only by decodeFile, as the smallest edge it halves an image down to.
	 */
	private static final int REQUIRED_BITMAP_SIZE = 400;

	// 两页之间的间隔
	private static final int PAGER_MARGIN_DP = 40;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swallows every touch while the activity is stopped, so no gesture reaches a view whose
		// bitmaps may be recycled.
		if (mPaused)
			return true;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cert_preview_activity);
		float scale = this.getResources().getDisplayMetrics().density;
		Log.d("TAG", "scale:" + scale + "-----");
		setupView();
		// 屏幕两边按两页之间的间隔，按屏幕密度转换为像素
		int pagerMarginPixels = (int) (PAGER_MARGIN_DP * scale + 0.5f);
		Log.d("TAG", "pagerMarginPixels:" + pagerMarginPixels + "-----");
		viewPager.setPageMargin(pagerMarginPixels);
		viewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
		// Creates a new adapter and listener wiring, replacing the ones set in setupView, so
		// getCurrentImageView reads this adapter's views map.
		mPagerAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(mPageChangeListener);
		setupOnTouchListeners(viewPager);
		// Re-applies the page chosen from the Intent's type, because the adapter was just
		// replaced.
		viewPager.setCurrentItem(mPosition, false);

	}

	/**
	 * Initialize UI
	 */

	private void setupView() {

		// Assigned first, because PicApiListener posts every callback through mAc.runOnUiThread.
		mAc = this;

		findViewById(R.id.head_layout_left).setOnClickListener(this);
		TextView chongyin = (TextView) findViewById(R.id.head_layout_tv_text);
		// 4 is View.INVISIBLE, so the right header button is hidden but still takes up its layout
		// space.
		findViewById(R.id.head_layout_right).setVisibility(4);
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.chongyin);
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.fenxiang);

		lLInfoBg = (LinearLayout) findViewById(R.id.info_bg);
		lLInfoBg2 = (LinearLayout) findViewById(R.id.info_bg2);
		lLInfoBg3 = (LinearLayout) findViewById(R.id.info_bg3);
		lLbtnBg = (LinearLayout) findViewById(R.id.btn_bg);
		tvCertType = (TextView) findViewById(R.id.tv_cert_type);
		tvArea = (TextView) findViewById(R.id.tv_area);
		tvPid = (TextView) findViewById(R.id.tv_pid);
		tvSearchPword = (TextView) findViewById(R.id.tv_search_password);
		tvInvalidDate = (TextView) findViewById(R.id.tv_invalid_date);

		ibArrow = (ImageButton) findViewById(R.id.iBarrow);

		lLInfoBg.setVisibility(View.GONE);

		ibArrow.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);

		// The extras are read under the literal keys "Type" and "pid", which match the TYPE and
		// PID constants.
		Intent intent = getIntent();
		type = intent.getStringExtra("Type");
		pid = intent.getStringExtra("pid");
		chongyin.setText(pid);
		chongyin.setTextSize(18);

		Bundle picInfo = new Bundle();
		picInfo.putString(TYPE, touxiangType);
		picInfo.putString(PID, pid);

		Bundle picInfo2 = new Bundle();
		picInfo2.putString(TYPE, mbType);
		picInfo2.putString(PID, pid);

		Bundle picInfo3 = new Bundle();
		picInfo3.putString(TYPE, hzType);
		picInfo3.putString(PID, pid);

		// The touxiang and mb pages always exist; the hz page is appended third only when
		// Method.hasHz(pid) is true, so the pager has two or three pages.
		fragmentsList = new ArrayList<Bundle>();

		fragmentsList.add(picInfo);
		fragmentsList.add(picInfo2);

		mImageList.add(picInfo);
		mImageList.add(picInfo2);

		if (Method.hasHz(pid)) {
			fragmentsList.add(picInfo3);
			mImageList.add(picInfo3);
		}

		viewPager = (ViewPager) findViewById(R.id.vPager);
		mPagerAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(mPageChangeListener);
		setupOnTouchListeners(viewPager);

		// Maps the requested type to a page index: touxiang → 0, mb → 1, hz → 2. Any other string
		// leaves mPosition at 0.
		if (type.equals(touxiangType)) {
			viewPager.setCurrentItem(0, false);
			mPosition = 0;
		} else if (type.equals(mbType)) {
			viewPager.setCurrentItem(1, false);
			mPosition = 1;
		} else if (type.equals(hzType)) {
			viewPager.setCurrentItem(2, false);
			mPosition = 2;
		}

		// The listener keeps its own copy of pid, so that only the matching entry of the gallery
		// reply is applied.
		picApi = new PicDownloadAPI(this, new PicApiListener(pid));
		
		picApi.get_cert_photo_info();

	}

	// 更新图片相关信息
	private void updatePhotoInfo(CertPhotoInfo certInfo) {
		// Runs on the UI thread from PicApiListener.OnFinish once a reply entry matches the pid;
		// it reveals the panel that setupView hid.
		lLInfoBg.setVisibility(View.VISIBLE);
		tvCertType.setText("证件类型:" + certInfo.getCertificateType());
		// Certificate type names of nine or more characters drop to 13 sp so that they fit the
		// row.
		if (certInfo.getCertificateType().length() >= 9) {
			tvCertType.setTextSize(13);
		}
		tvArea.setText(certInfo.getProvince() + certInfo.getCity());
		tvPid.setText("图像号：" + certInfo.getPid());
		tvSearchPword.setText("查询密码：" + certInfo.getSearch_password());
		tvInvalidDate.setText("回执有效期：" + certInfo.getValid_date());

		// Without an hz page, the third info block and the area line are hidden; showInfos
		// re-shows that block only when hasHz holds.
		if (!Method.hasHz(certInfo.getPid())) {
			lLInfoBg3.setVisibility(View.GONE);
			tvArea.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示隐藏信息列表
	 */
	private void showInfos() {
		// Flips the state first, then applies it: a true state expands the panel with an up arrow,
		// and a false state collapses the panel with a down arrow.
		showStatus = !showStatus;
		if (showStatus) {
			ibArrow.setBackgroundResource(R.drawable.preview_arrows_up);
			lLInfoBg2.setVisibility(View.VISIBLE);
			lLbtnBg.setVisibility(View.VISIBLE);
			// Checks certPhotoInfo's pid, which stays unset until the info reply arrives.
			if (Method.hasHz(certPhotoInfo.getPid())) {
				lLInfoBg3.setVisibility(View.VISIBLE);
			}
		} else {
			ibArrow.setBackgroundResource(R.drawable.preview_arrows_down);
			lLInfoBg2.setVisibility(View.GONE);
			lLInfoBg3.setVisibility(View.GONE);
			lLbtnBg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case is keyed by a view id registered in setupView: back, arrow toggle, reprint and
		// share.
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.iBarrow:
			showInfos();
			break;
		case R.id.chongyin:
			Intent intent = new Intent();
			// 设置Bundle对象
			Bundle bundle = new Bundle();
			bundle.putString("pid", pid);
			// 把Bundle对象设置到Intent对象中
			intent.putExtras(bundle);
			// 跳转到添加地址页面
			if ((sqlHelper.getAllAddress().size()) <= 0) {
				// Both branches queue the pid in PhotoManager with count 1 and set print-all. With
				// no saved address, the user is sent to AddReceiverActivity, which is told to
				// continue to PunchViewAcitivity. Otherwise the user goes straight to
				// PunchViewAcitivity.
				PhotoManager.instance().addPhoto(pid, 1, null, null, -1);
				PhotoManager.instance().setOnlyPrint_All();
				intent.setClass(getApplicationContext(),
						AddReceiverActivity.class);
				AddReceiverActivity
						.setIntentClass(PunchViewAcitivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// 添加照片
				PhotoManager.instance().addPhoto(pid, 1, null, null, -1);
				// set Print_All
				PhotoManager.instance().setOnlyPrint_All();
				intent.setClass(CertPreviewActivity_wx.this, PunchViewAcitivity.class);
				startActivity(intent);
			}

			break;
		case R.id.fenxiang:
			if (pid != null) {
				// Picks the cached image path for the visible page from AppString (first, second
				// or third). A null or empty path shows a "not loaded yet" toast and aborts before
				// any dialog opens.
				switch (viewPager.getCurrentItem()) {
				case 0:
					if (AppString.getFirstPic() != null
							&& !AppString.getFirstPic().equals("")) {
						temp_path = AppString.getFirstPic();
					} else {
						Toast.makeText(getApplicationContext(), "图片尚未加载完成",
								Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case 1:
					if (AppString.getSecondPic() != null
							&& !AppString.getSecondPic().equals("")) {
						temp_path = AppString.getSecondPic();
					} else {
						Toast.makeText(getApplicationContext(), "图片尚未加载完成",
								Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case 2:
					if (AppString.getThreePic() != null
							&& !AppString.getThreePic().equals("")) {
						temp_path = AppString.getThreePic();
					} else {
						Toast.makeText(getApplicationContext(), "图片尚未加载完成",
								Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				}

				// The chosen path goes to the share dialog under "shard_activity_image_path";
				// temp_path also remains for downloadCompleteListener.
				FengxiangDialogFragment fxDialog = new FengxiangDialogFragment();
				Bundle fxInfo = new Bundle();
				fxInfo.putString("shard_activity_image_path", temp_path);
				// 分享界面的背景图片地址
				fxDialog.setArguments(fxInfo);
				fxDialog.show(getSupportFragmentManager(), "");
			} else {
				Log.e(CertPreviewActivity_wx.this.getApplication().toString(),
						"获取分享图片id失败！");
			}
			break;
		}

	}

	class downloadCompleteListener implements ThumbnailsImageView.OnDownloadCompleteListener {

		@Override
		public void OnDownloadPhotoComplete(String base64) {
			// Decodes the base64 payload and writes it as a PNG at quality 100 to temp_path, so
			// temp_path must already be set. The bitmap is recycled whether or not the write
			// succeeds.
			Bitmap bp = Method.getBitmap(base64);
			try {
				bp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(
						new File(temp_path)));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				System.gc();
				bp.recycle();
			}
		}
	}

	/**
	 * 当前图片的详细信息监听
	 */
	class PicApiListener implements BasicWebServiceAPI.OnRequestListener {

		/**
		 * These are the JSON keys of the gallery reply; PID here shadows the outer PID constant
		 * with "Pid".
		 */
		final String CERTIFICATE_GALLERY_INFO = "CertificateGalleryInfo";
		final String PID = "Pid";
		final String CERTIFICATE_TYPE = "CertificateType";
		final String PROVINCE = "Province";
		final String CITY = "City";
		final String VALID_DATE = "Valid_Date";
		final String SEARCH_PASSWORD = "Search_Password";

		String pid = "";

		public PicApiListener(String pid) {
			this.pid = pid;
		}

		@Override
		public void onRequest() {
			// Creates the progress dialog only once; later requests reuse _dialog, which is
			// dismissed but never cleared.
			mAc.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (_dialog == null)
						_dialog = Method.createProgressDialog(mAc,
								"加载相片信息中");
				}
			});

		}

		@Override
		public void OnFinish(final JSONObject object, final boolean isSuccess,
				final String reason, final int what) {
			// All reply handling is posted to the UI thread because it touches views and _dialog.
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (_dialog != null) _dialog.dismiss();

					try {
						if (isSuccess) {
							switch (what) {
							case 10:
								// Only request code 10 is handled. Every entry of the
								// CertificateGalleryInfo array is scanned, and each one whose Pid
								// equals this pid overwrites certPhotoInfo and refreshes the
								// panel, so the last match wins.
								JSONArray jSonArray = object
										.getJSONArray(CERTIFICATE_GALLERY_INFO);

								for (int i = 0; i < jSonArray.length(); i++) {
									JSONObject jSonObject = jSonArray
											.getJSONObject(i);
									if (jSonObject.getString(PID).equals(pid)) {

										certPhotoInfo.setPid(pid);
										certPhotoInfo
												.setCertificateType(jSonObject
														.getString
														(CERTIFICATE_TYPE));
										certPhotoInfo
												.setProvince(jSonObject
														.getString(PROVINCE));
										certPhotoInfo.setCity(jSonObject
												.getString(CITY));
										certPhotoInfo
												.setSearch_password(jSonObject
														.getString
														(SEARCH_PASSWORD));
										certPhotoInfo
												.setValid_date(jSonObject
														.getString
														(VALID_DATE));
										updatePhotoInfo(certPhotoInfo);
									}
								}

								break;
							}
						} else {
							// On failure, the server's reason is shown as a toast. JSON errors in
							// the success path are only printed, which leaves the panel hidden.
							Toast.makeText(mAc, reason,
									Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, int what) {
			// A fatal error only dismisses the progress dialog; no message is shown.
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (_dialog != null) _dialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	private void setupOnTouchListeners(View rootView) {

		// The scale detector is created only on SDK 7 or later; the listener below repeats that
		// check before each use.
		if (Build.VERSION.SDK_INT >= 7) {
			mScaleGestureDetector = new ScaleGestureDetector(this,
					new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(this,
				new MyGestureListener());
		View.OnTouchListener rootListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taps and drags go to the gesture detector only when neither a pinch nor a page
				// swipe is in progress.
				if (!mOnScale && !mOnPagerScoll)
					mGestureDetector.onTouchEvent(event);
				if (Build.VERSION.SDK_INT >= 7 && !mOnPagerScoll) {
					try {
						mScaleGestureDetector.onTouchEvent(event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// This is null when the current position has no entry in the adapter's views map;
				// then the pager gets nothing from this event.
				ImageViewTouch image = getCurrentImageView();

				if (image != null && !mOnScale) {
					Matrix m = image.getImageViewMatrix();
					// Maps the bitmap bounds through the image matrix to get its on-screen
					// rectangle. If the image is, for example, 50 px wider than the view on both
					// sides (left −50, right width + 50), the pager is skipped, so a drag pans the
					// image instead of flipping the page.
					RectF rect = new RectF(0, 0, image.mBitmapDisplayed
							.getBitmap().getWidth(), image.mBitmapDisplayed
							.getBitmap().getHeight());

					m.mapRect(rect);
					// 图片未同时超出左右两边时才交给ViewPager翻页
					if (!(rect.right > image.getWidth() + 0.1 && rect.left < -.1)) {
						try {
							viewPager.onTouchEvent(event);
						} catch (ArrayIndexOutOfBoundsException e) {
						}
					}
				}
				// Always consumes the event, so the pager only sees touches that are forwarded
				// here explicitly.
				return true;
			}
		};
		rootView.setOnTouchListener(rootListener);
	}

	/**
	 * Tracks the last pinch scale and focus point, and snaps the result back into the image's
	 * min–max zoom range when the pinch ends.
	 */
	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

			ImageViewTouch image = getCurrentImageView();

			if (image != null) {

				// An overshoot past mMaxZoom animates back and then pins the scale at mMaxZoom. An
				// undershoot below mMinZoom pins it at mMinZoom. A scale in range is applied
				// as-is.
				if (currentScale > image.mMaxZoom) {
					image.zoomToNoCenterWithAni(
							currentScale / image.mMaxZoom, 1, currentMiddleX,
							currentMiddleY);
					currentScale = image.mMaxZoom;
					image.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else if (currentScale < image.mMinZoom) {
					image.zoomToNoCenterWithAni(currentScale, image.mMinZoom,
							currentMiddleX, currentMiddleY);

					currentScale = image.mMinZoom;
					image.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else {
					image.zoomToNoCenter(currentScale, currentMiddleX,
							currentMiddleY);
				}

				image.center(true, true);

				// mOnScale stays true for 300 ms after the pinch, so leftover pointer events are
				// not taken as a drag or a page swipe.
				image.postDelayed(new Runnable() {

					@Override
					public void run() {
						mOnScale = false;
					}
				}, 300);
			}
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector,
				float middleX, float middleY) {

			ImageViewTouch image = getCurrentImageView();

			if (image != null) {
				// The new scale is the current scale times the detector's factor, for example 1.5
				// * 1.2 = 1.8. It is stored for onScaleEnd and applied live only while the pinch
				// is in progress.
				float scale = image.getScale() * detector.getScaleFactor();

				currentScale = scale;
				currentMiddleX = middleX;
				currentMiddleY = middleY;

				if (detector.isInProgress()) {
					image.zoomToNoCenter(scale, middleX, middleY);
				}
			}

			return true;
		}
	}

	private class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Scrolls are swallowed during a pinch and refused while the activity is stopped.
			if (mOnScale)
				return true;
			if (mPaused)
				return false;
			ImageViewTouch image = getCurrentImageView();

			if (image != null) {
				// Pans by the negated scroll distances, then re-centres the image.
				image.panBy(-distanceX, -distanceY);
				image.center(true, true);
				image.center(true, true);
			}
			return true;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			if (mPaused)
				return false;

			ImageViewTouch image = getCurrentImageView();
			if (image != null) {
				// If the image's base fit is below 1×, a double tap toggles between 1× and 3× at
				// the tap point, using 2× as the threshold. Otherwise it toggles between mMinZoom
				// and mMaxZoom around their midpoint: with min 1 and max 4, a scale of 3 exceeds
				// 2.5 and returns to 1, while a scale of 1.2 zooms to 4.
				if (image.mBaseZoom < 1f) {
					if (image.getScale() > 2f) {
						image.zoomTo(1f);
					} else {
						image.zoomToPoint(3f, e.getX(), e.getY());
					}
				} else {
					if (image.getScale() > (image.mMinZoom + image.mMaxZoom)
							/ 2f) {
						image.zoomTo(image.mMinZoom);
					} else {
						image.zoomToPoint(image.mMaxZoom, e.getX(), e.getY());
					}
				}
			}
			return true;
		}
	}

	private ImageViewTouch getCurrentImageView() {
		// Looks up the view by the pager's current index; the weak map can lack that entry, which
		// gives null.
		return mPagerAdapter.views.get(viewPager.getCurrentItem());
	}

	// 适配器
	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Maps page positions to live page views. destroyItem removes entries, and the weak keys
		 * let unreferenced entries drop out.
		 */
		@SuppressLint("UseSparseArrays")
		public Map<Integer, ImageViewTouch> views = new WeakHashMap<Integer, ImageViewTouch>();

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageViewTouch imageView = new ImageViewTouch(
					CertPreviewActivity_wx.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setBackgroundColor(Color.BLACK);
			imageView.setFocusableInTouchMode(true);
			// Shows the loading_cert placeholder first; AppString.getBitmapByBundler then gets the
			// page's bundle, the view and the position to load the real image.
			imageView.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.loading_cert));

			AppString.getBitmapByBundler(CertPreviewActivity_wx.this,
					mImageList.get(position), imageView, position);
			((ViewPager) container).addView(imageView);
			views.put(position, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ImageViewTouch imageView = (ImageViewTouch) object;
			// Recycles the page's bitmap before the view is removed and its map entry is dropped,
			// so a page that scrolls back is rebuilt by instantiateItem.
			imageView.mBitmapDisplayed.recycle();
			imageView.clear();
			((ViewPager) container).removeView((ImageViewTouch) object);
			views.remove(position);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((ImageViewTouch) object);
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to apply.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}

	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position, int prePosition) {
			// Resets the page being left to its base zoom, so it reappears unzoomed, then records
			// the new position.
			ImageViewTouch imageView = mPagerAdapter.views.get(prePosition);
			if (imageView != null) {
				imageView.setImageBitmapResetBase(imageView.mBitmapDisplayed
						.getBitmap(), true);
			}
			mPosition = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mOnPagerScoll = true;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 1 marks the pager as scrolling; every other state clears the flag.
			// onPageScrolled also sets the flag on each scroll callback.
			if (state == 1) {
				mOnPagerScoll = true;
			} else if (state == 2) {
				mOnPagerScoll = false;
			} else {
				mOnPagerScoll = false;
			}
		}
	};

	@Deprecated
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);

			// Halves both sides while both halves would stay at least REQUIRED_BITMAP_SIZE. For
			// example, 1600×1200 becomes 800×600 (scale 2), then stops because 300 < 400, so the
			// image is decoded with inSampleSize 2. If the file cannot be opened, the method
			// returns null.
			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			while (true) {
				if (width_tmp / 2 < REQUIRED_BITMAP_SIZE
						|| height_tmp / 2 < REQUIRED_BITMAP_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
		} catch (FileNotFoundException e) {
		}

		return b;
	}
}
