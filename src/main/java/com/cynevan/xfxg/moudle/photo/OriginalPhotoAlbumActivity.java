/*
 * Shows a swipeable, zoomable full-screen gallery of the photo ids passed in the launch intent's
 * extras, with a "current/total" page counter in the header. Each page looks for a bitmap in
 * memory, then in a JPEG file cache under AppString.cachePath, and otherwise starts a download
 * whose callback decodes base64, shows it and writes it to that cache. One touch listener on the
 * pager feeds the gesture and scale detectors, and it passes events to the pager only when the
 * current image does not overflow both horizontal edges. The shared flags mOnScale and
 * mOnPagerScoll decide which detector gets each event. The upload button hands the current page's
 * cached file to UploadPhotoActivity.
 */
package com.cynevan.xfxg.moudle.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.cert.wx.GestureDetector;
import com.cynevan.xfxg.moudle.cert.wx.ImageViewTouch;
import com.cynevan.xfxg.moudle.cert.wx.PagerAdapter;
import com.cynevan.xfxg.moudle.cert.wx.ScaleGestureDetector;
import com.cynevan.xfxg.moudle.cert.wx.ViewPager;
import com.cynevan.xfxg.moudle.upload.UploadPhotoActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.PicDownloadAPI;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 相片信息
 * 
 */
public class OriginalPhotoAlbumActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Photo ids in extras-key order "0", "1", …; its size is the page count used by the adapter,
	 * the header and onDestroy.
	 */
	private List<String> pidList = new ArrayList<String>();
	private TextView headTV;  //页码
	/**
	 * Extras key for the page shown first; every other extra is read as a photo id under its
	 * decimal index key.
	 */
	public static String POSITION = "_position"; //默认界面索引
	/**
	 * Holds the start index from the extras, then the selected page after each page change.
	 */
	private int mPosition = -1; //当前位置
	private Activity mAc = null;

	PicDownloadAPI picDownApi = null;
	private String TAG = OriginalPhotoAlbumActivity.class.getSimpleName();
	ViewPager viewPager = null;
	ImagePagerAdapter mPagerAdapter;
	/**
	 * True between onStop and onStart; dispatchTouchEvent then swallows every touch, and both
	 * gesture handlers bail out.
	 */
	private boolean mPaused;
	/**
	 * Set in onScaleBegin and cleared 300 ms after onScaleEnd; while true, scroll gestures and
	 * pager forwarding are skipped.
	 */
	private boolean mOnScale = false; //缩放
	/**
	 * True while the pager is being dragged or scrolled; it keeps both detectors from seeing those
	 * events.
	 */
	private boolean mOnPagerScoll = false; //滑动
	private boolean mControlsShow = false;
	private static final int PAGER_MARGIN_DP = 40; //边缘距离
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;

	/**
	 * Page position as a decimal string mapped to its decoded bitmap; as a WeakHashMap, an entry
	 * can drop out, and a lookup miss falls back to the file cache.
	 */
	private Map<String, Bitmap> bitmapList = new WeakHashMap<String, Bitmap>();
	/**
	 * Page position mapped to its cache file path; it is recorded when the page is built, even
	 * before the file exists.
	 */
	private Map<String, String> filePathList = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.original_photo_album_activity);
		getData();
		setupView();
		initPara();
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
		// Recycles every bitmap still held for positions 0 to size-1 before the activity is torn
		// down.
		int size = pidList.size();
		for (int i = 0; i < size; i++) {
			Bitmap bitmap = bitmapList.get(String.valueOf(i));
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent m) {
		return mPaused ? true : super.dispatchTouchEvent(m);
	}

	/**
	 * 获取信息
	 */
	private void getData() {
		// mAc must be set before setupView and initPara, because the adapter and decodeFile use
		// it.
		mAc = this;
		Bundle bundle = this.getIntent().getExtras();
		mPosition = bundle.getInt(POSITION);
		// bundle.size() also counts the POSITION extra, so one extra index is tried; missing keys
		// give null and are skipped. Example: POSITION plus "0","1","2" gives size 4, tries
		// "0"–"3", and keeps 3 ids.
		int size = bundle.size();
		for (int i = 0; i < size; i++) {
			String pid = bundle.getString(String.valueOf(i));
			if (pid != null) {
				pidList.add(pid);
				System.out.println("pid:" + pid);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void setupView() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		headTV = (TextView) findViewById(R.id.head_layout_tv_text);
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.scan_photo_update_lo).setOnClickListener(this);
		LinearLayout ll = (LinearLayout) findViewById(R.id.head_layout_right);
		ll.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化参数
	 */
	private void initPara() {
		mPagerAdapter = new ImagePagerAdapter();
		final float density = getResources().getDisplayMetrics().density;
		// Rounds dp to pixels: density 2.0 gives 40*2+0.5=80.5, so 80 px; density 1.5 gives 60 px.
		int pagerMarginPixels = (int) (PAGER_MARGIN_DP * density + 0.5f);
		Log.d("TAG", "pagerMarginPixels:" + pagerMarginPixels + "-----");
		viewPager.setPageMargin(pagerMarginPixels);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(mPageChangeListener);
		setupOnTouchListeners(viewPager);
		viewPager.setCurrentItem(mPosition, false);
		int total = pidList.size();
		// Example: mPosition 0 with 5 ids shows "1/5".
		headTV.setText(String.valueOf(mPosition + 1) + "/" + String.valueOf(total));
	}

	private ImageViewTouch getCurrentImageView() {
		// The map holds only pages the adapter has built, so this is null when the current page
		// isn't instantiated yet.
		ImageViewTouch view = mPagerAdapter.views.get(viewPager.getCurrentItem());
		return view;
	}

	private void setupOnTouchListeners(View rootView) {
		// Create Gesture Detectors...
		if (android.os.Build.VERSION.SDK_INT >= 7) {
			// Below SDK 7 the scale detector stays null; the same version check at the call site
			// keeps it from being used.
			mScaleGestureDetector = new ScaleGestureDetector(this, new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(this, new MyGestureListener());

		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Scroll and double-tap gestures are ignored mid-pinch and mid-swipe so they
				// cannot fight the zoom or the page change.
				if (!mOnScale && !mOnPagerScoll) { // 在缩放图片和滑动pager情况下不向gestureDetector传递事件
					// Try the Gesture Detector
					mGestureDetector.onTouchEvent(event);
				}
				// Try the Scale Gesture Detector
				if (android.os.Build.VERSION.SDK_INT >= 7) {
					if (!mOnPagerScoll) { // 滑动pager情况下不向scaleGestureDetector传递事件
						try {
							mScaleGestureDetector.onTouchEvent(event);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				ImageViewTouch imgVT = getCurrentImageView();
				// Trial if we can move the pager
				if (imgVT != null && !mOnScale) {
					try {
						Matrix m = imgVT.getImageViewMatrix();
						// Maps the displayed bitmap's bounds through the image matrix to get its
						// on-screen rectangle.
						RectF rect = new RectF(0, 0, imgVT.mBitmapDisplayed.getBitmap().getWidth(), imgVT.mBitmapDisplayed.getBitmap().getHeight());
						m.mapRect(rect);
						// The pager is kept from the event when the zoomed image sticks out past
						// both edges, so dragging pans instead of paging. Example: view width 1080
						// with rect left -200, right 1500 is consumed; with left 0 the pager gets
						// the event.
						if (rect.right > imgVT.getWidth() + 0.1 && rect.left < -0.1) {
							return true;
						}
						viewPager.onTouchEvent(event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Every touch is reported as consumed.
				return true;
			}
		});
	}

	// 按屏幕宽度以2的倍数缩小采样加载图片
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// Target minimum side is 200 px, or 400 px on screens wider than 480.
			int REQUIRED_SIZE = 200;
			if (Method.getScreenWidth(mAc) > 480) {
				REQUIRED_SIZE = 400;
			}
			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			// Halves while both halved sides stay at or above the target. Example: 3000x2000 with
			// target 400 goes to 1500x1000 (scale 2), then 750x500 (scale 4); 375 < 400 stops, so
			// it decodes at 1/4.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return b;
	}

	Bitmap getCacheBitmap(int position, String pid) {
		// The cache file name is the photo id, "_" and this class's simple name; putCacheBitmap
		// and onClick use the same path.
		String fileName = AppString.cachePath + pid + "_" + TAG;
		Bitmap b = null;
		if (!(new File(AppString.cachePath).isDirectory())) {
			new File(AppString.cachePath).mkdirs();
		}
		try {
			b = decodeFile(new File(fileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Path and bitmap are recorded for the position even when decoding gave null.
		filePathList.put(String.valueOf(position), fileName);
		bitmapList.put(String.valueOf(position), b);

		return b;
	}

	/**
	 * Stores the bitmap in memory, then writes it as quality-100 JPEG to the path that
	 * getCacheBitmap reads and onClick checks.
	 */
	void putCacheBitmap(int position, String pid, Bitmap b) throws FileNotFoundException {
		String fileName = AppString.cachePath + pid + "_" + TAG;

		bitmapList.put(String.valueOf(position), b);
		filePathList.put(String.valueOf(position), fileName);

		File file = new File(fileName);
		// 保存bitmap到SDCard
		b.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));

	}

	/**
	 * 展示适配器(ViewPager)
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		@SuppressLint("UseSparseArrays")
		public Map<Integer, ImageViewTouch> views = new HashMap<Integer, ImageViewTouch>();

		@Override
		public int getCount() {
			return pidList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageViewTouch imageView = new ImageViewTouch(mAc);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setBackgroundColor(0xff000000);

			imageView.setFocusableInTouchMode(true);
			Bitmap b1 = bitmapList.get(String.valueOf(position));
			// Lookup order is memory, then file cache, then network; the file is read on every
			// call.
			Bitmap b2 = getCacheBitmap(position, pidList.get(position));
			if (b1 != null) {
				Log.e(TAG, "instantiateItem,1");
				imageView.setImageBitmapResetBase(b1, true);
			} else if (b2 != null) {
				Log.e(TAG, "instantiateItem,2");
				imageView.setImageBitmapResetBase(b2, true);
				bitmapList.put(String.valueOf(position), b2);
			} else {
				Log.e(TAG, "instantiateItem,3");
				// A placeholder stays until PicDownListener replaces it with the downloaded
				// bitmap.
				imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading_cert));
				picDownApi = new PicDownloadAPI(mAc, new PicDownListener(position, imageView));
				picDownApi.showLog = false;
				picDownApi.downloadOriginalPhoto(pidList.get(position));
			}
			((ViewPager) container).addView(imageView);
			views.put(position, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			ImageViewTouch imageView = (ImageViewTouch) object;
			((ViewPager) container).removeView(imageView);
			// Boxes the position so the removal matches the Integer key.
			views.remove(Integer.valueOf(position));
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
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	/**
	 * 手势监听
	 * 
	 *
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			if (!mOnScale) {
				if (mPaused) {
					return false;
				}
				ImageViewTouch imgVT = getCurrentImageView();
				if (imgVT != null) {
					// The image moves with the finger, and center re-clamps it inside the view.
					imgVT.panBy(-distanceX, -distanceY);
					imgVT.center(true, true);
					imgVT.center(true, true);
				}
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
			if (mPaused) {
				return false;
			}
			ImageViewTouch imgVT = getCurrentImageView();
			if (imgVT != null) {
				// If the fitted image is shrunk (base zoom below 1), a double tap toggles between
				// 1x and 3x at the tap point. Otherwise it uses the midpoint of min and max: with
				// min 1 and max 3, scale 2.5 goes to 1 and scale 1 goes to 3.
				if (imgVT.mBaseZoom < 1f) {
					if (imgVT.getScale() > 2F) {
						imgVT.zoomTo(1f);
					} else {
						imgVT.zoomToPoint(3f, e.getX(), e.getY());
					}
				} else {
					if (imgVT.getScale() > (imgVT.mMinZoom + imgVT.mMaxZoom) / 2f) {
						imgVT.zoomTo(imgVT.mMinZoom);
					} else {
						imgVT.zoomToPoint(imgVT.mMaxZoom, e.getX(), e.getY());
					}
				}
			}

			return true;
		}

	}

	/**
	 * 缩放监听
	 */
	private class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Last scale and focus point recorded by onScale; onScaleEnd clamps and applies them.
		 */
		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch imgVT = getCurrentImageView();
			if (imgVT != null) {
				// Example: max 3 and currentScale 4.5 animate with ratio 1.5 down to 1, then the
				// value is set to exactly 3 at the last focus.
				if (currentScale > imgVT.mMaxZoom) { // 当超过最大的缩放倍数时，需要帮倍数再设置成最大，
					// 为了修正图片问题,使其不至于缩得太大, 包括放大动画

					imgVT.zoomToNoCenterWithAni(currentScale / imgVT.mMaxZoom, 1f, currentMiddleX, currentMiddleY);
					currentScale = imgVT.mMaxZoom;
					imgVT.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				} else if (currentScale < imgVT.mMinZoom) { // 同上, 缩小不至于太小, 包括缩小动画
					imgVT.zoomToNoCenterWithAni(currentScale, imgVT.mMinZoom, currentMiddleX, currentMiddleY);
					currentScale = imgVT.mMinZoom;
					imgVT.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				} else {
					imgVT.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
				}
				imgVT.center(true, true);
				// 为了修正放大,缩小后无法拖动属性
				imgVT.postDelayed(new Runnable() {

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
		public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
			float mx = focusX;
			float my = focusY;

			ImageViewTouch imgVT = getCurrentImageView();
			if (imgVT != null) {
				// The new absolute scale is the current scale times this frame's factor.
				float ns = imgVT.getScale() * detector.getScaleFactor();
				currentScale = ns;
				currentMiddleX = mx;
				currentMiddleY = my;
				if (detector.isInProgress()) {
					imgVT.zoomToNoCenter(ns, mx, my); // 在放大和缩小过程中，可能存在
					// 父控件拖动事件和双击事件等， 因此在此处固定中点坐标，
					// 使其不出现界面中点变动的问题
				}
			}
			return true;
		}
	}

	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position, int prePosition) {
			// Resets the page just left to its base zoom, so it is unzoomed when the user swipes
			// back.
			ImageViewTouch imgVT = mPagerAdapter.views.get(prePosition);
			if (imgVT != null) {
				// 当图片被放大缩小又回到原样后,如果此时翻页,前一个off屏的放大缩小图片的rect 和center属性没有初始化
				// 因此在这里重置下
				imgVT.setImageBitmapResetBase(imgVT.mBitmapDisplayed.getBitmap(), true);
			}
			mPosition = position;
			int total = pidList.size();
			headTV.setText(String.valueOf(position + 1) + "/" + String.valueOf(total));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mOnPagerScoll = true;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 1 marks scrolling; every other state clears the flag that onPageScrolled set.
			if (state == 1) {
				mOnPagerScoll = true;
			} else {
				if (state == 2) {
					mOnPagerScoll = false;
				} else {
					mOnPagerScoll = false;
				}
			}

		}

	};

	/**
	 * Ties one download to its page position and view, so the result lands on the page that asked
	 * for it.
	 */
	class PicDownListener implements BasicWebServiceAPI.OnRequestListener {

		ImageViewTouch ivTouoch = null;
		int position = -1;

		public PicDownListener(int position, ImageViewTouch ivTouoch) {
			this.ivTouoch = ivTouoch;
			this.position = position;
		}

		@Override
		public void onRequest() {
		}

		@Override
		public void OnFinish(final JSONObject object, boolean isSuccess, String reason, final int what) {
			// The view update and the cache write are posted to the UI thread.
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						switch (what) {
						// Only result code 50 is handled; the "Xp" field holds the base64 image.
						case 50:
							String base64 = object.getString("Xp");
							System.out.println("base64.length():" + base64.length());
							Bitmap bitmap = Method.getBitmap(base64);
							ivTouoch.setImageBitmapResetBase(bitmap, true);
							// Writing the cache file here is what lets the upload button proceed
							// for this page.
							putCacheBitmap(position, pidList.get(position), bitmap);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, int what) {
		}

	}

	/**
	 * Decodes a base64 image into the given view on completion.
	 */
	class MydownCompleteListener implements ThumbnailsImageView.OnDownloadCompleteListener {

		ImageViewTouch ivTouch = null;

		public MydownCompleteListener(ImageViewTouch ivTouch) {
			this.ivTouch = ivTouch;
		}

		@Override
		public void OnDownloadPhotoComplete(String base64) {
			Bitmap bitmap = Method.getBitmap(base64);
			ivTouch.setImageBitmapResetBase(bitmap, true);
		}

	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.head_layout_left:
			this.mAc.finish();
			break;
		case R.id.head_layout_right:
			Toast.makeText(mAc, "R.id.right_view", Toast.LENGTH_LONG).show();
			break;
		case R.id.scan_photo_update_lo:
			intent = new Intent(mAc, UploadPhotoActivity.class);
			int idx = viewPager.getCurrentItem();
			String pid = pidList.get(idx);
			String fileName = filePathList.get(String.valueOf(idx));
			// Until the download is written, the page's path is recorded but the file is absent,
			// so the user is told to wait.
			if (!new File(fileName).exists()) {
				Toast.makeText(mAc, "图片尚未加载完成，请稍后...", Toast.LENGTH_SHORT).show();
			} else {
				intent.putExtra("cloud_pid", pid);
				intent.putExtra("imageFileName", fileName);
				mAc.startActivity(intent);
				// Finishes this activity after starting the upload screen with the photo id and
				// file path.
				this.mAc.finish();
			}
			break;
		}
	}
}
