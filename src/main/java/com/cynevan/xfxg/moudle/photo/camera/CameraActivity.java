/*
 * Runs a full-screen photo capture screen on the legacy android.hardware.Camera API, with a 4:3
 * preview, a popup for each lens setting and a save step that hands off to a viewer. onCreate
 * builds the views and popups. The SurfaceView callbacks and onResume open the camera through
 * CameraHolder, apply orientation and 4:3 preview and picture sizes, and start the preview.
 * onPause stops and closes the camera and writes the MyCameraInfo settings. A capture tap runs
 * autofocus, then takePicture, then JpegPictureCallback, then ImageCapture, which writes the JPEG,
 * registers it with MediaStore and opens ScanPhotoActivity. The popups edit the shared
 * mParameters, push them to the device and mirror each choice into MyCameraInfo, which onResume
 * reapplies.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevan.xfxg.widget.GifPackage.GifView;
import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.scroll.TabCollectActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Owns both the camera device and the capture UI. The flags mPausing, mPreviewing,
 * mStartPreviewFail and can_click coordinate the lifecycle methods, the surface callbacks and the
 * camera callbacks, which all run through the same instance.
 */
public class CameraActivity extends NoSearchActivity
{
    private static final String TAG        = "camera";
    
    /**
     * Waiting animation: made visible when a capture starts, and hidden again in onResume or when
     * saving fails.
     */
    private GifView gf1;     //gif动画

    /**
     * Passed to Method.getProperBitmap as both the width and the height bound before the JPEG is
     * re-encoded.
     */
    public static final int PIC_SAVE_SIZE    = 1000; //图片保存边长大小（像素）
	public static final int PIC_SAVE_QUALITY = 95;   //图片保存清晰度
	
	/**
	 * Message code that MyHandler answers by showing the help popup.
	 */
	static final int SHOWWINDOW = 4659;
    /**
     * Input to setOrientation's rotation mapping; while it holds -1, its initial value, the saved
     * rotation stays 0.
     */
    private int mOrientationValue = -1;
    
    private SurfaceView mSurfaceView = null;        //预览surfaceview
    /**
     * True only between a successful startPreview and the next stopPreview or closeCamera, so
     * startPreview knows when it must stop a running preview first.
     */
    private boolean mPreviewing;
    /**
     * Set in onPause before the camera is released and cleared in onResume; startPreview,
     * surfaceChanged and JpegPictureCallback all bail out while it is true.
     */
    private boolean mPausing;
    /**
     * Set when startPreview throws after the device is open, so onResume does not retry a preview
     * that already failed. Cleared on the next successful start.
     */
    private boolean mStartPreviewFail = false;
    /**
     * Created once in onCreate with a reference back to this activity; it reads mParameters and
     * touches can_click and gf1 through that reference.
     */
    private ImageCapture mImageCapture = null;      //照片保存
    private final ShutterCallback mShutterCallback = new ShutterCallback();

    //镜头调节相关Pop
    private PopupWindow popFlashMode;//闪光灯调节
    private PopupWindow popFocusMode;//焦距调节
    private PopupWindow popWhiteBalance;//白平衡调节
    private PopupWindow popExposure;//曝光调节
    private PopupWindow helpPop;//帮助popwindow
    //camera底部状态
    private boolean can_click = true;//防止重复点击
    
    /**
     * 自动对焦回调，autofocus后会有此回调
     */
    private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();
    
    private final ErrorCallback mErrorCallback = new ErrorCallback();
    
    /**
     * Static, so the flag outlives this instance; ErrorCallback sets it only for
     * CAMERA_ERROR_SERVER_DIED.
     */
    public static boolean mMediaServerDied = false;
    
    /**
     * Non-null only between ensureCameraDevice and closeCamera; every direct call on it assumes
     * the camera is open.
     */
    private Camera mCameraDevice;
	
    private int mCameraId = 0;//前置或者后置
    
    /**
     * Mediaprovider的client端
     */
    private ContentProviderClient mMediaProviderClient;
        
    /**
     * Assigned in setOrientation during startPreview, so it stays null until the first preview
     * attempt. The setter methods and the exposure listener mutate this shared object and push it
     * back to the device.
     */
    private Camera.Parameters mParameters;//相机参数列表，如白平衡，闪光灯，对焦等
    
    //调节闪光灯，白平衡，对焦...的参数信息
    MyCameraInfo m_camerInfo = MyCameraInfo.getInstance();
     
    /**
     * Parent for the inflated bottom bar and popups; initHead looks up the same view id again into
     * a local variable.
     */
    private ViewGroup rootView = null;
//----------------------父类Activity @Override Methods---------------------------------
    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        setContentView(R.layout.camera_activity);

        mSurfaceView = (SurfaceView) findViewById(R.id.camera_preview);//获取预览surfaceview
        mImageCapture = new ImageCapture(this);//照片保存
        
        CameraHolder.instance().getNumberOfCameras();//获得设备camera信息，总Camera数量。
        
        // The SurfaceCallback registered here starts the preview when the surface appears and
        // stops it when the surface goes away.
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(new SurfaceCallback());//给SurfaceView添加CallBack监听器SurfaceCallback
        // Push-buffer type is the surface type the old Camera preview API expects on early
        // platform levels; later levels set it themselves.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//过时api？
        
        LayoutInflater mInflater =  getLayoutInflater();
        rootView = (ViewGroup)findViewById(R.id.camera);
        // Attaches main_bottom2 directly to rootView, so the bottom-bar ids it holds become
        // reachable through findViewById before initMyView wires them.
        mInflater.inflate(R.layout.main_bottom2, rootView);
        
        FrameLayout frame = (FrameLayout) rootView.findViewById(R.id.frame);
        android.view.ViewGroup.LayoutParams params = frame.getLayoutParams();
        // Frame is forced to full width and a 4:3 portrait height. For example, a width of 1080
        // gives a height of 4*1080/3 = 1440, matching the 4:3 sizes chosen in
        // setPreViewAndPictureSize.
        int screen_width = Method.getScreenWidth(mAc); //获取屏幕宽度
        params.width = screen_width; //frame大小改为屏幕宽度
        params.height = 4*params.width/3; //4:3
        
