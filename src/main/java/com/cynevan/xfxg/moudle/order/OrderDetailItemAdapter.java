/*
 * Builds one order-detail row per PicInfo, showing certificate type, place and a thumbnail looked
 * up by Pid. Each row's OrderCheckBox gets its row index, a print count from PrintsNum and a fee
 * from PrintsFee, and reports price changes to the owning OrderDetailActivity.
 */
package com.cynevan.xfxg.moudle.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.moudle.oem.struct.PicInfo;
import com.cynevan.xfxg.widget.OrderCheckBox;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.util.List;

public class OrderDetailItemAdapter extends BaseAdapter {

	OrderDetailActivity mContext = null;
	List<PicInfo> mInfoes;
	
	public OrderDetailItemAdapter(OrderDetailActivity context,List<PicInfo> orders){
		mContext = context;
		mInfoes = orders;
	}
	
	@Override
	public int getCount() {
		
		return mInfoes.size();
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
		
		PicInfo info = mInfoes.get(position);
		
		// A new row is inflated on every call and convertView is not reused.
		View v = (View)LayoutInflater.from(mContext).inflate(R.layout.order_detail_item, null);
		
		TextView tv = (TextView)v.findViewById(R.id.order_detail_type_tv);
		tv.setText(info.CerType);
		
		TextView tv1 = (TextView)v.findViewById(R.id.order_detail_address_tv);
		// Unlike the cart screen, province and city are joined with no space between them.
		tv1.setText(info.Province.equals(info.City)? info.Province : info.Province + info.City);
		
		ThumbnailsImageView thumbnails = (ThumbnailsImageView)v.findViewById(R.id.order_detail_small_iv);
		thumbnails.getPhotoThumbnail(info.Pid);
		
		OrderCheckBox b = (OrderCheckBox)v.findViewById(R.id.order_detail_chex);
		b.SetUpdatePrice(mContext);
		b.index = position;
		b.mCount = Integer.valueOf(info.PrintsNum);
		b.printFee = Integer.valueOf(info.PrintsFee);
		// Index, count and fee must be set before updatePrice, which works from them.
		b.updatePrice();
		b.showText();
		
		return v;
	}

}
