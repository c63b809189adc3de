/*
 * Adapter that turns a list of picture records into rows showing type, picture id, collection
 * time, date, the service fee and print fee with count, plus a thumbnail fetched by picture id.
 */
package com.cynevan.xfxg.moudle.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.moudle.oem.struct.PicInfo;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailPayedAdapter extends BaseAdapter {
	
	Context mContext = null;
	List<PicInfo> mPic = null;
	
	/**
	 * Keeps the caller's list as given, so later changes to that list show up on the next redraw.
	 */
	public OrderDetailPayedAdapter(Context c,ArrayList<PicInfo> picInfos)
	{
		mContext = c;
		mPic = picInfos;
	}

	public int getCount() {
		return mPic.size();
	}

	public Object getItem(int position) {
		return mPic.get(position);
	}

	/**
	 * Ids are just positions, so they change whenever the list order changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PicInfo p = mPic.get(position);
		// Rows are inflated only when there is no recycled view; every field is set again below,
		// so a reused row never keeps another picture's text.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_payed_item, null);
		}
		((TextView)convertView.findViewById(R.id.order_detail_payed_type_tv)).setText(p.CerType);
		((TextView)convertView.findViewById(R.id.order_detail_payed_picid_tv)).setText(p.Pid);
		((TextView)convertView.findViewById(R.id.order_detail_payed_coltime_tv)).setText(p.ColTime);
		((TextView)convertView.findViewById(R.id.order_detail_payed_timeto_tv)).setText(p.InDate);
		((TextView)convertView.findViewById(R.id.order_detail_payed_colfee_tv)).setText("技术服务费:￥" + p.ColFee);
		((TextView)convertView.findViewById(R.id.order_detail_payed_printfee_tv)).setText("   冲印服务费:￥" + p.PrintsFee + "*" + p.PrintsNum);
		ThumbnailsImageView thumbnails = (ThumbnailsImageView)convertView.findViewById(R.id.order_detail_payed_small_iv);
		 // The thumbnail is requested again every time a row is bound.
		 thumbnails.getPhotoThumbnail(p.Pid);
		return convertView;
	}

}