        frame.setLayoutParams(params);
        
        // Must run after the bottom bar is inflated, because initBottom looks up its views by id.
        initMyView();
        
        gf1 = (GifView) findViewById(R.id.gif2);
        gf1.setGifImage(R.drawable.waiting2);
        
        
        // On the first run only, posts SHOWWINDOW with a 2000 ms delay so the help popup opens
        // once the window can host it.
        if(Method.acIsFirstTime(this, true))
        	(new MyHandler(this)).sendEmptyMessageDelayed(SHOWWINDOW, 2000);
        
        //CameraId 0为后置，前置为1,默认为后置
    }

    private void initMyView() {
    	// Loads the saved flash, focus, white-balance and tag settings first, because each init
    	// method below picks its button icon from them.
    	m_camerInfo.readInfo(this);

    	initHead();
    	initHelpPop();//显示帮助信息
    	initFlashPop();//新建聚光灯PopupWindow
    	initFocusModePop();//新建焦距调节PopupWindow
    	initWhiteBalance();//新建白平衡调节PopupWindow
    	initBottom();
	}
    
    //显示拍照要求
    void initHelpPop(){
    	LayoutInflater mLayoutInflater = LayoutInflater.from(this);
    	ViewGroup menuView = (ViewGroup)mLayoutInflater.inflate(R.layout.take_photo_help_pop, rootView, false);
    	// A full-screen popup; the empty BitmapDrawable background lets it handle the back key and
    	// outside touches.
    	helpPop = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	helpPop.setBackgroundDrawable(new BitmapDrawable());
    	helpPop.setAnimationStyle(R.style.PopupAnimation);
    	//从拍照页面跳转时删除title
    	menuView.findViewById(R.id.head_layout_tv_text).setVisibility(View.GONE);
    	
    	//从此页面作为单独Activity存在时有父类绘制head layout
    	LinearLayout left = (LinearLayout)menuView.findViewById(R.id.head_layout_left);
    	LinearLayout right = (LinearLayout)menuView.findViewById(R.id.head_layout_right);
    	
    	// Rebuilds the left header area with a fixed title. The right side gets a close label
    	// whose container dismisses the popup.
    	TextView tv = new TextView(mAc);
    	tv.setText("拍照要求");
    	tv.setTextColor(getResources().getColor(R.color.white));
    	tv.setPadding(28, 0, 0, 0);
    	tv.setTextSize(24);
    	left.removeAllViews();
    	left.addView(tv);
    	left.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	TextView tv2 = new TextView(mAc);
    	tv2.setText("关闭");
    	tv2.setTextColor(getResources().getColor(R.color.white));
    	tv2.setTextSize(18);
    	right.addView(tv2);
    	
    	TextView tv_text = (TextView) menuView.findViewById(R.id.text2);
    	// The second help item is built as HTML so one phrase can be drawn in the given highlight
    	// colour.
    	Spanned sp_text = Method.formatHtml("2、"+Method.formatColorString("背景无杂物","#ff5122")+"，被拍摄者脸部受光均匀无阴影;");
    	tv_text.setText(sp_text);
    	
    	right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpPop.dismiss();
			}
		});
    }
    
    /**
     * One shared listener handles the album, capture and "more" views; it switches on the view id.
     */
    private void initBottom() {
		BottomItemClickListener l = new BottomItemClickListener();
		View v1 = findViewById(R.id.take_photo_album);
		View v3 = findViewById(R.id.tab_collect_camera_layout);
		View v5 = findViewById(R.id.take_photo_more);
		v1.setOnClickListener(l);
		v3.setOnClickListener(l);
		v5.setOnClickListener(l);
	}

	/**
     * 闪光灯Popwindow
     */
	void initFlashPop(){
    	// Popup is focusable (fourth constructor argument true), so it takes touches until one of
    	// its choices dismisses it.
    	LayoutInflater mLayoutInflater = LayoutInflater.from(this);
    	ImageButton imageButton = (ImageButton) findViewById(R.id.take_photo_btn_flash_mode);
    	ViewGroup flashModeView = (ViewGroup)mLayoutInflater.inflate(R.layout.take_photo_flash_select_pop, rootView, false);
    	popFlashMode = new PopupWindow(flashModeView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
    	popFlashMode.setBackgroundDrawable(new BitmapDrawable());
    	
    	//初始化闪光灯showbutton图标
    	if(m_camerInfo.FlashMode.equals("on")){
    		// Icon follows the stored mode; a value other than on, off or auto leaves the button's
    		// layout background unchanged.
    		imageButton.setBackgroundResource(R.drawable.camera_flash_on);
    	}else if(m_camerInfo.FlashMode.equals("off")){
    		imageButton.setBackgroundResource(R.drawable.camera_flash_off);
    	}else if(m_camerInfo.FlashMode.equals("auto")){
    		imageButton.setBackgroundResource(R.drawable.camera_flash_auto);
    	}
    	// Each of the three choices calls setFlashMode and then closes this popup.
    	FlashModeClickListener lis = new FlashModeClickListener();
    	flashModeView.findViewById(R.id.take_photo_flash_auto).setOnClickListener(lis);
    	flashModeView.findViewById(R.id.take_photo_flash_off).setOnClickListener(lis);
    	flashModeView.findViewById(R.id.take_photo_flash_on).setOnClickListener(lis);
    }
	
	/**
     * 对焦模式PopupWindow
     */
    void initFocusModePop(){
    	LayoutInflater mLayoutInflater = LayoutInflater.from(this);
    	
    	// Only the auto and macro focus modes have icons or buttons here; any other stored mode
    	// keeps the default icon.
    	ImageButton imageButton = (ImageButton) findViewById(R.id.take_photo_btn_focus_mode);
    	ViewGroup focusModeView = (ViewGroup)mLayoutInflater.inflate(R.layout.take_photo_focus_mode_pop, rootView, false);
    	popFocusMode = new PopupWindow(focusModeView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
    	popFocusMode.setBackgroundDrawable(new BitmapDrawable());
    	
    	//初始化对焦模式showbutton图标
    	if(m_camerInfo.FocusMode.equals("auto")){
    		imageButton.setBackgroundResource(R.drawable.camera_auto_mode);
    	}else if(m_camerInfo.FocusMode.equals("macro")){
    		imageButton.setBackgroundResource(R.drawable.camera_focus_mode);
    	}
    	 
    	FocusModeClickListener lis = new FocusModeClickListener();
    	focusModeView.findViewById(R.id.take_photo_focus_mode_auto).setOnClickListener(lis);
    	focusModeView.findViewById(R.id.take_photo_focus_mode_macro).setOnClickListener(lis);
    }
    
    /**
     * 白平衡模式
     */
    void initWhiteBalance(){
    	// Five white-balance choices share one listener; the branches below map each stored value
    	// to its icon, and any other value leaves the icon as it is.
    	LayoutInflater mLayoutInflater = LayoutInflater.from(this);
    	ViewGroup whiteBalanceView = (ViewGroup)mLayoutInflater.inflate(R.layout.take_photo_white_balance_pop, rootView, false);
    	ImageButton imageButton = (ImageButton) findViewById(R.id.take_photo_btn_whitebalance);
    	
    	popWhiteBalance = new PopupWindow(whiteBalanceView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
    	popWhiteBalance.setBackgroundDrawable(new BitmapDrawable());
    	
    	//初始化白平衡popwindow图标
    	if(m_camerInfo.WhiteBalance.equals("auto")){
    		imageButton.setBackgroundResource(R.drawable.camera_whitebalance);
    	}else if(m_camerInfo.WhiteBalance.equals("daylight")){
    		imageButton.setBackgroundResource(R.drawable.camera_sunshine);
    	}else if(m_camerInfo.WhiteBalance.equals("cloudy-daylight")){
    		imageButton.setBackgroundResource(R.drawable.camera_cloudy_day);
    	}else if(m_camerInfo.WhiteBalance.equals("incandescent")){
    		imageButton.setBackgroundResource(R.drawable.camera_incandescent_light);
    	}else if(m_camerInfo.WhiteBalance.equals("fluorescent")){
    		imageButton.setBackgroundResource(R.drawable.camera_fluorescent_light);
    	}
    	
    	WhiteBalanceClickListener lis = new WhiteBalanceClickListener();
    	whiteBalanceView.findViewById(R.id.take_photo_white_balance_auto).setOnClickListener(lis);
    	whiteBalanceView.findViewById(R.id.take_photo_white_balance_cloudy_daylight).setOnClickListener(lis);
    	whiteBalanceView.findViewById(R.id.take_photo_white_balance_daylight).setOnClickListener(lis);
    	whiteBalanceView.findViewById(R.id.take_photo_white_balance_fluorescent).setOnClickListener(lis);
    	whiteBalanceView.findViewById(R.id.take_photo_white_balance_incandescent).setOnClickListener(lis);
    }
    
    /**
     * 曝光值
     */
    void initExposure() {
    	// Built lazily on the first exposure tap rather than in initMyView, because it reads the
    	// exposure range from mParameters, which exists only after startPreview.
    	LayoutInflater mLayoutInflater = LayoutInflater.from(this);
    	ViewGroup exposureView = (ViewGroup)mLayoutInflater.inflate(R.layout.take_photo_exposure_pop, rootView, false);
    	
    	popExposure = new PopupWindow(exposureView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
    	popExposure.setBackgroundDrawable(new BitmapDrawable());
    	//初始化曝光进度
    	SeekBar bar = (SeekBar) exposureView.findViewById(R.id.take_photo_exposure_sb);
    	bar.setOnSeekBarChangeListener(new ExposureChangeListener());
    	// The bar's 0..max range is shifted by the minimum. For example, min -12 and max 12 give
    	// max 24 and a start of 12, which ExposureChangeListener maps to -12+12 = 0, the middle of
    	// the range.
    	int maxExposure = mParameters.getMaxExposureCompensation();
    	int minExposure = mParameters.getMinExposureCompensation();
    	bar.setMax(maxExposure-minExposure);
    	bar.setProgress((maxExposure-minExposure)/2);
    }
    
	//闪光等模式调节
	void setFlashMode(String str){
		// The shared parameter object is changed first and the device update may throw; the choice
		// is stored in MyCameraInfo either way, so it is reapplied on the next onResume.
		mParameters.setFlashMode(str);
		try{
			mCameraDevice.setParameters(mParameters);
		}catch(RuntimeException ex ){
			ex.printStackTrace();
		}
		m_camerInfo.FlashMode = str;
	}
	
	//对焦模式调节
	void setFocusMode(String str){
		// Same pattern as setFlashMode, but here the exception type caught is the broader
		// Exception.
		mParameters.setFocusMode(str);
		try{
			mCameraDevice.setParameters(mParameters);
		}catch(Exception ex ){
			ex.printStackTrace();
		}
		m_camerInfo.FocusMode = str;
		
		// Starts a focus pass at once under the new mode; the callback is empty, so no picture
		// follows this focus, unlike the capture path's AutoFocusCallback.
		mCameraDevice.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				
			}
		});
	}
	
	//白平衡调节
	void setWhiteBalance(String str){
		// Same pattern as setFlashMode: update the shared parameters, push them, record the choice
		// for the next onResume.
		mParameters.setWhiteBalance(str);
		try{
			mCameraDevice.setParameters(mParameters);
		}catch(RuntimeException ex ){
			ex.printStackTrace();
		}
		m_camerInfo.WhiteBalance = str;
	}
    
    private void initHead() {
    	
		LayoutInflater mLayoutInflater = getLayoutInflater();
		ViewGroup rootView = (ViewGroup)findViewById(R.id.camera);
		// Adds the settings header into the camera layout; all six header buttons share
		// CamerSettingClickListener.
		mLayoutInflater.inflate(R.layout.take_photo_head_layout_2, rootView);
		
		CamerSettingClickListener l = new CamerSettingClickListener();//listener
		rootView.findViewById(R.id.take_photo_btn_flash_mode).setOnClickListener(l);
		rootView.findViewById(R.id.take_photo_btn_focus_mode).setOnClickListener(l);
		rootView.findViewById(R.id.take_photo_btn_whitebalance).setOnClickListener(l);
		rootView.findViewById(R.id.take_photo_btn_boy).setOnClickListener(l);
		rootView.findViewById(R.id.take_photo_btn_exposevalue).setOnClickListener(l);
		rootView.findViewById(R.id.take_photo_btn_help).setOnClickListener(l);
		
		
		ImageButton imageButton = (ImageButton) findViewById(R.id.take_photo_btn_boy);
		
    	// The tag overlay and its toggle icon start out matching the saved HasManTag flag.
    	if(m_camerInfo.HasManTag){
    		findViewById(R.id.take_photo_boylayout).setVisibility(View.VISIBLE);
    		imageButton.setBackgroundResource(R.drawable.camera_boy);
    	}else{
    		imageButton.setBackgroundResource(R.drawable.camera_boy_invisible);
    		findViewById(R.id.take_photo_boylayout).setVisibility(View.INVISIBLE);
    	}
	}

    /**
     * 是否支持 某mega像素级别的拍照
     * @param mega 无单位
     * @return 是否支持
     */
	boolean verify_camera_pixel(int mega){
		// Compares a pixel count with mega*10000. For the capture check, 300 becomes 3,000,000: a
		// best size of 2048x1536 (3,145,728) passes, but 1600x1200 (1,920,000) fails.
		boolean ret = false;
		
		// Searches every supported picture size for the largest area, starting from the first
		// entry; it needs mParameters from a preview that already started.
		List<Camera.Size> sizes = mParameters.getSupportedPictureSizes();
		Camera.Size max_size = sizes.get(0);
		for(Camera.Size size : sizes)
		{
			if (size.width * size.height > max_size.width * max_size.height)
				max_size = size;
		}
		ret = mega * 10000 < max_size.width * max_size.height; 
		return ret;
	}
	
	/**
	 * 显示像素未支持提示
	 * @param v 弹出位置的父view
	 */
	void show_pixel_unsupport(View v){		
		View view = getLayoutInflater().inflate(R.layout.camera_pixel_support_pop_tips,rootView,false);
		final PopupWindow popView = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		// Outside touches dismiss this tip popup too; the button inside it also closes it.
		popView.setOutsideTouchable(true);
		popView.setTouchable(true);
		popView.setBackgroundDrawable(new BitmapDrawable());
		View iknow = view.findViewById(R.id.i_know_btn);
		
		iknow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popView.dismiss();
			}
		});
		// A new popup is created on each call; only v's window matters for showAtLocation, since
		// the tip is centred.
		popView.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
    @Override
    public void onStop() 
    {
        super.onStop();
        
        // The client is released here and nulled so a repeat onStop cannot release it twice.
        if (mMediaProviderClient != null) 
        {
            mMediaProviderClient.release();
            mMediaProviderClient = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Re-enables the capture button after returning from the viewer, since a successful save
        // never resets it.
        can_click = true;
        
        mPausing = false;
        // The preview is restarted only when it is not running and did not fail before. A false
        // return means showCameraErrorAndFinish already ran, so the settings below are skipped.
        if (!mPreviewing && !mStartPreviewFail) 
        {
            if (restartPreview() == false) return;
        }
        
        // Reloads the settings and reapplies them to the device, because onPause closed the camera
        // and wrote MyCameraInfo out.
        m_camerInfo.readInfo(this);
        View tagVisiblity = findViewById(R.id.take_photo_boylayout);
        if(m_camerInfo.HasManTag)
        	tagVisiblity.setVisibility(View.VISIBLE);
        else
        	tagVisiblity.setVisibility(View.INVISIBLE);
        
        // One try covers all three modes; if the device rejects any of them, none of the settings
        // are applied, and the failure is only logged.
        try{
        	mParameters.setFlashMode(m_camerInfo.FlashMode);
        	mParameters.setFocusMode(m_camerInfo.FocusMode);
        	mParameters.setWhiteBalance(m_camerInfo.WhiteBalance);
        	mCameraDevice.setParameters(mParameters);
        }catch(RuntimeException ex ){
			ex.printStackTrace();
		}
        
        // Hides the waiting animation that was left showing when a capture succeeded and opened
        // the viewer.
        gf1.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() 
    {        
        // Set before the camera is released so callbacks arriving during teardown see the pause
        // and skip their work.
        mPausing = true;

        if (mCameraDevice != null)
            mCameraDevice.setPreviewCallback(null);

        // The preview is stopped before the camera is closed, then the settings are saved while
        // the activity is still in the foreground.
        stopPreview();
        closeCamera();
        
        m_camerInfo.writeInfo(this);

        super.onPause();
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        // Drops the ImageCapture reference, which holds this activity.
        mImageCapture = null;
    }

    @Override
    public void onBackPressed()
    {
    	// A showing help popup takes the back press first; only when it is hidden does the
    	// activity finish.
    	if(helpPop.isShowing())
    		helpPop.dismiss();
    	else
    		super.onBackPressed();
    }
//-----------------------------------------------------------------------------------    
    
    private void closeCamera() 
    {
        if (mCameraDevice != null) 
        {
            // The release goes through CameraHolder, which opened the device. The local reference
            // and mPreviewing are reset so the next startPreview reopens the camera and does not
            // call stopPreview on a released device.
            CameraHolder.instance().release();
            mCameraDevice.setZoomChangeListener(null);
            mCameraDevice = null;
            mPreviewing = false;
        }
    }
    
    private void ensureCameraDevice() throws CameraHardwareException 
    {
        if (mCameraDevice == null) 
        {
            // Opens the camera selected by mCameraId. CameraHardwareException propagates to
            // startPreview's callers.
            mCameraDevice = CameraHolder.instance().open(mCameraId);
            mCameraDevice.getParameters();
        }
    }
    
    private void showCameraErrorAndFinish()
    {
        // Used for every fatal camera failure; it shows the error and ends the activity.
        Resources ress = getResources();
        //显示错误信息并结束APP
        Util.showFatalErrorAndFinish(CameraActivity.this,
                ress.getString(R.string.camera_error_title),
                ress.getString(R.string.cannot_connect_camera));
    }
    
    /**
     * 重启预览方法，在onResume中调用，和startPreview互动
     */
    private boolean restartPreview()
    {
        // Converts CameraHardwareException from opening the device into a false result after
        // showing the fatal error.
        boolean success = true;
        try {
            startPreview();
        } catch (CameraHardwareException e) {
            showCameraErrorAndFinish();
            success = false;
        }
        return success;
    }
    
    private void setPreviewDisplay(SurfaceHolder holder) 
    {
        try {
            // Any failure closes the camera and is rethrown as a RuntimeException. Because this
            // runs before startPreview's try block, the exception reaches startPreview's caller
            // rather than showCameraErrorAndFinish.
            mCameraDevice.setPreviewDisplay(holder);
        } catch (Throwable ex) 
        {
            closeCamera();
            throw new RuntimeException("setPreviewDisplay failed", ex);
        }
    }
    
    /**
     * 开启预览，调用框架Camera中的API
     * 如果已经开启了预览，先调用stopPreview()方法
     * 最后setPreviewDisplay(holder)  startPreview()
     */
    private void startPreview() throws CameraHardwareException 
    {
        // Exits without touching the camera while paused or finishing; surfaceCreated and onResume
        // both call this, and whichever runs second restarts a running preview.
        if (mPausing || isFinishing()) return;
        
        /*连接Camera的native层硬件接口*/
        ensureCameraDevice();
        
        // If we're previewing already, stop the preview first (this will blank
        // the screen).        
        if (mPreviewing)stopPreview();

        // Binds the preview to the SurfaceView. If the surface is not ready yet, surfaceCreated
        // calls startPreview again later.
        setPreviewDisplay(mSurfaceView.getHolder());//关联mSurfaceview
        
        mCameraDevice.setErrorCallback(mErrorCallback);
        
        try {
            // Orientation must come first: setOrientation assigns mParameters, which the size step
            // and all later setting changes rely on.
            setOrientation(mCameraId, mCameraDevice);
            
            //设置图片像素和预览像素   调用setParameters方法将属性设置到摄像头中
            setPreViewAndPictureSize(mCameraDevice);
            
            mCameraDevice.startPreview();//开始预览
            
        } catch (Throwable ex) 
        {
            ex.printStackTrace();
            // Records the failure so onResume does not retry, then shows the error and finishes.
            mStartPreviewFail = true;
            showCameraErrorAndFinish();
            return;
        }
        // Only reached after startPreview succeeds, so mPreviewing stays false on every failure
        // path.
        mStartPreviewFail = false;
        mPreviewing = true;
    }
    
    private void stopPreview() 
    {
        // The device call is skipped when nothing is running, but the flag is cleared in every
        // case.
        if (mCameraDevice != null && mPreviewing) {
            Log.v(TAG, "stopPreview");
            mCameraDevice.stopPreview();
        }
        mPreviewing = false;
    }
    
    /*
     * 设置照片清晰度，预览清晰度已经设置以达到最佳预览效果
    */
    private void setPreViewAndPictureSize(Camera camera){
    	Camera.Size tmpSize;
    	int tmpWidth;
    	
    	// Works on a fresh parameter copy, not mParameters, and pushes it once at the end. The
    	// later getParameters calls in the same pass also return fresh lists.
    	Camera.Parameters parameters = camera.getParameters();
    	List<Camera.Size> previewsSizeList = camera.getParameters().getSupportedPreviewSizes();//Preview的Size集合列表
    	//设置Preview大小
    	tmpSize = previewsSizeList.get(0);
    	// If the first entry is larger than the second, the list is taken as descending and
    	// reversed so the scan starts at the smallest size. This reads index 1, so it expects at
    	// least two supported sizes.
    	if(tmpSize.width > previewsSizeList.get(1).width || tmpSize.height > previewsSizeList.get(1).height){
    		Collections.reverse(previewsSizeList);//反转集合元素
    		tmpSize = previewsSizeList.get(0);
    	}
    	// Keeps the largest 4:3 size by area. For example, from 320x240, 640x480, 1280x720 and
    	// 1600x1200: 640x480 is bigger and 640*0.75 = 480, so it is kept; 1280x720 fails the 4:3
    	// test; 1600x1200 is bigger and 4:3, so it wins.
    	for(int i = 1; i < previewsSizeList.size(); i++){
    		tmpWidth = previewsSizeList.get(i).width;
    		//筛选出Width/height的图片，这是比较好看的照片尺寸，当然并不是说不好看的比例拍出来就不好看；也可以删掉此条件，拍照的清晰度并没有影响
    		if(previewsSizeList.get(i).height*tmpWidth > tmpSize.width*tmpSize.height && 
    				previewsSizeList.get(i).width*0.75 == previewsSizeList.get(i).height)
    			tmpSize = previewsSizeList.get(i);
    	}
    	
    	// A result smaller than 640x480 in both dimensions is replaced by a fixed 640x480 preview.
    	if(tmpSize.width < 640 && tmpSize.height < 480)
    		parameters.setPreviewSize(640, 480);
    	else
    		parameters.setPreviewSize(tmpSize.width, tmpSize.height);
    	
    	//设置图片大小
    	List<Camera.Size> pictureSizeList = camera.getParameters().getSupportedPictureSizes();
    	tmpSize = pictureSizeList.get(0);
    	// The picture list goes through the same ordering check and the same largest-4:3 scan as
    	// the preview list.
    	if(tmpSize.width > pictureSizeList.get(1).width || tmpSize.height > pictureSizeList.get(1).height){
    		Collections.reverse(pictureSizeList);
    		tmpSize = pictureSizeList.get(0);
    	}
    	for(int i = 1; i < pictureSizeList.size(); i++){
    		tmpWidth = pictureSizeList.get(i).width;
    		//筛选出Width/height的图片，这是比较好看的照片尺寸，当然并不是说不好看的比例拍出来就不好看；也可以删掉此条件，拍照的清晰度并没有影响
    		if(pictureSizeList.get(i).height*tmpWidth > tmpSize.width*tmpSize.height && 
    				pictureSizeList.get(i).width*0.75 == pictureSizeList.get(i).height)
    			tmpSize = pictureSizeList.get(i);
    	}
    	parameters.setPictureSize(tmpSize.width, tmpSize.height);
    	parameters.setPictureFormat(PixelFormat.JPEG);
    	// Pushes the preview size, picture size and JPEG format in a single call.
    	camera.setParameters(parameters);
    }

    private void setOrientation(int cameraId, Camera camera){
    	
        // The display rotation is delegated to Util before the parameters are read, so mParameters
        // reflects the device state after that call.
        Util.setCameraDisplayOrientation(this, cameraId, camera);//调整显示角度
        
        mParameters = camera.getParameters();
        
        int orientation = 0;
        // Maps mOrientationValue one quarter turn ahead: 0 gives 90, 90 gives 180, 180 gives 270,
        // 270 gives 0. -1 or any other value keeps 0. ImageCapture later reads this value back as
        // "rotation".
        if (mOrientationValue != -1) {
            if (mOrientationValue == 0) {
                orientation = 90;
            } else if (mOrientationValue == 90) {
                orientation = 180;
            } else if (mOrientationValue == 180) {
                orientation = 270;
            } else if (mOrientationValue == 270) {
                orientation = 0;
            }
        }
        mParameters.setRotation(orientation);
        camera.setParameters(mParameters);
    }
    
    /**
     * 自动对焦的Callback,定义对焦动作完成后所要做的动作，如拍照
     */
    private final class AutoFocusCallback implements android.hardware.Camera.AutoFocusCallback
    {
        
        /**
         * Second step of the capture: BottomItemClickListener started autofocus, and the picture
         * is taken here whether or not focus succeeded.
         */
        public void onAutoFocus(boolean focused, Camera camera)
        {
            //这里加上对焦后图片的保存
        	if(focused)
        		Log.e(TAG, "对焦成功！");
        	else
        		Log.e(TAG, "对焦失败！");
        	
        	// Only the JPEG callback is given, with no location; the raw-data callback is null.
        	mCameraDevice.takePicture(mShutterCallback, null, new JpegPictureCallback(null));
        }
    }
    
    private final class ErrorCallback implements android.hardware.Camera.ErrorCallback
    {
        public void onError(int error, Camera camera) 
        {
            // Only a dead media server is handled; any other error code is ignored.
            if (error == Camera.CAMERA_ERROR_SERVER_DIED) 
            {
                mMediaServerDied = true;
                Log.v(TAG, "media server died");
                Toast("media server died");
            }
        }
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback
    {
        // called at camera initiate and resume of activity
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
        {
            // Nothing is done here beyond these early exits; the preview itself is started from
            // surfaceCreated and onResume.
            if (holder.getSurface() == null) 
            {
                Log.d(TAG, "holder.getSurface() == null");
                return;
            }

            if (mPausing || isFinishing())
            	return;

            if (mCameraDevice == null)
            	return;
            
            if(isFinishing())
            	return;
        }

        public void surfaceCreated(SurfaceHolder holder) 
        {
        	// Starts the preview as soon as the surface exists. A hardware failure here is only
        	// logged, unlike in restartPreview.
        	try {
				startPreview();
			} catch (CameraHardwareException e) {
				e.printStackTrace();
			}
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) 
        {
        	// The camera stays open; only onPause closes it.
        	stopPreview();
        }
    }
    
    
    //----------------------照片保存-------------------------------------
    
    private final class ShutterCallback implements android.hardware.Camera.ShutterCallback
    {
        /**
         * Passing a shutter callback lets the device play its shutter sound; no other work is
         * done.
         */
        @Override
        public void onShutter() {
        }
    }
    /**
     * 拍摄照片返回的数据都会执行此回调
     */
    private final class JpegPictureCallback implements android.hardware.Camera.PictureCallback 
    {
        /**
         * Location passed in at construction; the capture path supplies null, so it is only
         * forwarded to ImageCapture.
         */
        Location mLocation;

        public JpegPictureCallback(Location loc) 
        {
            mLocation = loc;
        }

        @Override
        public void onPictureTaken(byte [] jpegData, Camera camera) 
        {
            // Drops the picture if the activity paused while the capture was in flight.
            if (!mPausing) {
                mImageCapture.storeImage(jpegData, camera, mLocation);
            }
        }
    }
    
    /**
     * Static so it does not hold an implicit outer reference; it reaches the activity through the
     * explicit cameraActivity field instead.
     */
    static class ImageCapture 
    {
        /**
         * Set only when a MediaStore insert succeeds; storeImage's public overload sends it with
         * the new-picture broadcast.
         */
        private Uri mLastContentUri;
        private ContentResolver mContentResolver = null;
        private CameraActivity cameraActivity;

        public ImageCapture(CameraActivity cameraActivity) 
        {
        	this.cameraActivity = cameraActivity;
            mContentResolver = cameraActivity.getContentResolver();
        }

        private boolean storeImage(final byte[] data, Location loc)
        {
            // The capture time is used both for the file name and for the DATE_TAKEN column, so
            // the two always match.
            long dateTaken = System.currentTimeMillis();
            String title = createName(dateTaken);
            
            String filename = title + ".jpg";
            
            // 创建照片保存路径 CAMERA_IMAGE_BUCKET_NAME/xxx.jpg
            File cameraFolder = new File(ImageManager.CAMERA_IMAGE_BUCKET_NAME);
            // 确保保存目录存在
            if(!cameraFolder.exists())
				cameraFolder.mkdirs();
            
            // The name comes from the formatted time; a second capture that formats to the same
            // string uses the same path.
            File file = new File(ImageManager.CAMERA_IMAGE_BUCKET_NAME, filename);
            boolean ret = false;
            
            // data为照片的字节流，先由字节流数组构建bitmap
            Bitmap bm = Method.getProperBitmap(data, CameraActivity.PIC_SAVE_SIZE, CameraActivity.PIC_SAVE_SIZE);
            
            // A landscape bitmap is rotated a quarter turn so the saved file is always portrait or
            // square.
            if(bm.getWidth() > bm.getHeight())
            	bm = Method.rotateBitmap(90, bm);
            
            FileOutputStream fileOutputStream = null;
            try {
            	// ret stays false if the file cannot be opened. Either way, the finally block
            	// closes any stream that was opened.
            	fileOutputStream = new FileOutputStream(file);
            	if(fileOutputStream != null)
            		ret = bm.compress(Bitmap.CompressFormat.JPEG, CameraActivity.PIC_SAVE_QUALITY, fileOutputStream);
            	else
            		ret = false;
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}finally{
				if(fileOutputStream != null)
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
            
            // The image is registered only after the JPEG was written, so a failed write leaves no
            // MediaStore row.
            if(ret){
            	//将照片路径和信息插入到mediastorage的数据库
            	ContentValues values = new ContentValues();
            	values.put(Images.ImageColumns.TITLE, title);
            	values.put(Images.ImageColumns.DISPLAY_NAME, filename);
            	values.put(Images.ImageColumns.DATE_TAKEN, dateTaken);
            	values.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
            	// The orientation is read from the activity's current parameters, set in
            	// setOrientation.
            	values.put(ImageColumns.ORIENTATION, cameraActivity.mParameters.getInt("rotation"));
            	values.put(ImageColumns.DATA, file.getAbsolutePath());
            	// The size recorded is the camera's original JPEG byte count, not the size of the
            	// re-encoded file.
            	values.put(ImageColumns.SIZE, data.length);
            	
            	//插入媒体接口，获取媒体uri
            	mLastContentUri = mContentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return ret;
        }
        
        /**
         * place picture into camera directory and create broadcast
         */
        public void storeImage(final byte[] data, Camera camera, Location loc)
        {
            // Called on the camera callback path; after a successful save the viewer opens and
            // this activity's onResume later restarts the preview.
            boolean ret = storeImage(data, loc);
            if (ret) 
            {
            	//发送新照片广播
                cameraActivity.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", mLastContentUri));
                
                //功能：保存照片之后打开本原照片的ScanPhoto的activity 
                Intent intent = new Intent(cameraActivity, ScanPhotoActivity.class);
                // The viewer opens at index 0.
                intent.putExtra("imageIndex", 0);
                cameraActivity.startActivity(intent);
            }
            else{
            	Toast.makeText(cameraActivity, "保存图片出错~！", Toast.LENGTH_LONG).show();
            	cameraActivity.can_click = true;
            	cameraActivity.gf1.setVisibility(View.INVISIBLE);
            	// After takePicture the preview has stopped but mPreviewing is still true, so
            	// startPreview stops it and starts it again. can_click is reset first so the user
            	// can retry.
            	cameraActivity.restartPreview();
            }
        }
        
        public Uri getLastCaptureUri()
        {
            return mLastContentUri;
        }
        
        /*
            * Compute the name of the image.
        */
        @SuppressLint("SimpleDateFormat")
        private String createName(long dateTaken) 
        {
            Date date = new Date(dateTaken);
            // The file-name pattern comes from a string resource, so the name format can change
            // without a code change.
            SimpleDateFormat dateFormat = new SimpleDateFormat(cameraActivity.getString(R.string.image_file_name_format));
            return dateFormat.format(date);
        }
    }
    
//----------------------界面显示相关------------------------------------
    /** 
     * 闪光灯的popwindow菜单弹出监听事件
     */
    class FlashModeClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each branch sets the device mode, the button icon and the stored mode; the popup is
			// dismissed whatever the id.
			int id = v.getId();
			if(id == R.id.take_photo_flash_on){
				setFlashMode("on");
				findViewById(R.id.take_photo_btn_flash_mode).setBackgroundResource(R.drawable.camera_flash_on);
				m_camerInfo.FlashMode = "on";//更新参数信息
			}else if(id == R.id.take_photo_flash_off){
				setFlashMode("off");
				findViewById(R.id.take_photo_btn_flash_mode).setBackgroundResource(R.drawable.camera_flash_off);
				m_camerInfo.FlashMode = "off";
			}else if(id == R.id.take_photo_flash_auto){
				setFlashMode("auto");
				findViewById(R.id.take_photo_btn_flash_mode).setBackgroundResource(R.drawable.camera_flash_auto);
				m_camerInfo.FlashMode = "auto";
			}
			popFlashMode.dismiss();
		}
    }
    
    /**
     * 点击Camera设置后弹出菜单项点击事件监听listener
     */
    class CamerSettingClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Each lens setting opens its popup centred over the camera layout; the tag button
			// toggles in place with no popup.
			int id = view.getId();
			//设置pop位置，popupwindow类设置pop类似于dialox,需要指定类内元素在页面的位置，popup类似于包含在activity页面的item
			//获取具体按钮，设置显示动画，显示设置好的类
			ImageButton imageButton = (ImageButton) findViewById(R.id.take_photo_btn_boy);
			if(id == R.id.take_photo_btn_flash_mode){
				popFlashMode.showAtLocation((View) findViewById(R.id.camera), Gravity.CENTER, 0, 0);
				popFlashMode.update();
			}else if(id == R.id.take_photo_btn_focus_mode){
				popFocusMode.showAtLocation((View) findViewById(R.id.camera), Gravity.CENTER, 0, 0);
				popFocusMode.update();
			}else if(id == R.id.take_photo_btn_whitebalance){
				popWhiteBalance.showAtLocation((View) findViewById(R.id.camera), Gravity.CENTER, 0, 0);
				popWhiteBalance.update();
			}else if(id == R.id.take_photo_btn_boy){
				View v = findViewById(R.id.take_photo_boylayout);
				//Preview状态如果是关闭的，显示
				int clickFlag = v.getVisibility();
				
				// The stored flag is flipped, but the visible state is decided by the overlay's
				// current visibility. GONE and INVISIBLE both count as hidden, and hiding here
				// uses GONE, while onResume uses INVISIBLE.
				m_camerInfo.HasManTag = !m_camerInfo.HasManTag;//更新本地配置文件信息
				if(clickFlag == View.INVISIBLE || clickFlag == View.GONE){
					v.setVisibility(View.VISIBLE);
					imageButton.setBackgroundResource(R.drawable.camera_boy);
				}else{
					v.setVisibility(View.GONE);
					imageButton.setBackgroundResource(R.drawable.camera_boy_invisible);
				}
			}else if(id == R.id.take_photo_btn_exposevalue){
				// Created on first use only; later taps reuse the same popup and its slider
				// position.
				if(popExposure == null)
					initExposure();//初始化曝光pop
				// Anchored near the top, 50 px down, unlike the centred popups.
				popExposure.showAtLocation((View) findViewById(R.id.camera), Gravity.TOP, 0, 50);
				popExposure.update();
			}else if(id == R.id.take_photo_btn_help){
				helpPop.showAtLocation((View) findViewById(R.id.camera), Gravity.CENTER, 0, 0);
				helpPop.update();
			}
		}
    }
    
    /** 
     * 曝光值更改监听事件
     */
	class ExposureChangeListener implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Maps the slider's 0-based progress back into the device's signed range by adding the
			// minimum. For example, min -12 and progress 12 give compensation 0.
			mParameters.setExposureCompensation(mParameters.getMinExposureCompensation()+progress);
			try{
				mCameraDevice.setParameters(mParameters);
	        }catch(RuntimeException ex ){
				ex.printStackTrace();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
	}
	
	/**
	 * 照相机右下方bottom栏目条item点击监听事件
	 */
	class BottomItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Routes the three bottom-bar views by id.
			int id = v.getId();
			switch(id){
			case R.id.take_photo_album://跳转到相册
				Toast.makeText(mAc, "很抱歉，目前暂不支持相册功能", Toast.LENGTH_LONG).show();
				break;
			// Capture path: the device's largest picture size must exceed 3,000,000 pixels, or a
			// tip is shown and nothing is taken.
			case R.id.tab_collect_camera_layout://拍摄照片：
				// 先对焦，拍照在AutoFocusCallback回调中进行
				if(!verify_camera_pixel(300)){
					show_pixel_unsupport(v);
					break;
				}
				// can_click blocks a second autofocus and capture while one is in flight. It is
				// re-enabled only by onResume or a failed save.
				if(can_click){//防止双击
					gf1.setVisibility(View.VISIBLE);
					// The picture is taken later, in AutoFocusCallback, once focus reports back.
					mCameraDevice.autoFocus(mAutoFocusCallback);
					can_click = false;//拍摄后不可点击，防止双击报错
				}else
					Log.e(TAG, "点击不可用！");
				
				break;
			// Opens TabCollectActivity, clearing any activities above an existing instance, then
			// finishes this screen.
			case R.id.take_photo_more://更多-跳转到tabcollect
				Intent intent = new Intent(getApplicationContext(),TabCollectActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(intent);
        		mAc.finish();
				break;
			}
		}
		
	}
	
	/**
	 * 焦距popup中按钮点击事件
	 */
	class FocusModeClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The icon is set before setFocusMode runs, which also starts a focus pass under the
			// new mode.
			int id = v.getId();
			ImageButton imageButton = (ImageButton) findViewById(R.id.take_photo_btn_focus_mode);
			if(id == R.id.take_photo_focus_mode_auto){
				imageButton.setBackgroundResource(R.drawable.camera_auto_mode);
				setFocusMode("auto");
			}else if(id == R.id.take_photo_focus_mode_macro){
				imageButton.setBackgroundResource(R.drawable.camera_focus_mode);
				setFocusMode("macro");
			}
			popFocusMode.dismiss();
		}
		
	}
	
	/**
	 * 白平衡popup点击事件监听
	 */
	class WhiteBalanceClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each branch sets the device white balance and the matching icon; the popup closes
			// whatever the id.
			int id = v.getId();
			ImageButton imageButton = (ImageButton) findViewById(R.id.take_photo_btn_whitebalance);
			if(id == R.id.take_photo_white_balance_auto){
				setWhiteBalance("auto");
				imageButton.setBackgroundResource(R.drawable.camera_whitebalance);
			}else if(id == R.id.take_photo_white_balance_daylight){
				setWhiteBalance("daylight");
				imageButton.setBackgroundResource(R.drawable.camera_sunshine);
			}else if(id == R.id.take_photo_white_balance_cloudy_daylight){
				setWhiteBalance("cloudy-daylight");
				imageButton.setBackgroundResource(R.drawable.camera_cloudy_day);
			}else if(id == R.id.take_photo_white_balance_incandescent){
				setWhiteBalance("incandescent");
				imageButton.setBackgroundResource(R.drawable.camera_incandescent_light);
			}else if(id == R.id.take_photo_white_balance_fluorescent){
				setWhiteBalance("fluorescent");
				imageButton.setBackgroundResource(R.drawable.camera_fluorescent_light);
			}
			popWhiteBalance.dismiss();
		}
	}
	
	/**
	 * Static with a weak reference, so a delayed message does not keep the activity alive on its
	 * own.
	 */
	static class MyHandler extends Handler{
		
		WeakReference<CameraActivity> wrActivity;

		public MyHandler(CameraActivity mActivity) {
			wrActivity = new WeakReference<CameraActivity>(mActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWWINDOW:
				// A new view is inflated only to act as the anchor for showAtLocation; the popup
				// shown is the activity's helpPop.
				ViewGroup menuView = (ViewGroup)LayoutInflater.from(wrActivity.get()).inflate(R.layout.take_photo_help_pop, wrActivity.get().rootView, false);
				try{
					// Any exception from showing the popup, for example when the window is no
					// longer usable after the 2000 ms delay, is ignored.
					wrActivity.get().helpPop.showAtLocation(menuView, Gravity.CENTER, 0, 0);
				}catch(Exception e){
					
				}
				break;
			default:
				break;
			}
		}
		
	}
	
}
