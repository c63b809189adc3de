/*
 * Shows the progress and result of processing one uploaded ID photo, then lets the user pay for,
 * keep, or redo the photos collected so far. onCreate must call setupView before getInfo, because
 * getInfo and the adapter use the views and the progress widget that setupView binds. The public
 * callbacks isProcessing, processSuccessful, collectSuccessAndCanPay and collectPhotoFail move the
 * progress bar and switch the layout. The photo list is shared through the PhotoManager singleton
 * and mirrored in uploadPhotoAdapter; onResume, the continue button and the pay button copy the
 * adapter's items back into PhotoManager. Network replies arrive in two inner listeners that post
 * their work to the UI thread and key their handling on the numeric request code.
 */
package com.cynevan.xfxg.moudle.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.clazz.UploadPhotoItem;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.global.BaseFragmentActivity;
import com.cynevan.xfxg.global.MyApplication;
import com.cynevan.xfxg.moudle.order.GWC_Activity;
import com.cynevan.xfxg.moudle.order.SupplyOrderActivity;
import com.cynevan.xfxg.moudle.upload.widget.PercentProgress2;
import com.cynevan.xfxg.moudle.upload.widget.StratuploadWidget1;
import com.cynevan.xfxg.moudle.user.AddReceiverActivity;
import com.cynevan.xfxg.moudle.user.AddressInfo;
import com.cynevan.xfxg.moudle.user.AddressManagerActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.net.async.UploadAPI;
import com.cynevan.xfxg.scroll.TabCollectActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class StartUploadActivity extends BaseFragmentActivity implements
		View.OnClickListener, UploadPhotoAdapter.onUpdateListener {
	public static final String PHOTO_TYPE_NAME_STRING = "photoTypeName";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String YDBZ = "ydbz";
	public static final String COLOR_VALUE = "colorValue";
	public static final String SFZM_CODE = "sfzmCode";
	public static final String CODE = "code";
	public static final String BASE64 = "base64";
	/**
	 * Static handle to the latest instance, set at the end of onCreate; OrderAPIListener uses it
	 * to open the address SharedPreferences.
	 */
	public static Activity mStaActivity = null;

	private String province = "";
	private String city = "";
	private boolean ydbz = true;
	private int colorValue = 0;
	private String sfzmCode = "";
	private String code = "";
	/**
	 * Stays "" unless the launching intent carries a "cloud_pid" extra; it is passed to
	 * UploadService as is.
	 */
	private String cloud_pid = "";

	private LinearLayout gotoPay = null;// 去支付
	private LinearLayout goonSubmit = null;// 继续提交
	private LinearLayout gouwucheBtn = null;// 购物车
	private Button resubmit = null;// 重新上传

	private String mPhotoPath = "";
	private String cert = "";
	/**
	 * While this is empty, onResume skips the cart query and updateCollectButton shows only the
	 * re-upload button.
	 */
	public String pId = "";
	/**
	 * Fee fields start at -1; only ColFee is given a real value, read in getInfo from
	 * UploadPhotoActivity's preferences with 8 as the default.
	 */
	int PrintsFee = -1;
	int ColFee = -1;
	int AddFee = -1;
	int PrintFreeCount = -1;
	private OrderAPIListener mOrderAPIListener;
	/** UploadAPI消息回调处理器 **/
	private UploadAPIListener uploadAPIListener;
	/** 数据处理器对象 */
	private OrderBussinessAPI orderAPI;
	// 采集请求
	private UploadAPI uploadAPI;
	// 采集服务
	private UploadService service = null;

	private ListView mPhotoList = null;
	private LinearLayout btn_back;
	private TextView goto_pay_TV = null;
	private UploadPhotoAdapter uploadPhotoAdapter = null;

	// 进度条 添加完返回 对象
	StratuploadWidget1 stratuploadWidget1 = null;
	PercentProgress2 percent_progress2 = null;
	Button buttonAsEditText;

	// 声音提示
	String ringtone = null;
	/**
	 * Kept as a string and compared to "true" in processSuccessful; any other stored value turns
	 * the completion sound off.
	 */
	String soundState = "true";
	MediaPlayer mp = null;

	/** 无法获取回执的证件，需要客户端提示 */
	AlertDialog alertHzDialog = null;
	private Tip2DialogFragment tip2DialogFragment = null;

	/**
	 * True until processSuccessful or showUploadFailTips clears it; while true, Back asks for
	 * confirmation instead of leaving.
	 */
	private boolean processing = true;
	LinearLayout rightView = null;
	TextView gwc_tv = null;
	
	/**
	 * Built in a field initializer with this as the context, so the helper exists before onCreate
	 * runs.
	 */
	AddressSQLHelper sqlHelper = new AddressSQLHelper(this);
	
	/**
	 * Order matters: views first, then intent data and the adapter, then the first progress target
	 * (24%), and finally the upload service is started.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_upload_activity);
		setupView();
		getInfo();
		startUpload();
		startUploadPhoto();
		mStaActivity = this;
		Log.d("onCreate", "onCreate");
	}

	/**
	 * Copies the adapter's items into PhotoManager, so selection and count changes made in the
	 * list survive screens that read PhotoManager.
	 */
	@Override
	protected void onResume() {
		
		Log.d("onResume", "onResume");
		super.onResume();

		//处理PhotoManager数据，转递adapter中
		if(uploadPhotoAdapter!=null){
		    if(uploadPhotoAdapter.getItems().size()>0){
		    	Log.d("onResume", "onResumeuploadPhotoAdapter.size()>0");
		    	PhotoManager.instance().setItems(uploadPhotoAdapter.getItems());
		    	Log.d("onResume", "PhotoManager.instance().getItems().size():"+PhotoManager.instance().getItems().size());
				uploadPhotoAdapter.notifyDataSetChanged();
			}
		}
		
		
		if (pId.length() > 0) {
			orderAPI.get_gwc_info();
		}
		// 回来重新获取
		veryFy_showHz_notice = true;
	}

	/**
	 * Closes the upload service before the activity is torn down, then frees the progress widget
	 * and the media player.
	 */
	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
		stratuploadWidget1.destroy();
		mp.release();
	}
	
	/**
	 * Back closes an open adapter popup first; during processing it shows the leave dialog; only
	 * after processing does it leave and empty PhotoManager.
	 */
	@Override
	public void onBackPressed() {
		if (uploadPhotoAdapter.popWindowState) {
			uploadPhotoAdapter.dismissPopWindows();
		}else{
			if(processing){
				showDialog2();
			}else{
				super.onBackPressed();
				PhotoManager.instance().clear();
			}	
		}
	}

	/**
	 * Calls onStartCommand directly with a null intent and zero flags and id, after handing over
	 * every value read from the intent.
	 */
	private void startUploadPhoto() {
		service = new UploadService(this);
		service.setParam(mPhotoPath, code, sfzmCode, province, city, ydbz,
				colorValue, cert, cloud_pid, "");
		service.onStartCommand(null, 0, 0);
	}

	/**
	 * Binds the head bar, the progress widget, the list and the bottom buttons, prepares the
	 * notification sound and creates both network handlers.
	 */
	private void setupView() {
		stratuploadWidget1 = (StratuploadWidget1) findViewById(R.id.stratuploadWidget1);
		stratuploadWidget1.setActivity(this);
		percent_progress2 = stratuploadWidget1.getPercentProgress();

		// head

		rightView = (LinearLayout) findViewById(R.id.head_layout_right);
		gouwucheBtn = (LinearLayout) LayoutInflater.from(mAc).inflate(
				R.layout.btn_gouwuche, null);
		rightView.addView(gouwucheBtn);
		gouwucheBtn.setVisibility(View.INVISIBLE);

		gouwucheBtn.setOnClickListener(this);
		gwc_tv = (TextView) findViewById(R.id.gwc_tv);

		TextView titleText = findTextViewById(R.id.head_layout_tv_text);
		titleText.setText("正在处理");

		btn_back = (LinearLayout) findViewById(R.id.head_layout_left);
		// The left head slot is cleared and refilled with a plain "首页" label; it stays invisible
		// until processing succeeds or fails.
		btn_back.removeAllViews();
		TextView textView = new TextView(this);
		textView.setText("首页");
		textView.setTextSize(18);
		textView.setTextColor(getResources().getColor(R.color.white));
		btn_back.addView(textView);
		btn_back.setVisibility(View.INVISIBLE);

		mPhotoList = (ListView) findViewById(R.id.upload_photo_info);
		mPhotoList.setVisibility(View.GONE);

		gotoPay = (LinearLayout) findViewById(R.id.start_upload_goto_pay);
		goonSubmit = (LinearLayout) findViewById(R.id.start_upload_goon_submit);
		resubmit = findButtonById(R.id.start_upload_reupload);

		goto_pay_TV = findTextViewById(R.id.goto_pay_TV);

		btn_back.setOnClickListener(this);
		gotoPay.setOnClickListener(this);
		goonSubmit.setOnClickListener(this);
		resubmit.setOnClickListener(this);
		gouwucheBtn.setOnClickListener(this);

		// 提示声音

		ringtone = Settings.System.getString(getContentResolver(),
				Settings.System.NOTIFICATION_SOUND);
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

		// 初始化订单联网处理器
		mOrderAPIListener = new OrderAPIListener();
		orderAPI = new OrderBussinessAPI(this, mOrderAPIListener);

		// 初始化采集网络处理器
		uploadAPIListener = new UploadAPIListener();
		uploadAPI = new UploadAPI(mAc, uploadAPIListener);
		
		//发请求，一次性保存到本地数据库
		List<AddressInfo> addresses = sqlHelper.getAllAddress();
		// Addresses are downloaded from the server only when the local table is empty; the reply
		// is stored by OrderAPIListener case 17.
		if(addresses.size()<=0){
			orderAPI.get_server_address();
		}
		
		percent_progress2.set_TopPercent(0);
		SharedPreferences shareP = getSharedPreferences("soundPreferences",
				Context.MODE_PRIVATE);
		soundState = shareP.getString("sound_notices", "true");
		// If the ringtone cannot be loaded, the player stays unprepared; processSuccessful wraps
		// start() in its own try, so the flow continues without sound.
		try {
			mp.setDataSource(ringtone);
			mp.prepare();
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the upload parameters from the launching intent and adds one entry for the new photo
	 * to PhotoManager before building the list.
	 */
	private void getInfo() {
		Intent i = getIntent();
		cert = i.getStringExtra(PHOTO_TYPE_NAME_STRING);
		province = i.getStringExtra(PROVINCE);
		city = i.getStringExtra(CITY);
		ydbz = i.getBooleanExtra(YDBZ, true);
		colorValue = i.getIntExtra(COLOR_VALUE, 0);
		sfzmCode = i.getStringExtra(SFZM_CODE);
		code = i.getStringExtra(CODE);
		mPhotoPath = i.getStringExtra("imageFileName");

		if (i.hasExtra("cloud_pid")) {
			cloud_pid = i.getStringExtra("cloud_pid");
		}

		// The address label collapses when the two match: "X"/"X" gives "X", while "P"/"C" gives
		// "P C".
		if (province.equals(city)) {
			PhotoManager.instance().addPhoto("", 0, cert, city, ColFee);
		} else {
			PhotoManager.instance().addPhoto("", 0, cert, province + " " + city, ColFee);
		}
		
		for(UploadPhotoItem item:PhotoManager.instance().getItems()){
			System.out.println("插入新值时,item.pid:"+item.pid+" item.cert:"+item.cert+" item.addr:"+item.addr+"\n");
		}
		
		Log.i(TAG, province + " " + city);

		SharedPreferences PreN = getSharedPreferences(UploadPhotoActivity.class.getName(), Context.MODE_PRIVATE);
		ColFee = PreN.getInt("ColFee", 8);

		init_and_update_Adapter();
		setListViewHeight();
	}

	/**
	 * Sizes the ListView to fit all rows, so it does not scroll: with divider 2, 3 rows and an
	 * adapter height of 300, the height becomes 2*2+300 = 304.
	 */
	private void setListViewHeight() {
		ViewGroup.LayoutParams lp = mPhotoList.getLayoutParams();
		int size = 0;
		int top = 0;

		size = uploadPhotoAdapter.getHeight();
		top = 0;
		lp.height = mPhotoList.getDividerHeight()
				* (uploadPhotoAdapter.getCount() - 1) + size + top;
		mPhotoList.setLayoutParams(lp);
	}

	/**
	 * 创建listview的adapter
	 */
	private void init_and_update_Adapter() {
		if (uploadPhotoAdapter == null) {
			uploadPhotoAdapter = new UploadPhotoAdapter(this);
			uploadPhotoAdapter.setOnUpdateCountListener(this);
			uploadPhotoAdapter.setItems(PhotoManager.instance().getItems());
			mPhotoList.setAdapter(uploadPhotoAdapter);
		} else {
			uploadPhotoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the first animation target; the bar climbs from 0 toward 24 until the processing
	 * callback raises it.
	 */
	private void startUpload() {
		this.percent_progress2.set_TopPercent(24);
	}

	/**
	 * Jumps the bar forward to 25 if it lags, then targets 90; for example, at 10% the bar
	 * restarts at 25 and heads for 90.
	 */
	public void isProcessing() {
		if (this.percent_progress2.get_Now_Percentage() < 25) {
			this.percent_progress2.set_StartPercentage(25);
		}
		this.percent_progress2.set_TopPercent(90);
		
		for(UploadPhotoItem item:PhotoManager.instance().getItems()){
			System.out.println("正在处理,item.pid:"+item.pid+" item.cert:"+item.cert+" item.addr:"+item.addr+"\n");
		}
		
	}

	/**
	 * Completes the bar to 100, plays the sound if allowed, and adds an entry for pId to
	 * PhotoManager. It then asks for receipt info for every item and rebuilds the list and
	 * buttons.
	 */
	public void processSuccessful() {
		btn_back.setVisibility(View.VISIBLE);
		//数据都转递过来了，上传界面已经没有用了
		MyApplication.getInstance().deleteActivity(
				UploadPhotoActivity.class.getSimpleName());
		processing = false;
		stratuploadWidget1.set_switch();
		stratuploadWidget1.showButton(true);
		mPhotoList.setVisibility(View.VISIBLE);
		if (this.percent_progress2.get_Now_Percentage() < 98) {
			this.percent_progress2.set_StartPercentage(98);
		}
		this.percent_progress2.set_TopPercent(100);
		if (soundState.equals("true")) {// 不设置取消声音提示
			try {
				mp.start();
			} catch (Exception ex5) {
				ex5.printStackTrace();
			}
		}

		PhotoManager.instance().addPhoto(pId, 0, "", "", ColFee);
		ArrayList<UploadPhotoItem> items = PhotoManager.instance().getItems();
		// 请求每张相片的回执提示信息
		for (UploadPhotoItem item : items) {
			// Each reply comes back to UploadAPIListener as request 8 and can flag the matching
			// item with isNeedTip.
			uploadAPI.hzNotice(item.pid);
		}

		uploadPhotoAdapter.setItems(items);
		init_and_update_Adapter();
		
		for(UploadPhotoItem item:PhotoManager.instance().getItems()){
			System.out.println("处理完成，item.pid:"+item.pid+" item.cert:"+item.cert+" item.addr:"+item.addr+"\n");
		}

		Log.e("StartUploadActivity,预处理成功", "StartUploadActivity,预处理成功");
		TextView titleText = findTextViewById(R.id.head_layout_tv_text);
		titleText.setText("处理完成");
		updateCollectButton();
	}

	/**
	 * Shows success and sends the whole PhotoManager list to the server cart.
	 */
	@SuppressLint("ResourceAsColor")
	public void collectSuccessAndCanPay() {
		if (this.percent_progress2.get_Now_Percentage() < 99) {
			this.percent_progress2.set_StartPercentage(100);
		}
		this.percent_progress2.set_TopPercent(100);
		TextView titleText = findTextViewById(R.id.head_layout_tv_text);
		titleText.setText("采集成功");
		orderAPI.update_gwc_info(PhotoManager.instance().toPhotoList());
	}

	public void collectPhotoFail(String failFeedback) {
		mPhotoList.setVisibility(View.VISIBLE);
		showUploadFailTips("对不起！采集失败！", failFeedback);
	}

	/**
	 * Without photos or a pId, only the re-upload button shows; otherwise the cart badge is
	 * refreshed and the pay and continue buttons appear.
	 */
	private void updateCollectButton() {

		findViewById(R.id.bottom_button).setVisibility(View.VISIBLE);
		if (PhotoManager.instance().getItems().size() > 0 && pId.length() > 0) {
			gouwucheBtn.setVisibility(View.VISIBLE);
			orderAPI.get_gwc_info();
		} else {
			mPhotoList.setVisibility(View.GONE);
			gouwucheBtn.setVisibility(View.INVISIBLE);
			resubmit.setVisibility(View.VISIBLE);
			gotoPay.setVisibility(View.GONE);
			goonSubmit.setVisibility(View.GONE);
			percent_progress2.set_gone();
			return;
		}

		mPhotoList.setVisibility(View.VISIBLE);
		resubmit.setVisibility(View.GONE);
		gotoPay.setVisibility(View.VISIBLE);
		// The label counts PhotoManager's selected items, for example "去结算(2)".
		goto_pay_TV.setText("去结算("
				+ PhotoManager.instance().getSelectCount() + ")");
		goonSubmit.setVisibility(View.VISIBLE);
		percent_progress2.set_gone();
	}

	private void clear() {
		if (null != service) {
			service.close();
		}
	}

	/**
	 * Stops processing, shows the failure text on the widget, prunes PhotoManager with
	 * clearNullPhoto and requests receipt info for what remains. The list is hidden and
	 * unselectable when it is empty.
	 */
	public void showUploadFailTips(String title, String message) {
		btn_back.setVisibility(View.VISIBLE);
		processing = false;
		stratuploadWidget1.set_Fail(title, message);

		PhotoManager.instance().clearNullPhoto();

		ArrayList<UploadPhotoItem> items = PhotoManager.instance().getItems();
	
		// 请求每张相片的回执提示信息
		for (UploadPhotoItem item : items) {
			uploadAPI.hzNotice(item.pid);
		}

		uploadPhotoAdapter.setItems(PhotoManager.instance().getItems());
		uploadPhotoAdapter.notifyDataSetChanged();

		if (PhotoManager.instance().getItems().size() > 0) {
			init_and_update_Adapter();
			setListViewHeight();
		} else {
			uploadPhotoAdapter.canCheckAble(false);
			mPhotoList.setVisibility(View.GONE);
		}
		updateCollectButton();
		percent_progress2.set_gone();
	}

	/**
	 * Handles the head-bar, cart, bottom-button and receipt-dialog clicks; the receipt-dialog
	 * button is wired when that dialog is built.
	 */
	@Override
	public void onClick(View v) {
		int view_id = v.getId();

		switch (view_id) {
		case R.id.gouwucheView:
			Intent intent_GWC = new Intent();
			intent_GWC.setClass(getApplicationContext(), GWC_Activity.class);
			startActivityForResult(intent_GWC, 1);
			break;
		case R.id.dj_know_btn:

			// Clears the flag before re-clicking pay, so the second pass skips the notice and goes
			// on to the order screen.
			veryFy_showHz_notice = false;
			alertHzDialog.dismiss();
			gotoPay.performClick();

			break;
		case R.id.head_layout_left:
			Intent intent = new Intent(mAc,TabCollectActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("INDEX", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.start_upload_reupload:
			finish();
		case R.id.start_upload_goon_submit:
			PhotoManager.instance().setItems(uploadPhotoAdapter.getItems());
			finish();
			break;
			
		case R.id.start_upload_goto_pay:

			// The count comes from the adapter's list, which is the one the user ticks on this
			// screen.
			int count = itemSelectedCount();
			if (count <= 0) {
				Toast("至少勾选一张照片");
				return;
			}
			
			Log.i("go to pay", "PhotoManager.instance().getItems().size():"+PhotoManager.instance().getItems().size());

			// The notice is built only from selected items flagged by a receipt reply; their
			// labels are joined with "，".
			if (veryFy_showHz_notice) {
				// 先提示弹框
				String temp = "";
				boolean showHz_notice = false;
				//本界面不能操作PhotoManager数据
				for (UploadPhotoItem item : uploadPhotoAdapter.getItems()) {
					if (item.isSelect == 1) {
						//不支持的相片
						if (item.isNeedTip) {
							showHz_notice = true;
							temp += item.addr + " " + item.cert + "，";
						}
					}
				}
				if (temp.length() > 0) {
					// Drops the trailing separator: "A X，B Y，" becomes "A X，B Y".
					temp = temp.substring(0, temp.length() - 1);
				}
				if (showHz_notice) {
					View view = LayoutInflater.from(mAc).inflate(
							R.layout.start_upload_activity_dialog1, null);
					view.findViewById(R.id.dj_know_btn).setOnClickListener(
							this);

					TextView text1 = (TextView) view.findViewById(R.id.text1);
					text1.setText(Html
							.fromHtml("　　您递交的"
									+ Method.formatColorString(temp, "#ff6500")
									+ "本平台暂无接口获取相片采集回执。具体办证所需材料请咨询当地办证部门，给您带来的不便，敬请谅解。"));

					alertHzDialog = new AlertDialog.Builder(mAc).create();
					alertHzDialog.setView(view, 0, 0, 0, 0);
					alertHzDialog.show();
					// Returning here leaves the user on this screen until they tap the dialog
					// button or touch outside it.
					alertHzDialog.setCanceledOnTouchOutside(true);
					return;
				}
			}

			//只有在确认上传后，才把数据set到PhotoManager
			PhotoManager.instance().setItems(uploadPhotoAdapter.getItems());

			Intent mIntentStr = new Intent();
			// Printing items need a delivery address; with none stored, the receiver form opens
			// first and is told to continue to SupplyOrderActivity.
			int mindex = uploadPhotoAdapter.getPunchItemCount();
			//有冲印项时，再判断是否有地址
			if (mindex > 0) {
				List<AddressInfo> addresses = sqlHelper.getAllAddress();
				int mSize = addresses.size();
				
				if (mSize <= 0) {
					mIntentStr.setClass(this,AddReceiverActivity.class);
					AddReceiverActivity.setIntentClass(SupplyOrderActivity.class);
					startActivity(mIntentStr);
					return;
				}
			}
			mIntentStr.setClass(this, SupplyOrderActivity.class);
			startActivity(mIntentStr);
			break;
		}
	}

	/**
	 * Nothing is read from the cart screen's result; onResume refreshes the badge instead when pId
	 * is set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 选择几项
	 * 
	 * @return 已勾选的项数
	 */
	private int itemSelectedCount() {

		int count = 0;
		for (UploadPhotoItem item : uploadPhotoAdapter.getItems()) {
			Log.i("gotopay", "item:" + item.cert+"  "+item.addr);
			if (item.isSelect == 1) {
				count++;
			}
		}

		return count;
	}


	/**
	 * Handles order replies: the cart contents (13) and the server address list (17); the string
	 * fields are the JSON keys of one address record.
	 */
	class OrderAPIListener implements BasicWebServiceAPI.OnRequestListener {
		String RECEIVER = "Receiver";
		String PROVINCE = "Province";
		String CITY = "City";
		String ADDRESS = "Address";
		String POSTCODE = "Postcode";
		String PHONE = "Phone";
		String EMAIL = "Email";
		String DEFAULTSIGN = "DefaultSign";
		String SEQ_ID = "Seqid";
		
		@Override
		public void onRequest() {
		}

		/**
		 * Runs on the UI thread; failed replies and other request codes are ignored, and a
		 * JSONException only prints its trace.
		 */
		@Override
		public void OnFinish(final JSONObject object, final boolean isSuccess,
				String reason, final int what) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					try {
						if (isSuccess) {

							switch (what) {
							// 获取购物车
							case 13: {
								// The badge shows the number of entries in PicInfo; without that
								// key, the cart button is hidden.
								if (!object.has("PicInfo")) {
									gouwucheBtn.setVisibility(View.INVISIBLE);
								} else {
									gouwucheBtn.setVisibility(View.VISIBLE);
									int gwcCount = object.getJSONArray(
											"PicInfo").length();
									gwc_tv.setText(String.valueOf(gwcCount));
								}
								break;
							}
							
							// 下载收货地址
							case 17:{

								// Empties the local address table before inserting the server
								// list, so this reply replaces rather than merges.
								sqlHelper.deleteAll();
								int mPosition;
								int defaultId = 0;
								SharedPreferences sp = mStaActivity.getSharedPreferences(
										AddressManagerActivity.TAG, MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								if (object.has("ExpressAddressResult")) {
									
									JSONArray jSONArray = object
											.getJSONArray("ExpressAddressResult");
									for (int i = 0; i < jSONArray.length(); i++) {
										JSONObject jSonObject = jSONArray.getJSONObject(i);
										AddressInfo info = new AddressInfo();
										info.id = Integer.valueOf(jSonObject
												.getString(SEQ_ID));
										info.ManName = jSonObject
												.getString(RECEIVER);
										info.PhoneNum = jSonObject
												.getString(PHONE);
										info.postalcode = jSonObject
												.getString(POSTCODE);
										info.Province = jSonObject
												.getString(PROVINCE);
										info.City = jSonObject.getString(CITY);
										info.Street = jSonObject
												.getString(ADDRESS);
										info.Email = jSonObject
												.getString(EMAIL);
										// Remembers the id of the record whose DefaultSign is 1;
										// if several have it, the last one wins.
										if (jSonObject.getInt(DEFAULTSIGN) == 1) {
											defaultId = info.id;
										}
										sqlHelper.insertAddress(info, true);
									}
									
									// Stores the default address as its index in the re-read table
									// under "position". If no record was marked, defaultId stays 0
									// and a position is written only when some address has id 0.
									List<AddressInfo> addresses = sqlHelper.getAllAddress();
									for(int i=0;i<addresses.size();i++){
										AddressInfo addressInfo = addresses.get(i);
										if(defaultId==addressInfo.id){
											mPosition = i;
											editor.putInt("position", mPosition);
											editor.apply();
										}
									}
								}
								break;
							}
							}
						}
					} catch (JSONException e) {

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
	 * Handles receipt-notice replies (request 8) from the hzNotice calls.
	 */
	class UploadAPIListener implements BasicWebServiceAPI.OnRequestListener {

		@Override
		public void onRequest() {

		}

		@Override
		public void OnFinish(final JSONObject object, final boolean isSuccess,
				String reason, final int what) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					try {
						if (isSuccess) {

							switch (what) {
							case 8:
								// IsNeedTip==1 需要提示
								int meed = object.getInt("IsNeedTip");
								if (meed == 1) {
									for (UploadPhotoItem item : uploadPhotoAdapter
											.getItems()) {
										if (item.pid.equals(object
												.getString("Pid"))) {
											item.isNeedTip = true;
										}
									}
								}
								break;
							default:
								break;
							}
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
	 * Adapter callback when an item's count changes; it updates the matching PhotoManager entry
	 * with the current ColFee.
	 */
	@Override
	public void update(String pid, int count, String tpled) {
		PhotoManager.instance().updatePhoto(pid, count, "", "", ColFee);

	}

	@Override
	public void check(int position, boolean ischeck) {
		int count = PhotoManager.instance().getSelectCount();
		goto_pay_TV.setText("去结算(" + count + ")");
	}

	/**
	 * Leave-confirmation dialog: the positive button finishes the host activity, and the negative
	 * button only closes the dialog.
	 */
	public static class Tip2DialogFragment extends DialogFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.start_upload_activity_dialog2, null);
			AlertDialog _dialog = new AlertDialog.Builder(getActivity())
					.setTitle("确定离开？")
					.setView(v)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									getActivity().finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();

			return _dialog;
		}
	}

	/**
	 * Set to false after the receipt notice is acknowledged, so repeated pay clicks skip it until
	 * onResume resets it.
	 */
	private boolean veryFy_showHz_notice = true;// 验证该界面是否已经显示了弹框

	/**
	 * Reuses one fragment instance and shows it under the tag "dialog" each time Back is pressed
	 * during processing.
	 */
	private void showDialog2() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (tip2DialogFragment == null) {
			tip2DialogFragment = new Tip2DialogFragment();
		}
		tip2DialogFragment.show(ft, "dialog");
	}
}
