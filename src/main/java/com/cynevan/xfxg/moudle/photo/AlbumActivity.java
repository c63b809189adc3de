/*
 * Opens an album screen with two entries: captured photos and pictures picked from the device
 * gallery. On creation it resets a selection flag in the GuideCameraActivity preferences, sizes
 * the main layout and fills two preview icons. Each icon shows a bitmap built from the first file
 * that FileAssist.getSortFile returns for its folder. Preview bitmaps are kept in a weak map and
 * recycled in onDestroy. Tapping the gallery entry launches the system picker, and the chosen file
 * path is passed to UploadPhotoActivity.
 */
package com.cynevan.xfxg.moudle.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.upload.UploadPhotoActivity;
import com.cynevan.xfxg.moudle.utility.BitmapAssist;

import java.io.File;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 查看相册
 */
public class AlbumActivity  extends BaseActivity implements View.OnClickListener {

	private String TAG = "AlbumActivity";
	private SharedPreferences preferences = null;
	private Bitmap bitmap0, bitmap1;
	
	/**
	 * Links the picker launch in onClick to the check in onActivityResult; other request codes are
	 * ignored there.
	 */
	private final int REQUEST_CODE_PICTURE = 3;
	
	/**
	 * Keyed by file path, it holds the preview bitmaps so onDestroy can recycle them.
	 */
	private WeakHashMap<String, Bitmap> bitmaps = new WeakHashMap<String, Bitmap>();

	private Activity mActivity = this;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.album_scroll);
		initControl();
		load2HeadPhoto();
	}
	
	/**
	 * Recycles each bitmap still in the map, skipping null or already recycled ones, before the
	 * base class tears down.
	 */
	protected void onDestroy() {  
		Set<String> keys= bitmaps.keySet();
		Bitmap b= null;
		
		for(String k: keys) {
			b= bitmaps.get(k);
			
			if(b!= null && !b.isRecycled()) {
				b.recycle();
			}
		}
		
		super.onDestroy(); 
	}  

	void initControl() {
		preferences = getSharedPreferences(GuideCameraActivity.TAG,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Stores UNSELECT under CERT_SELECT_STATE every time this screen is created; commit writes
		// synchronously, so the value is saved before the views are set up.
		editor.putString(GuideCameraActivity.CERT_SELECT_STATE, GuideCameraActivity.UNSELECT);
		editor.commit();
		
		
		TextView headTextView = (TextView) findViewById(R.id.head_layout_tv_text);
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		headTextView.setText("相册");
		
		findViewById(R.id.album_layout_xf).setOnClickListener(this);
		findViewById(R.id.album_layout_local_photo).setOnClickListener(this);
		
		int SCREEN_HEIGHT = this.getWindowManager().getDefaultDisplay().getHeight();
		int SCREEN_WIDTH = this.getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout lo= (LinearLayout) findViewById(R.id.mainView);
		// Height is the screen height minus the pixel value Method.dip2pix returns for 30, so a
		// 1920-pixel screen loses that amount from the bottom.
		lo.setLayoutParams(new FrameLayout.LayoutParams(SCREEN_WIDTH, SCREEN_HEIGHT - (int)Method.dip2pix(this, 30)));
		
		lo.setOnClickListener(this);
	}

	protected void onResume() {

		new Thread(new Runnable() {
			public void run() {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
					}
				});

			}
		}).start();
		
		

		super.onResume();
	}

	private void load2HeadPhoto() {
		
		try {
			AppString.CallCameraPath();
			File Folder = new File(AppString.CertImagePath);
			// Only this capture folder is read here; the Folder value set on the line above is
			// replaced before it is used.
			Folder = new File(AppString.CaptureImagePath);// 取本地原图目录
			// 将本地原图起始状态显示到拍照界面
			if (Folder.exists()) {
				File[] files = FileAssist.getSortFile(Folder);
				// An empty folder leaves the icon's layout default in place.
				if (files.length != 0) {
					// 将第一张原图显示到小图标上
					
					Bitmap b= BitmapAssist.getSmallBmp(this.getResources(), files[0], 80);
					
					bitmap0 = Method.cutBmp(b);
					bitmaps.put(files[0].toString(), bitmap0);
					
					ImageView img = (ImageView) findViewById(R.id.album_image_xf_photo);
					img.setImageBitmap(bitmap0);
				}
			}
			
			// Same steps as the capture folder, but the result goes to the local photo icon.
			Folder = new File(AppString.LocalImagePath);// localImages目录
			// 将localImages目录中的一张图显示到图图标上
			if (Folder.exists()) {
				File[] files = FileAssist.getSortFile(Folder);
				if (files.length != 0) {
					
					Bitmap b= BitmapAssist.getSmallBmp(this.getResources(), files[0], 80);
					bitmap1 = Method.cutBmp(b);
					bitmaps.put(files[0].toString(), bitmap1);
					ImageView localImg = (ImageView) findViewById(R.id.album_image_local_photo);
					localImg.setImageBitmap(bitmap1);
				}
			}
		} catch (Exception e) {
			// Any failure while loading the previews is only logged, so the screen still opens
			// with whatever icons were set before it.
			e.printStackTrace();
		}
	}
	

	/** 页面点击事件 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_left: {
			finish();
		}
			break;
		case R.id.album_layout_xf: {
			Intent loIntent = new Intent(this, XfPicActivity.class);
			startActivity(loIntent);
		}
			break;
		case R.id.album_layout_local_photo: {
			// Asks any gallery app to return one image from external storage; the result comes
			// back with REQUEST_CODE_PICTURE.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_CODE_PICTURE);
			break;
		}
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_CODE_PICTURE) {   
			// A cancelled pick or a missing result intent does nothing.
			if (resultCode == RESULT_OK && null != data) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { Media.DATA };
				// Turns the returned content URI into a file path by reading the MediaStore DATA
				// column.
				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);     
				if (cursor == null) {
					return;
				}
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// A missing column or an empty result closes the cursor and returns without
				// opening the upload screen.
				if (columnIndex < 0 || !cursor.moveToFirst()) {
					cursor.close();
					return;
				}
				    String picturePath = cursor.getString(columnIndex);
				    cursor.close();  
				    
				    Intent loIntent = new Intent(AlbumActivity.this, UploadPhotoActivity.class);
				    // UploadPhotoActivity receives the path under the extra key imageFileName.
				    loIntent.putExtra("imageFileName", picturePath);
					startActivity(loIntent);
			}
		}

	}
	
	 /**
	  * Walks every external image row, sorted by bucket display name, and returns the _ID of the
	  * first row whose DATA path equals filepath exactly. It returns 0 if none matches.
	  */
	 private int findBidByFilepath(String filepath) { 
	        Cursor cursor = managedQuery(Media.EXTERNAL_CONTENT_URI,null, null, null, Media.BUCKET_DISPLAY_NAME);     
	        int ringtoneID = 0; 
	        cursor.moveToFirst();
	        while(!cursor.isAfterLast())     
	        {     
	            String name = cursor.getString(cursor.getColumnIndex(Media.DATA));     
	            if (filepath.equals(name)) 
	            {     
	                ringtoneID = cursor.getInt(cursor.getColumnIndex(Media._ID)); 
	                return ringtoneID;     
	            }     
	            cursor.moveToNext(); 
	        }    
	        return ringtoneID;     
	    }     
}
