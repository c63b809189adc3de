/*
 * Builds the rows of an order-detail list from a list of PicInfo, one row per photo, showing
 * certificate type, region, thumbnail, collection fee and a print-count checkbox. Each row's
 * OrderCheckBox is bound to the owning OrderDetailActivity, given its row index, print count and
 * unit print fee, and then asked to update the price and its text.
 */
package com.cynevan.xfxg.moudle.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.moudle.oem.struct.PicInfo;
import com.cynevan.xfxg.moudle.order.OrderDetailActivity;
import com.cynevan.xfxg.widget.OrderCheckBox;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.util.List;

public class OrderDetailItemAdapter extends BaseAdapter {

	public OrderDetailItemAdapter(OrderDetailActivity context, List<PicInfo> orders) {
		this.mContext = context;
		mInfoes=orders;
	}
	

	OrderDetailActivity mContext = null;
	List<PicInfo> mInfoes = null;
	@Override
	public int getCount() {
		return mInfoes.size();
	}

	/**
	 * Returns true only when ColType is exactly "1"; any other value gives false.
	 */
	public boolean isPayed(int position){
		if(mInfoes.get(position).ColType.equals("1")){
			return true;
		}else {
			return false;
		}
	}
	
	@Override
	public Object getItem(int position) {
		return mInfoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicInfo info  = mInfoes.get(position);
		// Inflates a new row on every call instead of reusing convertView.
		View view =  LayoutInflater.from(mContext).inflate(R.layout.order_detail_item2, null);
		TextView tv = (TextView) view.findViewById(R.id.order_detail_type_tv);
		tv.setText(info.CerType);
		TextView tv1 = (TextView) view.findViewById(R.id.order_detail_address_tv);
		// When Province equals City, the name is shown once; otherwise the two are joined with no
		// separator.
		tv1.setText(info.Province.equals(info.City) ? info.Province :info.Province+info.City );
		ThumbnailsImageView thumbnails = (ThumbnailsImageView) view.findViewById(R.id.order_detail_small_iv);
		thumbnails.getPhotoThumbnail(info.Pid);
		TextView money = (TextView) view.findViewById(R.id.order_detail_item_colfee);
		
		// Only "0" shows the fee highlighted in orange HTML; every other ColType shows the paid
		// label.
		if(mInfoes.get(position).ColType.equals("0")){
			money.setText(Method.formatHtml("采集服务费："+Method.formatColorString(info.ColFee+"元", "#ff592d")));
		}else {
			money.setText("采集服务费:(已支付)");
		}
		
		OrderCheckBox  b = (OrderCheckBox) view.findViewById(R.id.order_detail_chex);
		b.SetUpdatePrice(mContext);
		b.index=position;
		// Integer.valueOf throws NumberFormatException if PrintsNum or PrintsFee is not an integer
		// string.
		b.mCount=Integer.valueOf(info.PrintsNum);
		b.printFee=Integer.valueOf(info.PrintsFee);
		// The fields above are set before updatePrice and showText run.
		b.updatePrice();
		b.showText();
		return view;
	}


}
