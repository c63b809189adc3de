/*
 * Shows cloud photos as a list of date groups, each a grid of thumbnails, and handles viewing,
 * deleting and uploading them. formatItem sorts the shared photo list newest first and splits it
 * into per-date groups, so it must run before the list is refreshed, since getCount and getView
 * read only those groups. getView builds rows of DISPLAYCount thumbnails and caches views by
 * position and by photo index. A tap starts fetching the original and opens the album screen, and
 * a long press opens a delete popup. Both requests go through one PicDownloadAPI, whose results
 * arrive in PicDownListener.
 */
package com.cynevan.xfxg.moudle.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevan.xfxg.widget.GifPackage.GifView;
import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.moudle.photo.OriginalPhotoActivity;
import com.cynevan.xfxg.moudle.photo.OriginalPhotoAlbumActivity;
import com.cynevan.xfxg.moudle.photo.clazz.OriginalPhotoInfo;
import com.cynevan.xfxg.moudle.upload.UploadPhotoActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.PicDownloadAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OriginalPhotoAdapter extends BaseAdapter {
	/**
	 * Delete popup from the latest long press, replaced on each long press and closed through
	 * dismissPopWindows.
	 */
	PopupWindow PopWin=null;  //长按照片的弹出窗口
	/**
	 * Set by the latest thumbnail tap; its visibility also tells the upload button whether the
	 * original has loaded.
	 */
	GifView gifView = null;    // 加载原图动画
	ImageView rawPic = null;     // 显示原图
	private RelativeLayout uploadLayout;
	PicDownloadAPI picDownApi = null;
	private Activity mActivity = null;
	/**
	 * One fixed path, so each downloaded original overwrites the last one; the upload screen is
	 * handed this path.
	 */
	private String filePathString = AppString.cachePath + "原图upload_temp.jpg"; //文件名 
	/**
	 * Base64 text of the most recently downloaded original.
	 */
	public String base64 = null;
	private ArrayList<OriginalPhotoInfo> originalPhotoInfos = null;
	/**
	 * One inner list per date, in newest-first order; each becomes one list row.
	 */
	private ArrayList<ArrayList<OriginalPhotoInfo>> items = new ArrayList<ArrayList<OriginalPhotoInfo>>();
	/**
	 * Thumbnail per photo, keyed by its index in originalPhotoInfos as text, so a thumbnail is
	 * built only once per index.
	 */
	private Map<String, OriginalSinglePhotoLO> originalSinglePhotoLO_MAPS = new HashMap<String, OriginalSinglePhotoLO>();
	/**
	 * Keyed "row_subrow", one horizontal line of thumbnails each.
	 */
	private Map<String, LinearLayout> subcontent_MAPS = new HashMap<String, LinearLayout>();
	private Map<String, View> view_MAPS = new HashMap<String, View>();
	private Map<String, LinearLayout> content_MAPS = new HashMap<String, LinearLayout>();
	/**
	 * Every thumbnail ever created, kept so clear can recycle their bitmaps.
	 */
	private List<OriginalSinglePhotoLO> originalSinglePhotoLOs = new ArrayList<OriginalSinglePhotoLO>();
	/**
	 * Pid from the last long press; both the delete request and its result read this shared field,
	 * not the listener's own pid.
	 */
	String deletePid = "";
	public Boolean popWindowState = false;
	private int DISPLAYCount = 4;
	/**
	 * Thumbnails are SCREEN_WIDTH/4 square, so the default 480 gives 120.
	 */
	private int  SCREEN_WIDTH = 480;
	Context mContext;
	
	public OriginalPhotoAdapter(Context context,ArrayList<OriginalPhotoInfo> originalPhotoInfos) {
		mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		this.originalPhotoInfos = originalPhotoInfos;
		picDownApi = new PicDownloadAPI(mContext, new PicDownListener()); // 添加监听
		picDownApi.showLog = false;  // 不显示进度条
	}

	public void setinfo(ArrayList<OriginalPhotoInfo> originalPhotoInfos) {
		this.originalPhotoInfos = originalPhotoInfos;
	}

	/**
	 * Trace with sorted dates A, A, B: i=0 opens [A], i=1 matches and gives [A, A], and the last
	 * item differs, so [A, A] and then [B] are added. An empty list leaves items empty.
	 */
	public void formatItem() {
		// 按日期从新到旧排序，再按日期分组
		sort(originalPhotoInfos,true);
		ArrayList<OriginalPhotoInfo> infos = new ArrayList<OriginalPhotoInfo>();
		items.clear();
		for (int i = 0; i < originalPhotoInfos.size(); i++) {
			// One photo is handled on its own because the last-item branch would read index i-1,
			// which would be -1.
			if(originalPhotoInfos.size() == 1){
				infos.add(originalPhotoInfos.get(i));
				items.add(infos);
				break;
			}
			if(i == 0){				
				infos.add(originalPhotoInfos.get(i));	
			}else if(i > 0 && i < originalPhotoInfos.size()-1){
				
				if(originalPhotoInfos.get(i).getdate().equals(originalPhotoInfos.get(i-1).getdate())){
					infos.add(originalPhotoInfos.get(i));
				}else{
					items.add(infos);
					infos = new ArrayList<OriginalPhotoInfo>();
					infos.add(originalPhotoInfos.get(i));
				}
				
			}else if(i == originalPhotoInfos.size()-1){  //到最后一个，
				if(originalPhotoInfos.get(i).getdate().equals(originalPhotoInfos.get(i-1).getdate())){
					infos.add(originalPhotoInfos.get(i));
					items.add(infos);
				}else{
					items.add(infos);
					infos = new ArrayList<OriginalPhotoInfo>();
					infos.add(originalPhotoInfos.get(i));
					items.add(infos);
				}
				
			}
			
		}

	}

	/**
	 * Exchange sort, O(n²). A true flag puts later dates first via before(), and false uses
	 * after(). Entries trade contents, not list positions.
	 */
	private  void sort(ArrayList<OriginalPhotoInfo> orders, boolean flag) {
		//交换排序
		
		if(flag){  //降序
			for (int i = 0; i <= orders.size() - 2; i++) {
				for (int j = i + 1; j <= orders.size() - 1; j++) {
					if (orders.get(i).getDate().before(orders.get(j).getDate())) {
						swap(orders.get(i),orders.get(j));
					}
				}
			}
		}else{  // 升序
			for (int i = 0; i <= orders.size() - 2; i++) {
				for (int j = i + 1; j <= orders.size() - 1; j++) {
					if (orders.get(i).getDate().after(orders.get(j).getDate())) {
						swap(orders.get(i),orders.get(j));
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Trades exactly five properties between the two objects in place; list references stay put,
	 * and any property not copied here stays with its object.
	 */
	private  void swap(OriginalPhotoInfo info1,OriginalPhotoInfo info2){
		OriginalPhotoInfo temp = new OriginalPhotoInfo();
		temp.setCertificateType(info1.getCertificateType());
		temp.setCity(info1.getCity());
		temp.setCreate_Time(info1.getCreate_Time());
		temp.setPid(info1.getPid());
		temp.setProvince(info1.getProvince());
		
		info1.setCertificateType(info2.getCertificateType());
		info1.setCity(info2.getCity());
		info1.setCreate_Time(info2.getCreate_Time());
		info1.setPid(info2.getPid());
		info1.setProvince(info2.getProvince());
		
		info2.setCertificateType(temp.getCertificateType());
		info2.setCity(temp.getCity());
		info2.setCreate_Time(temp.getCreate_Time());
		info2.setPid(temp.getPid());
		info2.setProvince(temp.getProvince());
	
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored: each position keeps its own inflated view in view_MAPS and reuses it
	 * on later calls.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		String viewKey = String.valueOf(position);
		View view = view_MAPS.get(viewKey);
		LinearLayout content = content_MAPS.get(viewKey);
		LinearLayout subcontent = null;
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(
					R.layout.original_photo_item, null);
			content = (LinearLayout) view.findViewById(R.id.content);
			view_MAPS.put(viewKey, view);
			content_MAPS.put(viewKey, content);
		}
		TextView titleTV = (TextView) view.findViewById(R.id.date);

		for (int i = 0; i < items.get(position).size(); i++) {
			int subIndex = (i / DISPLAYCount);
			String subcontentKey = String.valueOf(position) + "_"
					+ String.valueOf(subIndex);
			subcontent = subcontent_MAPS.get(subcontentKey);
			if (subcontent == null) {
				subcontent = new LinearLayout(mActivity);
				subcontent_MAPS.put(subcontentKey, subcontent);
			}
			OriginalPhotoInfo info = items.get(position).get(i);
			// 返回当前在数组中的位置值
			int index = findIndex(info.getPid());
			titleTV.setText(info.getdate());
			OriginalSinglePhotoLO singlePicLO = originalSinglePhotoLO_MAPS
					.get(String.valueOf(index));
			// Built only on first sight of this index; a reused thumbnail is already inside its
			// line.
			if (singlePicLO == null) {
				singlePicLO = new OriginalSinglePhotoLO(mContext);
				originalSinglePhotoLOs.add(singlePicLO);
				singlePicLO.setLayoutParams(new LinearLayout.LayoutParams(SCREEN_WIDTH/4,
						SCREEN_WIDTH/4));
				singlePicLO
						.setBackgroundDrawable(mActivity.getResources()
								.getDrawable(R.drawable.fenxiang_item_bg));
				singlePicLO.setGravity(Gravity.CENTER);
				singlePicLO.setOnClickListener(new ThumClickListener(info
						.getPid(), index));
				singlePicLO
						.setOnLongClickListener(new ThumLongClickListener(info
								.getPid()));
				singlePicLO.getPhoto(info.getPid(),SCREEN_WIDTH);
				originalSinglePhotoLO_MAPS.put(String.valueOf(index),
						singlePicLO);
				subcontent.addView(singlePicLO);
			}
			// A line is attached once it is full; the getParent check stops the same line being
			// added again on repeated getView calls.
			if ((i + 1) % DISPLAYCount == 0 && subIndex >= 0
					&& subcontent.getParent() == null) {

				content.addView(subcontent);
			}
		}
		if (items.get(position).size() % DISPLAYCount != 0
				&& subcontent.getParent() == null) {

			content.addView(subcontent);
		}
		return view;
	}
	
	
	

	public int getSCREEN_WIDTH() {
		return SCREEN_WIDTH;
	}

	public void setSCREEN_WIDTH(int sCREEN_WIDTH) {
		SCREEN_WIDTH = sCREEN_WIDTH;
	}

	/**
	 * 获取每一行显示的组件个数
	 */
	public int getDISPLAYCount() {
		return DISPLAYCount;
	}

	/**
	 * 设置每一行显示的组件个数
	 */
	public void setDISPLAYCount(int dISPLAYCount) {
		DISPLAYCount = dISPLAYCount;
	}
	
	/**
	 * Expects a popup to have been created by a long press first.
	 */
	public void dismissPopWindows(){
		PopWin.dismiss();
		popWindowState = false;
	}

	class ThumLongClickListener implements View.OnLongClickListener {
		String pid = "";

		public ThumLongClickListener(String pid) {
			this.pid = pid;
		}

		/**
		 * Returning true consumes the long press, so the tap listener does not also fire.
		 */
		public boolean onLongClick(View v) {
			deletePid = pid;
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.pop_delete_order, null);
			TextView title = (TextView) view.findViewById(R.id.orderNo);
			title.setText(deletePid);
			TextView btn1 = (TextView) view.findViewById(R.id.text1);
			Button btn2 = (Button) view.findViewById(R.id.cancel);
			PopClickListener listener = new PopClickListener(pid);
			btn1.setOnClickListener(listener);
			btn2.setOnClickListener(listener);
			// -1 is MATCH_PARENT for both sizes, so the popup covers the screen.
			PopWin = new PopupWindow(view, -1, -1);
			PopWin.showAtLocation(v, Gravity.CENTER, 0, 0);
			popWindowState = true;
			return true;
		}

	}

	class PopClickListener implements View.OnClickListener {
		String pid = "";

		public PopClickListener(String pid) {
			this.pid = pid;
		}

		/**
		 * One listener type serves the delete popup and the original-photo view, chosen by the
		 * clicked view's id.
		 */
		public void onClick(View v) {
			int i = v.getId();
			switch (i) {
			case R.id.cancel:  //对话框取消按钮
				dismissPopWindows();
				break;
			case R.id.text1:   //删除照片按钮
				 // The result comes back to PicDownListener with what 9.
				 picDownApi.delete_cloud_photo(deletePid);
				break;
			case R.id.head_layout_left:
				dismissPopWindows();
				break;
			case R.id.scan_photo_update_lo:	 //右上角上传把
				// The gif is hidden only when case 50 has shown the original and saved the temp
				// file, so while it is visible there is nothing to upload.
				if (gifView.getVisibility() == View.VISIBLE) {
					Toast.makeText(mContext, "尚未加载完成，不可上传", Toast.LENGTH_LONG).show();
				}else {
					Intent intent = new Intent(mActivity, UploadPhotoActivity.class);
					intent.putExtra("cloud_pid", pid);
					intent.putExtra("imageFileName", filePathString);
					mActivity.startActivity(intent);
				}
				break;
			
			}

		}

	}
	
	class ThumClickListener implements View.OnClickListener {
		String pid = "";
		int position = -1;
		public ThumClickListener(String pid, int position) {
			this.pid = pid;
			this.position = position;
		}

		/**
		 * Prepares the original-photo view, starts the original download, then opens the album
		 * screen.
		 */
		public void onClick(View v) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.original_photo_upload_layout, null);
			view.findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
			PopClickListener listener = new PopClickListener(pid);
			view.findViewById(R.id.head_layout_left).setOnClickListener(
					listener);
			TextView title = (TextView) view
					.findViewById(R.id.head_layout_tv_text);
			title.setText(pid);
			title.setTextSize(18);
			gifView = (GifView)view.findViewById(R.id.gif_);
			gifView.setGifImage(R.drawable.waiting2);    // 加载原图动画
			rawPic = (ImageView)view.findViewById(R.id.rawPic);

            picDownApi.downloadOriginalPhoto(pid);   // 返回原图base64代码

			uploadLayout = (RelativeLayout) view.findViewById(R.id.scan_photo_update_lo);
			uploadLayout.setOnClickListener(listener);
			final Intent intent = new Intent();
			Bundle bundle = new Bundle();
			
			// Keys "0", "1" and so on follow list order, so the POSITION value from findIndex
			// points at the tapped pid.
			for(int i = 0; i < originalPhotoInfos.size(); i++){
				OriginalPhotoInfo oriPhotoInfo = originalPhotoInfos.get(i);
				// 将所有瓦片原图cloud_pid塞入bundle
				bundle.putString(String.valueOf(i), oriPhotoInfo.getPid());
			}	
			// 将点击的照片位置信息传入
			bundle.putInt(OriginalPhotoAlbumActivity.POSITION, position);
			intent.putExtras(bundle);
			intent.setClass(mActivity, OriginalPhotoAlbumActivity.class);
			mActivity.startActivity(intent);
		}

	}

	/**
	 * Linear search by pid; returns -1 when no photo matches.
	 */
	int findIndex(String pid) {
		for (int i = 0; i < originalPhotoInfos.size(); i++) {
			OriginalPhotoInfo oriPhotoInfo = originalPhotoInfos.get(i);
			if (oriPhotoInfo.getPid().equals(pid)) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Recycles the bitmap of every thumbnail created; a recycled bitmap cannot be drawn, so call
	 * this only once those thumbnails are no longer shown.
	 */
	public void clear() {
		for (OriginalSinglePhotoLO originalSinglePhotoLO : originalSinglePhotoLOs) {
			Bitmap bitmap = originalSinglePhotoLO.get_Bitmap();
			if(bitmap != null){
				bitmap.recycle();
			}
		}
		System.gc();
	}
	
	
	class PicDownListener implements BasicWebServiceAPI.OnRequestListener {

		public void onRequest() {

		}

		public void OnFinish(final JSONObject object, boolean isOk, String msg,
							 final int what) {
			// Work is posted to the UI thread because both cases touch views.
			mActivity.runOnUiThread(new Runnable() {

				public void run() {

					try {
						switch (what) {
							case 9:  // 删除云端照片
								//把对话框关闭
								dismissPopWindows();
								//删除数组对象
								for (int i = 0; i < originalPhotoInfos.size();i++) {
									OriginalPhotoInfo photoInfo = originalPhotoInfos.get(i);
									if(photoInfo.getPid().equals(deletePid)){
										originalPhotoInfos.remove(i);
									}
								}
								// Indices shift after a removal, so the thumbnail cache is emptied
								// to make getView rebuild them. The host activity must be an
								// OriginalPhotoActivity for the cast.
								originalSinglePhotoLO_MAPS.clear();
								((OriginalPhotoActivity)mActivity).update();

								break;

							case 50:  // 下载原图
								gifView.setVisibility(View.GONE);
								// The response field "Xp" carries the original as base64.
								base64 = object.getString("Xp");
								Bitmap bitmap = Method.getBitmap(base64);
								rawPic.setVisibility(View.VISIBLE);
								rawPic.setImageBitmap(bitmap);
								
								// Writes the original as a quality-100 JPEG to the fixed temp
								// path; finally closes the stream even if compress fails.
								File file = new File(filePathString);
								FileOutputStream fos = new FileOutputStream(file);
								try {
									bitmap.compress(
											Bitmap.CompressFormat.JPEG, 100, fos);
								} finally {
									fos.close();
								}
								
								break;

						}

					} catch (Exception e) {
						// Any failure here, such as a missing field or a file error, is only
						// logged.
						e.printStackTrace();
					}

				}
			});

		}

		/**
		 * Left empty, so a fatal request error changes nothing on screen.
		 */
		public void OnFatal(Exception e, int what) {

		}

	}
	

	
}
