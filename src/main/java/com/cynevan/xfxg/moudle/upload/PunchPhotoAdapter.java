/*
 * Backs a list of upload photo items. Each row shows a thumbnail, certificate text, service fee, a
 * TempletePrinting control and a checkbox that switches the item's isSelect flag between 0 and 1.
 * Rows are rebuilt from the item list on every notifyDataSetChanged, so a checkbox click writes to
 * the item first and then refreshes. Tapping a thumbnail opens a full-screen preview popup, which
 * is tracked in popupWindow and popWindowState until it is dismissed. TempletePrinting calls back
 * into update to store a new print count on the item.
 */
package com.cynevan.xfxg.moudle.upload;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.clazz.UploadPhotoItem;
import com.cynevan.xfxg.widget.TempletePrinting;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.util.ArrayList;

/**
 * 照片列表的适配器
 * @ClassName: PunchPhotoAdapter 
 *
 */
public class PunchPhotoAdapter extends BaseAdapter implements TempletePrinting.OnCheckBoxUpdatePricer {

	private Context mContext = null;
	private ArrayList<UploadPhotoItem> items = null;
	private BaseAdapter mAdapter = null;
	public PopupWindow popupWindow = null;
	public Boolean popWindowState = false;
	
	
	/**
	 * getCount and getView read items without a null check, so this must run before the adapter is
	 * attached to a list.
	 */
	public void addItems(ArrayList<UploadPhotoItem> items) {
		if (this.items != null) {
			this.items.clear();
		}
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * 计算所有item的总高度
	 * @return
	 */
	public int getHeight() {
		int width = 0;
		// Rounds the pixel value that Method.dip2pix gives for 150 up to a whole number and
		// multiplies it by the row count. If that value is 300, four rows give 1200. mContext must
		// be an Activity for the cast to succeed.
		width = (int) Math.ceil(Method.dip2pix((Activity) mContext, 150));
		return width * getCount();
	}

	public PunchPhotoAdapter(Context ctx) {
		mContext = ctx;
		// Kept so the inner checkbox listener can refresh this adapter.
		mAdapter = this;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given. The code below sets the shown values again for
		// the current position.
		if(convertView == null){
			convertView =  LayoutInflater.from(mContext).inflate(R.layout.order_detail_item, null);
		}
		UploadPhotoItem item = items.get(position);
		
		ThumbnailsImageView image = (ThumbnailsImageView) (convertView.findViewById(R.id.order_detail_small_iv));
		
		TextView addr = (TextView) (convertView.findViewById(R.id.order_detail_address_tv));
		TextView cert = (TextView) (convertView.findViewById(R.id.order_detail_type_tv));
		// The address starts hidden. It is shown only when pid is non-empty and Method.hasHz
		// returns true for it.
		addr.setVisibility(View.GONE);

		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

		// 如果pid为空,则不显示预览
		if(item.pid.length() > 0){
		/**************************************************************/
			//加入证件底板预览
			image.setOnClickListener(new preClickListener(item.pid));
			image.setPid(item.pid);
			image.getTemplete();
			if (Method.hasHz(item.pid)) {
				addr.setVisibility(View.VISIBLE);
				addr.setText(item.addr);
			}else{
				addr.setVisibility(View.GONE);
			}
		/**************************************************************/
		}else{
			// With an empty pid, the row gets no preview listener and its checkbox is set not
			// clickable.
			checkBox.setClickable(false);
		}
		
		//条目的第二句话，证件、机构名称+技术服务费:+费用
		cert.setText(item.cert);
		//第三句话，显示技术服务费
		TextView colfee_sentence = (TextView) (convertView.findViewById(R.id.order_detail_item_colfee));
		// A positive colfee is shown in red as its string form followed by ".00". Zero or a
		// negative value shows the already-paid text instead.
		if(item.colfee > 0){
			//加入技术服务费金额的红色色标
			String moneyString = Method.formatColorString("￥"+String.valueOf(item.colfee) + ".00","#ff0202");
			colfee_sentence.setText(Method.formatHtml("技术服务费:"+moneyString));
		}else{
			colfee_sentence.setText("技术服务费:(已支付)");
		}
		
		TempletePrinting templePrinting = (TempletePrinting) (convertView.findViewById(R.id.order_detail_chex));
		// Registers this adapter as the price callback and copies the row's state into the
		// control. This happens before updatePrice and showText_updatePunchFee, so both work from
		// this item's values.
		templePrinting.SetUpdatePrice(this);
		templePrinting.isOnlyPrint = "1".equals(item.isOnlyPrint);
		// Lets update find the matching item when this control reports a changed count.
		templePrinting.index = position;
		templePrinting.mCount = item.count;
		templePrinting.printFree = item.PRINTS_FEE;
		// 设置选中
		if (item.isSelect == 1) {
			templePrinting.setChecked();
		} else {
			templePrinting.setUnchecked();
		}
		// 底板不显示,不可选择
		templePrinting.mTips.setVisibility(View.GONE);
		templePrinting.set_Clickable(false);
		templePrinting.updatePrice();
		templePrinting.showText_updatePunchFee();
		
		// 注册选项框的点击监听器
		checkBox.setChecked(item.isSelect == 1);
		// isCheck is captured when the row is bound. Each click calls notifyDataSetChanged, so the
		// row is rebound with a fresh listener before the next click.
		checkBox.setOnClickListener(new CheckBoxClick(item, checkBox, checkBox.isChecked(),position));
		// 返回正常的view
		return convertView;
	}

	/**
	 * 选中的张数
	 * @return
	 */
	public int getItemsSelect(){
		int result = 0;
		for (UploadPhotoItem item : items) {
			// Only an isSelect of exactly 1 counts as selected.
			if(item.isSelect == 1){
				result++;
			}
		}
		return result;
		
	}
	
	/**
	 * 计算每个item的选项
	 */
	private class CheckBoxClick implements View.OnClickListener {
		private CheckBox cb;
		UploadPhotoItem item;
		private boolean isCheck;
		/** 用于解决在listView中如何处理 */
		private int position;

		public CheckBoxClick(UploadPhotoItem item, CheckBox cb, boolean isCheck,
				int position) {
			this.item = item;
			this.cb = cb;
			this.position = position;
			this.isCheck = isCheck;
		}

		@Override
		public void onClick(View v) {
			// 如果没有选中,设置选中
			cb.setChecked(!isCheck);
			// Flips the state captured at bind time: for example, an isCheck of false sets
			// isSelect to 1. The refresh then rebinds the visible rows from items.
			item.isSelect = isCheck ? 0 : 1;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 底板预览的监听器
	 * @ClassName: preClickListener 
	 *
	 */
	private class preClickListener implements View.OnClickListener{		
		String pid;
		preClickListener(String pid){
			this.pid = pid;
		}
		@Override
		public void onClick(View v) {
			// Builds a new popup on every click and overwrites popupWindow, so dismissPopWindows
			// reaches only the most recent one.
			View view = LayoutInflater.from(mContext).inflate(R.layout.pretemple_popupwindow, null);
			ThumbnailsImageView thum = (ThumbnailsImageView) view.findViewById(R.id.preTemple);
			thum.setPid(pid);
			thum.setSize((int) Method.dip2pix((Activity) mContext, 400),(int) Method.dip2pix((Activity) mContext, 400));	
			thum.getPreTemplete();
			popWindowState = true;
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			// The popup fills the parent, so a tap anywhere on the preview dismisses it and clears
			// popWindowState.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindowState = false;
					popupWindow.dismiss();
				}
			});
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	};
	
	/**
	 * 取消所有的弹窗
	 */
	public void dismissPopWindows(){
		// popupWindow is null until a preview has been opened, so this must follow at least one
		// thumbnail click.
		popupWindow.dismiss();
		popWindowState = false;
	}

	public interface onUpdateCountListener{
		/**
		 * 
		 * @param pid
		 * 	           图片path
		 * @param count
		 *            张数
		 * @param price
		 *            总金额
		 */
		public void update(String pid, int count, String price);
	}

	// 修改底板样式和打印样式后的监听
	@Override
	public void update(int index, int count, int fee) {
		// Stores the count reported for the row at index, which is the position given to the
		// control in getView.
		items.get(index).count = count;
	}

}
