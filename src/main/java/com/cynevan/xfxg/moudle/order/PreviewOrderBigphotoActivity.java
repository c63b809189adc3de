/*
 * Shows every photo of one order in a swipeable, zoomable pager. onCreate reads the order number
 * from the intent, wires the header and asks OrderBussinessAPI for the order detail. The callback
 * collects each Pid from the PicInfo array and then builds the pager, with two or three image
 * pages per Pid. A single root touch listener sends each event to a pan and double-tap detector, a
 * pinch detector and the pager. The flags mOnScale and mOnPagerScoll keep these three from acting
 * on the same gesture.
 */
package com.cynevan.xfxg.moudle.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 功能说明：预览大图
 */
public class PreviewOrderBigphotoActivity extends BaseActivity implements View.OnClickListener{
	public static final String touxiangType = "touxiang";
	public static final String ORDER_NO = "ORDER_NO";
	public final static String TYPE = "Type";
	public final static String PID ="pid";
	private static final int PAGER_MARGIN_DP = 40; // 每个图片两边的间距，单位dp
	/**
	 * Set to this in getData, so inner listeners and callbacks can use the activity.
	 */
	private Activity mAc = null;
	private String order_no = null;
	private OrderBussinessAPI orderApi = null;
	private List<String> pidList = new ArrayList<String>();
	/**
	 * One Bundle per pager page, holding TYPE and PID; getCount and instantiateItem read it by
	 * position.
	 */
	private List<Bundle> mImageList = new ArrayList<Bundle>();
	public String TAG = PreviewOrderBigphotoActivity.class.getName();
	ImagePagerAdapter mPagerAdapter;
	ViewPager viewPager = null;
	/**
	 * True from pinch start until 300 ms after pinch end; while set, panning and pager hand-off
	 * are skipped.
	 */
	private boolean mOnScale = false;
	/**
	 * Set by any page scroll callback and cleared when the scroll state leaves dragging; while
	 * set, the pan and pinch detectors get no events.
	 */
	private boolean mOnPagerScoll = false;
	private boolean mControlsShow = false;
	/**
	 * Set in onStop and cleared in onStart; dispatchTouchEvent and the gesture listeners check it.
	 */
	private boolean mPaused;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_order_bigphoto_activity);
		getData();
		setupView();
		initPara();
	}

	@Override
	public void onStart() {
		super.onStart( );
		mPaused = false;
	}

	@Override
	public void onStop( ) {
		super.onStop( );
		mPaused = true;
	}
	@Override
	protected void onDestroy() {
		// Frees the bitmap of the page that is on screen when the activity ends.
		ImageViewTouch imageView = getCurrentImageView();
		if (imageView != null) {
			imageView.mBitmapDisplayed.recycle();
			imageView.clear();
		}
		super.onDestroy();
	}
	@Override
	public boolean dispatchTouchEvent( MotionEvent m ) {
		// While stopped, every touch is consumed here and never reaches the pager or its images.
		if(mPaused)return true;
		return super.dispatchTouchEvent(m);
	}
	private void getData(){
		mAc = this;
		order_no = getIntent().getStringExtra(ORDER_NO);
	}
	private void setupView(){
		viewPager = (ViewPager)findViewById( R.id.vPager );
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_layout_tv_text).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_layout_left).setOnClickListener(this);
	}
	private void initPara(){
		orderApi = new OrderBussinessAPI(this, new OrderApiListener());
		orderApi.getOrderDetail(order_no);
	}
	class OrderApiListener implements BasicWebServiceAPI.OnRequestListener{
		@Override
		public void onRequest() {
		}
		@Override
		public void OnFinish(final JSONObject object, final boolean isSuccess, final String reason,
				int what) {
			// The result builds views and may show a Toast, so it is handled on the UI thread.
			mAc.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(isSuccess){
						try {
							// A missing PicInfo or Pid throws, is caught below, and the pager is
							// then never built.
							JSONArray jSONArray = object.getJSONArray("PicInfo");
							pidList.clear();
							for(int i=0;i<jSONArray.length();i++)
							{
								JSONObject jsonObject = jSONArray.getJSONObject(i);
								String Pid = jsonObject.getString("Pid");
								pidList.add(Pid);
							}
						    //-------------初始化viewPager---------
							InitViewPager();
							System.out.println("pidList:"+String.valueOf(pidList));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else{
						Toast.makeText(mAc, reason, Toast.LENGTH_LONG).show();
					}
				}
			});

		}
		@Override
		public void OnFatal(Exception ex, int what) {
		}
	}
	private void InitViewPager(){
		// Example: two Pids where Method.hasHz is true for the first only give five pages:
		// touxiang, mb, hz, touxiang, mb.
		for (String pid : pidList) {
			Bundle bundler_touxiang = new Bundle();
			bundler_touxiang.putString(TYPE, touxiangType);
			bundler_touxiang.putString(PID, pid);
			Bundle bundler_mb = new Bundle();
			bundler_mb.putString(TYPE, "mb");
			bundler_mb.putString(PID, pid);
			Bundle bundler_hz = new Bundle();
			bundler_hz.putString(TYPE, "hz");
			bundler_hz.putString(PID, pid);
			
			mImageList.add(bundler_touxiang);
			mImageList.add(bundler_mb);
			if(Method.hasHz(pid))
			mImageList.add(bundler_hz);
		}
		mPagerAdapter = new ImagePagerAdapter( );
		final float scale = getResources( ).getDisplayMetrics( ).density;
		// Converts dp to pixels and rounds by adding 0.5; at density 2.0, 40 * 2 + 0.5 = 80.5
		// gives 80, and at 1.5 it gives 60.
		int pagerMarginPixels = (int) ( ( PAGER_MARGIN_DP * scale ) + 0.5f );
		Log.d("TAG", "pagerMarginPixels:"+pagerMarginPixels+"-----");
		viewPager.setPageMargin( pagerMarginPixels );
		viewPager.setAdapter( mPagerAdapter );
		viewPager.setOnPageChangeListener( mPageChangeListener );
		setupOnTouchListeners( viewPager );
	}
	private void setupOnTouchListeners( View rootView ) {
		// The pinch detector is created only on API 7 or later; onTouch uses the same check, so
		// the null field is never used on older systems.
		if (Build.VERSION.SDK_INT >= 7) {
			mScaleGestureDetector = new ScaleGestureDetector(this, new MyOnScaleGestureListener( ) );
		}
		mGestureDetector = new GestureDetector(this, new MyGestureListener( ) );
		View.OnTouchListener rootListener = new View.OnTouchListener( ) {

			@Override
			public boolean onTouch( View v, MotionEvent event ) {
				if( !mOnScale && !mOnPagerScoll ) {
					// 如果缩放或者pager正在滑动，则拦截对手势的处理
					mGestureDetector.onTouchEvent(event);
				}

				if (Build.VERSION.SDK_INT >= 7) {
					// Pinching gets events even while mOnScale is set; only a page scroll blocks
					// it, and any exception it throws is caught.
					if( !mOnPagerScoll )
					try{
						mScaleGestureDetector.onTouchEvent(event);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
                //防止图片非缩放状态下左右滑动
				ImageViewTouch imageView = getCurrentImageView();
				if( imageView != null && !mOnScale ) {
					Matrix m = imageView.getImageViewMatrix();
					// The bitmap bounds are mapped through the current image matrix to get the
					// image's on-screen rectangle.
					RectF rect = new RectF(0f, 0f, imageView.mBitmapDisplayed.getBitmap().getWidth(), imageView.mBitmapDisplayed.getBitmap().getHeight());

					m.mapRect( rect );
					
					// The pager gets the event unless the image overflows both edges by more than
					// 0.1 px. For example, with a 720 px view, left -50 and right 900 overflow
					// both edges, so the drag pans the image; left 0 and right 720 let the pager
					// swipe.
					if (!(rect.right > imageView.getWidth() + 0.1) || !(rect.left < -0.1)) {
						try{
							viewPager.onTouchEvent( event ); // 图片未同时超出左右两边时，ViewPager有机会截获touch事件
						}catch( ArrayIndexOutOfBoundsException e ){}   // 防止莫名其妙的报异常
					}
				}
				// Every event is consumed here, whatever the detectors did with it.
				return true;
			}
		};

		rootView.setOnTouchListener(rootListener);
	}
	/**
	 * 获取当前图片容器
	 */
	private ImageViewTouch getCurrentImageView(){
		if (mPagerAdapter == null) {
			return null;
		}
		// Returns null when the current page has no live view, because views only holds pages that
		// were instantiated and not yet destroyed.
		return mPagerAdapter.views.get( viewPager.getCurrentItem() );
	}
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected( int position, int prePosition ) {
			// 翻页时重置上一页图片的缩放状态
			ImageViewTouch preImageView = mPagerAdapter.views.get(prePosition);
			if( preImageView != null ) {
				preImageView.setImageBitmapResetBase(preImageView.mBitmapDisplayed.getBitmap(), true);
			}
		}
		// Any scroll callback marks the pager as scrolling; only onPageScrollStateChanged clears
		// the flag.
		public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
			mOnPagerScoll = true;
		}

		public void onPageScrollStateChanged( int state ) {

			// Only state 1 keeps the flag set; every other state clears it, which lets
			// single-finger gestures through again.
			if( state == 1 ) {
				// 正在拖拽
				mOnPagerScoll = true;
			} else if( state == 2 ) {
				// 停止滑动
				mOnPagerScoll = false;
			} else {
				// 空闲状态
				mOnPagerScoll = false;
			}
		}
	};
    /**
     * ViewPag适配器
     * */
	private class ImagePagerAdapter extends PagerAdapter {
		@SuppressLint("UseSparseArrays")
		public Map<Integer, ImageViewTouch > views = new HashMap<Integer, ImageViewTouch>( );

		ImagePagerAdapter( ) {
			
		}
		public int getCount( ) {
			Log.d(TAG, "mImageList.size():"+mImageList.size());
			return mImageList.size( );
		}
        @Override
        public Object instantiateItem( View container, int position ) {
        	ImageViewTouch imageView = new ImageViewTouch( mAc );
            imageView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setFocusableInTouchMode(true);
            // A loading placeholder is set before the page's bundle, view and position go to
            // AppString.getBitmapByBundler.
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading_cert));
            AppString.getBitmapByBundler(mAc, mImageList.get(position),imageView, position);
            ( (ViewPager) container ).addView( imageView );
            views.put( position, imageView );
            return imageView;
        }
        @Override
        public void destroyItem( View container, int position, Object object ) {
            ImageViewTouch imageView = (ImageViewTouch)object;
            // The bitmap is recycled and the map entry removed, so a destroyed page can no longer
            // be found through views.
            imageView.mBitmapDisplayed.recycle();
            imageView.clear();
            ( (ViewPager) container ).removeView( imageView );
            views.remove( position );
        }

	@Override
		public void startUpdate( View container ) {
		}

		public void finishUpdate( View container ) {
		}

		public boolean isViewFromObject( View view, Object object ) {
			// instantiateItem returns the view itself as the page object, so an identity check is
			// enough.
			return view == ((ImageViewTouch)object);
		}

		public Parcelable saveState() {
			// Nothing is saved, and restoreState ignores its input.
			return null;
		}

		public void restoreState( Parcelable state, ClassLoader loader ) {
		}
	}
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A scroll pans the image by the negated distances, because the detector reports
			// previous position minus current; scrolls during a pinch are ignored.
			if (!mOnScale) {
				if (mPaused) return false;

				ImageViewTouch imageView = getCurrentImageView();
				if( imageView != null ) 
				{
					imageView.panBy( -distanceX, -distanceY );
					imageView.center( true, true );
					imageView.center( true, true );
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
			if (mPaused) return false;

			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// If the base zoom is below 1, a double tap toggles between scale 1 and 3x at the
				// tap point, with 2 as the threshold. Otherwise it toggles between min and max
				// zoom around their midpoint; with min 1 and max 3, scale 2.5 goes to 1 and scale
				// 1 goes to 3 at the tap.
				if(imageView.mBaseZoom < 1.f) {
					if(imageView.getScale() > 2.f) {
						imageView.zoomTo(1.f);
					} else {
						imageView.zoomToPoint(3.f, e.getX(), e.getY());
					}
				} else {
					if(imageView.getScale() > (imageView.mMinZoom+imageView.mMaxZoom)/2f) {
						imageView.zoomTo(imageView.mMinZoom);
					} else {
						imageView.zoomToPoint(imageView.mMaxZoom, e.getX(), e.getY());
					}
				}
			}
			return true;
		}
	}

	private class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		/**
		 * Last scale and focus point from onScale, kept for onScaleEnd.
		 */
		float currentScale, currentMiddleX, currentMiddleY;

		@Override
		public boolean onScale(ScaleGestureDetector detector, float mx, float my) {
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) 
			{
				float previousScale = imageView.getScale();
				// The new scale is the current scale times the factor, for example 1.5 * 1.2 =
				// 1.8; it is applied only while the detector reports a pinch in progress.
				float s = previousScale * detector.getScaleFactor();
				currentScale = s;
				currentMiddleX = mx;
				currentMiddleY = my;
				if( detector.isInProgress() )
					imageView.zoomToNoCenter(s, mx, my);
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) 
			{
				// scale超过限定范围时，动画支持
				if (currentScale > imageView.mMaxZoom) {
					imageView.zoomToNoCenterWithAni(currentScale/imageView.mMaxZoom , 1.0f, currentMiddleX, currentMiddleY);
					currentScale = imageView.mMaxZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				} else if (currentScale < imageView.mMinZoom) {
					imageView.zoomToNoCenterWithAni(currentScale, imageView.mMinZoom , currentMiddleX, currentMiddleY);
					currentScale = imageView.mMinZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				} else {
					imageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
				}
				imageView.center( true, true );
				// mOnScale stays set for 300 ms after the pinch, so fingers lifting afterwards are
				// not read as a pan or a page swipe.
				imageView.postDelayed( new Runnable( ) {

					@Override
					public void run( ) {
						mOnScale = false;
					}
				}, 300 );
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header's left button closes the activity.
		case R.id.head_layout_left:
			mAc.finish();
			break;
		default:
			break;
		}	
	}
}
