/*
 * Shows the photos of a paid order as read-only rows, with certificate type, photo id, collection
 * time, validity date, fees and a thumbnail. The list and context passed to the constructor are
 * held by reference, and each getView call reads one PicInfo by position.
 */
package com.cynevan.xfxg.moudle.order.adapter;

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

	public OrderDetailPayedAdapter(Context c,
			ArrayList<PicInfo> picInfos) {
		mContext = c;
		mPic = picInfos;
	}

	Context mContext = null;
	List<PicInfo> mPic = null;

	@Override
	public int getCount() {
		return mPic.size();
	}

	@Override
	public Object getItem(int position) {
		return mPic.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicInfo info = mPic.get(position);
		// The view is inflated only when there is none to recycle. Every text field and the
		// thumbnail are written again on each call, so a reused row shows no data from its
		// previous item.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_payed_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.order_detail_payed_type_tv);
		tv.setText(info.CerType);
		tv = (TextView) convertView.findViewById(R.id.order_detail_payed_picid_tv);
		tv.setText(info.Pid);
		tv = (TextView) convertView.findViewById(R.id.order_detail_payed_coltime_tv);
		tv.setText(info.ColTime);
		tv = (TextView) convertView.findViewById(R.id.order_detail_payed_timeto_tv);
		tv.setText(info.InDate);
		tv = (TextView) convertView.findViewById(R.id.order_detail_payed_colfee_tv);
		tv.setText("采集服务费:￥"+info.ColFee);
		tv = (TextView) convertView.findViewById(R.id.order_detail_payed_printfee_tv);
		// The print fee is shown as unit fee times count, not multiplied out. For example, fee 10
		// and count 2 display as "￥10*2".
		tv.setText("   冲印服务费:￥"+info.PrintsFee+"*"+info.PrintsNum);
		ThumbnailsImageView thumbnails = (ThumbnailsImageView) convertView.findViewById(R.id.order_detail_payed_small_iv);
		thumbnails.getPhotoThumbnail(info.Pid);
		return convertView;
	}

}
