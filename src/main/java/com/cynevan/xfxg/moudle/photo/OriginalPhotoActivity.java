/*
 * Shows a list of the user's cloud-stored original photos, or an empty view that leads to
 * uploading. Setup creates a PicDownloadAPI with the inner listener and requests the photo info at
 * once. The listener shows a progress dialog while the request runs. On a successful response with
 * request code 8, it fills the shared originalPhotoInfos list and binds a fresh
 * OriginalPhotoAdapter to the ListView. The activity's back and destroy handling then act on that
 * adapter, which stays null until a non-empty result arrives.
 */
package com.cynevan.xfxg.moudle.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.photo.adapter.OriginalPhotoAdapter;
import com.cynevan.xfxg.moudle.photo.camera.CameraActivity;
import com.cynevan.xfxg.moudle.photo.camera.ServerItemActivity;
import com.cynevan.xfxg.moudle.photo.clazz.OriginalPhotoInfo;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.PicDownloadAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OriginalPhotoActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_TV = null;
	private PicDownloadAPI picDownApi = null;
	private Activity mActivity = null;
	private ListView mListView = null;
	private LinearLayout nullView = null ; 
	private LinearLayout mainView = null ; 
	private OriginalPhotoAdapter originalPhotoAdapter = null ; 
	/**
	 * Owned by the activity and refilled in place by the listener; each adapter built in OnFinish
	 * is given this same list instance.
	 */
	private ArrayList<OriginalPhotoInfo> originalPhotoInfos = new ArrayList<OriginalPhotoInfo>() ; 
	/**
	 * Stays -1 until SetupView reads the real width; it is passed to each new adapter.
	 */
	private int SCREEN_WIDTH = -1 ;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.original_photo_activity);
		mActivity = this;

		SetupView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The adapter is null if no non-empty list was ever loaded; the resulting exception is caught
	 * and printed so destruction still completes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			originalPhotoAdapter.clear();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * An open adapter popup is closed first, so back dismisses the popup instead of leaving the
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		if(originalPhotoAdapter != null && originalPhotoAdapter.popWindowState)originalPhotoAdapter.dismissPopWindows();
		else super.onBackPressed();
	}

	/**
	 * Wires header and tip buttons, then starts the first photo-info request; the views found here
	 * must exist before the listener's callback toggles them.
	 */
	private void SetupView() {
		LoginManager.getInstance().setAutoLogin(this);

		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.closetips).setOnClickListener(this);

		title_TV = (TextView) findViewById(R.id.head_layout_tv_text);
		mListView = (ListView) findViewById(R.id.list) ; 
		nullView = (LinearLayout) findViewById(R.id.nullView) ; 
		mainView = (LinearLayout) findViewById(R.id.mainView) ; 
	
		nullView.findViewById(R.id.go_upload_photo).setOnClickListener(this);

		title_TV.setText("\u539f\u56fe\u5907\u4efd");

		picDownApi = new PicDownloadAPI(this, new MyPicDownRequestListener());
		picDownApi.get_cloud_photo_info();  
		picDownApi.showLog = false;
		SCREEN_WIDTH = Method.getScreenWidth(mActivity);		
	}

	/**
	 * Repeats the same request; the listener clears and refills the list, so results replace
	 * rather than append.
	 */
	public void update(){
		picDownApi.get_cloud_photo_info();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_upload_photo:
				Intent intent = new Intent();
				intent.setClass(OriginalPhotoActivity.this, ServerItemActivity.class);
				startActivityForResult(intent, 0x102);
			break;
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.closetips:
			findViewById(R.id.tipsLayout).setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the upload screen (request 0x102) switches to CameraActivity and
		// closes this screen; any other result is left to the superclass.
		if(requestCode == 0x102 && resultCode == RESULT_OK){
			Intent intent = new Intent();
			intent.setClass(OriginalPhotoActivity.this,CameraActivity.class);
			startActivity(intent);
			finish();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Bridges PicDownloadAPI callbacks to the UI, holding one progress dialog for the listener's
	 * lifetime.
	 */
	class MyPicDownRequestListener implements BasicWebServiceAPI.OnRequestListener {
		ProgressDialog mDialog = null;

		public MyPicDownRequestListener() {
			mDialog = new ProgressDialog(mActivity);
			mDialog.setMessage("\u6b63\u5728\u5237\u65b0\uff0c\u8bf7\u7a0d\u5019.....");
			mDialog.setIndeterminate(true);
			mDialog.setCancelable(true);
		}
		@Override
		public void onRequest() {
			mDialog.show();
		}

		@Override
		public void OnFinish(final JSONObject object, final boolean isSuccess, final String reason, final int what) {
			mDialog.dismiss();
			// View updates and the toast are posted to the UI thread because OnFinish runs under
			// PicDownloadAPI, not under this activity.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (isSuccess) {
						try {
							switch (what) {
							// Only request code 8, the photo-info request, is handled; other codes
							// pass silently.
							case 8:				
								
								JSONArray  jsonArray = object.getJSONArray("OriginalPhotoGalleryInfo") ; 
								// An empty array shows the upload prompt; for example, zero items
								// hides mainView and shows nullView.
								if(jsonArray != null  && jsonArray.length()>0 ){
									mainView.setVisibility(View.VISIBLE);
									nullView.setVisibility(View.GONE);
									formatJSONArray2items(jsonArray) ; 
									// Rebuilds the adapter on every success with a display count
									// of 4 and the measured screen width, then binds it.
									originalPhotoAdapter = new OriginalPhotoAdapter(mActivity,originalPhotoInfos);
									originalPhotoAdapter.formatItem() ; 
									originalPhotoAdapter.setDISPLAYCount(4) ; 
									originalPhotoAdapter.setSCREEN_WIDTH(SCREEN_WIDTH) ; 
									
									mListView.setAdapter(originalPhotoAdapter);
									originalPhotoAdapter.notifyDataSetChanged(); 
								}else{
									nullView.setVisibility(View.VISIBLE);
									mainView.setVisibility(View.GONE);
								}

								break;
								
							}

						} catch (Exception e) {
							
						}
					} else {
						// On failure the server-supplied reason is shown as a long toast and the
						// views stay as they were.
						Toast.makeText(mActivity, reason, Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, int what) {

		}

		/**
		 * Clears the list first, then adds one OriginalPhotoInfo per array element; a missing key
		 * throws JSONException, which the caller's catch absorbs, leaving the list partly filled.
		 */
		private void formatJSONArray2items(JSONArray jsonArray) throws JSONException {
			originalPhotoInfos.clear(); 
			OriginalPhotoInfo  originalPhotoInfo = null  ;
			JSONObject jsonObject = null;
			for(int i = 0 ; i< jsonArray.length();i++){
				originalPhotoInfo = new OriginalPhotoInfo();
			    jsonObject = jsonArray.getJSONObject(i);
			    originalPhotoInfo.setPid(jsonObject.getString("Pid"));
			    originalPhotoInfo.setCertificateType(jsonObject.getString("CertificateType"));
			    originalPhotoInfo.setProvince(jsonObject.getString("Province"));
			    originalPhotoInfo.setCity(jsonObject.getString("City"));
			    originalPhotoInfo.setCreate_Time(jsonObject.getString("Create_Time"));
			    originalPhotoInfos.add(originalPhotoInfo);
			}
		}
		
	}

}
