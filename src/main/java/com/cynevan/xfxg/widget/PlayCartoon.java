/*
 * Shows a banner carousel: a ViewFlipper of images with one dot per image, auto-advanced every
 * PERIOD ms by a Timer and Handler. A fling moves back or forward, and a tap opens the activity
 * set in clazz. Construction loads cached bitmaps from SDpath on a background thread. update()
 * requests the banner list, and NetListener parses it. When the server version is newer, or it
 * lists more images than the cache, loadNetPicture runs on another thread: it clears the views,
 * wipes the cache, then downloads, shows and saves each image under its index. The view height is
 * set to screen width times the image's height/width ratio.
 */
package com.cynevan.xfxg.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.PicDownloadAPI;
import com.cynevan.xfxg.scroll.TabCollectActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义组件，轮播图片
 *
 */
public class PlayCartoon extends LinearLayout { 

	/**
	 * PERIOD是图片播放的时间。
	 */
	public int PERIOD = 3500;
	Activity mAc = null;
	private PlayCartoon playCartoon = this;  
	/**
	 * Saved banner version, read from SharedPreferences. It becomes -1 when the cache directory
	 * cannot be listed, so any server version of 0 or more is newer.
	 */
	int picVersion = 0;
	SharedPreferences.Editor editor = null; 
	/**
	 * Bitmaps decoded so far, recycled in destroy.
	 */
	List<Bitmap> bitmaps = new ArrayList<Bitmap>();//所有的本地图片包括请求的轮播的信息
	 View rootView = null; 
	LinearLayout dot_LO=null;
	/**
	 * Count of cached files, or of URLs last requested. Compared with the server list length to
	 * decide whether to reload.
	 */
	int localCacheSize = 0; 	
	PicDownloadAPI picDownAPI = null; 	
	String SDpath = AppString.cachePath+playCartoon.getClass().getSimpleName() ; 	
	private Class<? extends Object> clazz = null;
	private Timer mTimer = null;
	public PlayCartoon(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAc = (Activity) context;
		rootView =LayoutInflater.from(context).inflate(R.layout.play_cartoon_view, null); 
	 	this.flipper=(ViewFlipper) rootView.findViewById(R.id.viewFlipper);
	  	this.addView(rootView); 
	 	this.dot_LO = (LinearLayout) rootView.findViewById(R.id.dot_LO);
		detector=new GestureDetector(new MyOnGestureListener()); 		
		 // The preferences file name and the version key are both the class simple name; the
		 // default version is 0.
		 SharedPreferences sPreferences = mAc.getSharedPreferences(getClass().getSimpleName(), 0);
		 picVersion = sPreferences.getInt(getClass().getSimpleName(), 0);    
		 editor = sPreferences.edit();
		picDownAPI = new PicDownloadAPI(mAc, new NetListener());
		
		// Screen width is used for the touch threshold, the choice of image group and the height
		// scaling.
		SCREEN_WIDTH=mAc.getWindowManager().getDefaultDisplay().getWidth(); //屏幕宽度  
		SCREEN_HEIGHT=mAc.getWindowManager().getDefaultDisplay().getHeight(); //屏幕高度 
		
		// The Handler is bound to the constructing thread's looper, so flipper changes made from
		// timer ticks run there.
		final Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0x1233) {
					//播放效果代码 	

					flipper.setInAnimation(AnimationUtils.loadAnimation(context,
							R.anim.push_left_in));
					// Left-push animations are set again on each tick because a right fling
					// replaces them.
					flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
							R.anim.push_left_out));

					flipper.showNext();
					updateDot(flipper.getDisplayedChild());
				}
			}
		};  
		
		
		
		mTimer = new Timer();
		// Runs first with zero delay; PERIOD is read only once, here.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 0x1233;
				myHandler.sendMessage(message);
			}
		}, 0, PERIOD);
		
		//加载本地缓存图片
		new Thread(new Runnable() { 
			@Override
			public void run() {
				// Runs off the main thread because file decoding is slow; addPicture(Bitmap) posts
				// the view work back to the UI thread.
				loadSDcardData();
			}
		}).start();	
	 
	}

	public PlayCartoon(Context context) {
		this(context,null);
	}  
	
	private void loadSDcardData() {
		// listFiles returns null when the directory is absent; that case is handled by the else
		// branch.
		File[] files = new File(SDpath).listFiles();
		if (files!=null) {
			localCacheSize = files.length;			 
			// 排序
			for (int i = 0; i < files.length - 1; i++) {
				for (int j = i + 1; j < files.length; j++) {
					int v1 = Integer.valueOf(files[i].getName());
					int v2 = Integer.valueOf(files[j].getName());
					if (v1 > v2) {
						File tf = files[i];
						files[i] = files[j];
						files[j] = tf;
					}
				}
			}
			// 文件的读入
			for (int i = 0; i < files.length; i++) {
				Bitmap bitmap = BitmapFactory.decodeFile(files[i]
						.getAbsolutePath());
				// The first undecodable file ends loading, so later files are not shown.
				if(bitmap == null) return;
				bitmaps.add(bitmap);
				playCartoon.addPicture(bitmap);
			}
		}else {
			picVersion =-1;
		}
		
		 
	}
 
	
	/**
	 * 以下是ViewFilpper动画的相关代码
	 */
	public ViewFlipper flipper;
	GestureDetector detector;
	
	private void addPicture(int resId) {
		View view = getImageView(resId);
		flipper.addView(view); 
 
		ImageView dot = new ImageView(mAc);  
		dot.setBackgroundDrawable(mAc.getResources().getDrawable(R.drawable.dot_white)); 
		dot_LO.addView(dot);
		
	}
	
	private void addPicture(View view) {
		flipper.addView(view); 
 
		ImageView dot = new ImageView(mAc);  
		dot.setBackgroundDrawable(mAc.getResources().getDrawable(R.drawable.dot_white)); 
		dot_LO.addView(dot); 
		
	}
	
	//目前只是清空ui界面的内容
	private void removeAll(){
		flipper.removeAllViews();
		dot_LO.removeAllViews();
	}
	
	/**
	 * Each call adds one image view and one dot, keeping dot indices aligned with flipper
	 * children.
	 */
	private void addPicture(final Bitmap bitmap){
		mAc.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				ImageView view = new ImageView(mAc); 
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
				view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				bitmaps.add(bitmap);
				flipper.addView(view); 
				
				ImageView dot = new ImageView(mAc);   
				dot.setBackgroundDrawable(mAc.getResources().getDrawable(R.drawable.dot_white)); 
				
				dot_LO.addView(dot);
				// The height keeps the image's aspect ratio at full screen width, e.g. a 600x300
				// image on a 1080 px screen gives 540.
				playCartoon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (SCREEN_WIDTH*bitmap.getHeight()/bitmap.getWidth()) ));
			}
		});
	 
	} 


	public Class<? extends Object> getClazz() {
		return clazz;
	}
	public void setClazz(Class<? extends Object> clazz) {
		this.clazz = clazz;
	}
	void setPeriodTime(int value){
		this.PERIOD = value;
	}
	// 根据ID取得其图片视图
	public View getImageView(int resId) {
		ImageView imgView = new ImageView(this.getContext());
		imgView.setImageResource(resId);//图片的资源ID
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imgView.setLayoutParams(layoutParams);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imgView;
	}

	private int SCREEN_WIDTH;
	private int SCREEN_HEIGHT;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 // Touches right of the first 20% of the width (216 px on a 1080 px screen) stop the
		 // parent intercepting, so swipes reach the flipper.
		 if(ev.getX()>SCREEN_WIDTH*0.2){	
			 //屏幕允许移动距离
			 getParent().requestDisallowInterceptTouchEvent(true);  
		 }
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	class MyOnGestureListener implements GestureDetector.OnGestureListener { 
	 

		@Override
		public boolean onDown(MotionEvent e) { 
			// Returning true on down lets the detector go on to report flings and taps.
			return true;  
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {   
			 // A drag of more than 120 px counts as a swipe. A left swipe reuses whatever
			 // animations were last set; a right swipe installs right-push ones first.
			 if(e1.getX()-e2.getX()>120){
				 flipper.showNext();
			 }else if(e2.getX()-e1.getX()>120){
				 flipper.setInAnimation(AnimationUtils.loadAnimation(mAc,
							R.anim.push_right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(mAc,
							R.anim.push_right_out));
				 flipper.showPrevious();
			 }
		 
			updateDot(flipper.getDisplayedChild());
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {  
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) { 
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// While the TabCollectActivity menu is open, a tap only closes it.
			if(TabCollectActivity.getInstance().myHScrollView.getMenuState()){
				/*菜单展开时先关闭，否则打开目标页面 */ 
				TabCollectActivity.getInstance().myHScrollView.hideMenu();
			}else {
				Intent intent = new Intent();
				// clazz must have been set through setClazz before a tap.
				intent.setClass(mAc, clazz);
				mAc.startActivity(intent);
			} 
			return false;
		}
	}


	
	/**
	 * position comes from getDisplayedChild; it is the only dot drawn black.
	 */
	private void updateDot(int position) {
		for (int i = 0; i < dot_LO.getChildCount(); i++) {
			View view = dot_LO.getChildAt(i);
			if (i == position) {
				Drawable shapeDrawable = mAc
						.getResources().getDrawable(R.drawable.dot_black);
				view.setBackgroundDrawable(shapeDrawable);
			} else { 
				Drawable shapeDrawable = mAc.getResources().getDrawable(R.drawable.dot_white);
				view.setBackgroundDrawable(shapeDrawable);
			}
		} 

	}
	
	
	/**
	 * 加载网络图片方法
	 */
	private void loadNetPicture(List<String> picLists) {
		mAc.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the views are cleared, posted to the UI thread; the bitmaps list keeps its
				// entries.
				playCartoon.removeAll();
			}
		});
		int height=0,width=0; 
		try {  
			if(!new File(SDpath).exists()||!new File(SDpath).isDirectory()){
				new File(SDpath).mkdirs();
			}
		 
			// Old files are deleted first, so no stale index file survives when the new list is
			// shorter.
			String deleteList[]=new File(SDpath).list();
			if(deleteList!=null&&deleteList.length>0){
				for(String fileName:deleteList){
					new File(SDpath, fileName).delete();
				}
			}
			 
			localCacheSize = picLists.size();
			for (int i = 0; i < picLists.size(); i++) {
				URL url = new URL(picLists.get(i));
				Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());	//加载内存		
				if (bitmap == null) continue;
				bitmaps.add(bitmap); 
				
				playCartoon.addPicture(bitmap);
				
				//将bitmap存储到sd卡
				File myCaptureFile = new File(SDpath+"/"+i);
	
	            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
	
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	            height = bitmap.getHeight();
        		width = bitmap.getWidth();
	            bos.flush();
	            bos.close();
			}
		} catch (MalformedURLException e) {  
			e.printStackTrace();
		} catch (IOException e) { 
			e.printStackTrace();
		} finally{
			// Uses the size of the last decoded image. It is skipped when none decoded (w is 0),
			// which also avoids dividing by zero.
			final int h = height, w = width;
			if(w>0)mAc.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					playCartoon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (SCREEN_WIDTH*h/w) ));
				}
			});
		}
	}
	
	public void update()
	{
		// The result arrives asynchronously in NetListener.OnFinish.
		picDownAPI.get_banner();
	}
	  
	/**
	 * Cancels auto-advance and recycles every bitmap; recycled bitmaps cannot be drawn, so the
	 * view should not be shown afterwards.
	 */
	public void destroy(){
		if (mTimer != null) mTimer.cancel();
		for (Bitmap bitmap : bitmaps) {
			bitmap.recycle();
		}
		System.gc();
	}
	class NetListener implements BasicWebServiceAPI.OnRequestListener {
		 
		// picserver 部分
		String PICTURE_VERSION = "PictureVersion";
		String BANNER_PATHINFO = "BannerPathInfo";
		String BANNER_GROUP = "BannerGroup";
		String PICTURE_PATH = "PicturePath";
		List<String> picLists = new ArrayList<String>();

		@Override
		public void onRequest() {
		}

		@Override
		public void OnFinish(final JSONObject object, final boolean isSuccess,
				final String reason, final int what) {
			// All parsing and the toast run on the UI thread.
			mAc.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isSuccess) {
						try {
							switch (what) {
							// Code 12 is the only response handled; every other code is ignored.
							case 12:
							{
								// 从网络读入
								JSONArray bannerPathInfoJA = object
										.getJSONArray(BANNER_PATHINFO);
								JSONArray picturePathJA = null;
								// Screens 480 px wide or less use the first group, wider screens
								// the last.
								if(playCartoon.SCREEN_WIDTH <= 480){
									picturePathJA = bannerPathInfoJA
											.getJSONObject(0)
											.getJSONArray(BANNER_GROUP);
								}else {
									picturePathJA = bannerPathInfoJA
											.getJSONObject(bannerPathInfoJA.length() - 1)
											.getJSONArray(BANNER_GROUP);
								}
								int version = object.getInt(PICTURE_VERSION);
								// With 3 cached files and a server list of 4, images reload even
								// if the version is unchanged.
								if (localCacheSize < picturePathJA.length() ||
										version > playCartoon.picVersion)
								{
									// 本地缓存小于从网络读取或是版本已经更新
									playCartoon.picVersion = version;
									editor.putInt(playCartoon.getClass()
											.getSimpleName(), version);
									editor.commit();
									picLists.clear();
									for (int i = 0; i < picturePathJA.length(); i++) 
									{
										String path = picturePathJA
												.getJSONObject(i).getString(
														PICTURE_PATH);
										picLists.add(path);
									}
									// The copy keeps the download thread's list separate from
									// picLists, which a later response clears and refills.
									final List<String> urls = new ArrayList<String>(picLists);
									new Thread(new Runnable() {
										@Override
										public void run() {
											playCartoon.loadNetPicture(urls);
										}
									}).start();
								}
							}
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// On failure, only the reason is shown as a toast; current images stay.
						Toast.makeText(mAc, reason, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, int what) {
		}
	}
}
