/*
 * Adapter for the order-management list of upload items, where each row shows a template
 * thumbnail, certificate kind, print count and fees, and a checkbox. Checkbox taps go to the
 * listener set with setOnSelectPhotoListener, passing the row position and the new state. Tapping
 * a thumbnail opens a full-screen popup preview of that picture; popupWindow and popWindowState
 * record the open preview so the owner can close it with dismissPopWindows. The context must be an
 * Activity, because the preview and getHeight cast it for pixel conversion.
 */
package com.cynevan.xfxg.moudle.order;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.util.ArrayList;

public class OrderManagerAdapter extends BaseAdapter {
	Context mContext = null;
	private ArrayList<UploadPhotoItem> items = null;
	/**
	 * Replaced on every thumbnail tap, so it only refers to the most recently opened preview.
	 */
	public PopupWindow popupWindow = null;
	public Boolean popWindowState = false;

	public OrderManagerAdapter(Context context, ArrayList<UploadPhotoItem> items) {
		this.mContext = context;
		this.items = items;

	}

	/**
	 * Only swaps the list; the caller must still tell the adapter the data changed before rows are
	 * redrawn.
	 */
	public void setItems(ArrayList<UploadPhotoItem> items) {
		this.items = items;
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
		Log.e(TAG, String.valueOf(position));
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_manager_item, null);
		}
		UploadPhotoItem item = items.get(position);

		ThumbnailsImageView photoView = (ThumbnailsImageView) convertView
				.findViewById(R.id.photo);
		
		// Hidden by default on each bind, so a recycled row does not keep the area text of an
		// earlier item.
		TextView area = (TextView) convertView.findViewById(R.id.area);
		area.setVisibility(View.GONE);
		// An item with an empty pid gets no thumbnail request and no click preview.
		if (item.pid.length() > 0) {
			photoView.setPid(item.pid);
			photoView.setOnClickListener(new preClickListener(item.pid));
			photoView.cacheFile = false;
			photoView.getPreTemplete();
			
			// The area text is shown only when Method.hasHz accepts the pid.
			if(Method.hasHz(item.pid))
			{
				area.setVisibility(View.VISIBLE);
				area.setText(item.addr);
			}
			else
				area.setVisibility(View.GONE);
		}

		TextView kindView = (TextView) convertView
				.findViewById(R.id.certification_kind);
		kindView.setText(item.cert);

		TextView punch_no = ((TextView) convertView
				.findViewById(R.id.punch_number));
		punch_no.setText("冲印数量：" + String.valueOf(item.count));

		TextView collectFeeView = (TextView) convertView
				.findViewById(R.id.text2);
		// A fee of zero or less shows the already-paid label; otherwise the amount is shown with
		// ".00" after it, so 20 becomes "￥20.00".
		if (Integer.valueOf(item.colfee) <= 0) {
			collectFeeView.setText("技术服务费：(已支付)");
		} else {
			collectFeeView.setText("技术服务费：￥" + String.valueOf(item.colfee)
					+ ".00");
		}

		CheckBox payed = (CheckBox) convertView
				.findViewById(R.id.order_manager_selector);
		// A new click handler is attached on every bind, and it takes the checkbox state the row
		// has at bind time.
		payed.setOnClickListener(new CheckBoxClick(payed, payed.isChecked(),
				position));

		TextView printFeeView = (TextView) convertView.findViewById(R.id.text3);
		// With a zero count, both the print count and the print fee lines are hidden.
		if (item.count == 0) {
			punch_no.setVisibility(View.GONE);
			printFeeView.setVisibility(View.GONE);

		} else {
			punch_no.setVisibility(View.VISIBLE);
			printFeeView.setVisibility(View.VISIBLE);
			String p;
			// Print-only items charge 5 for each print; otherwise the first print is not charged,
			// so a count of 3 gives 15 in the first case and 10 in the second.
			if (item.isOnlyPrint.equals("1")) {
				p = "冲印服务费：￥" + String.valueOf(item.count * 5) + ".00";
			} else {
				p = "冲印服务费：￥" + String.valueOf((item.count - 1) * 5) + ".00";
			}
			printFeeView.setText(p);
		}
		return convertView;
	}

	/**
	 * Keeps its own copy of the checked state, flips it on each tap, pushes it into the checkbox,
	 * and then reports the row position and the new state.
	 */
	private class CheckBoxClick implements View.OnClickListener {
		private CheckBox cb;
		private boolean isCheck;
		private int position;

		public CheckBoxClick(CheckBox cb, boolean isCheck, int position) {
			super();
			this.cb = cb;
			this.isCheck = isCheck;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			isCheck = !isCheck;
			cb.setChecked(isCheck);
			if (listener != null) {
				listener.OnSelect(position, isCheck);
			}
		}
	}

	/**
	 * 必须告诉被点击的是哪一个。 所以就需要知道是被点击的哪一个。
	 */
	public interface OnSelectPhotoListener {
		public void OnSelect(int position, boolean select);
	}

	/**
	 * 接口对象
	 */
	private OnSelectPhotoListener listener;

	/**
	 * 设置监听器
	 */
	public void setOnSelectPhotoListener(OnSelectPhotoListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds a new popup with a 400dp preview of the given pid each time it is tapped; tapping
	 * anywhere on the popup view closes it and clears popWindowState.
	 */
	private class preClickListener implements View.OnClickListener {

		String pid;

		preClickListener(String pid) {
			this.pid = pid;
		}

		@Override
		public void onClick(View v) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.pretemple_popupwindow, null);
			ThumbnailsImageView thum = (ThumbnailsImageView) view
					.findViewById(R.id.preTemple);
			thum.setPid(pid);
			thum.setSize((int) (Method.dip2pix((Activity) mContext, 400)),
					(int) (Method.dip2pix((Activity) mContext, 400)));
			thum.getPreTemplete();

			popWindowState = true;

			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindowState = false;
					popupWindow.dismiss();
				}
			});

			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Can only be called after at least one preview has been opened, because popupWindow stays
	 * null until then.
	 */
	public void dismissPopWindows() {
		popupWindow.dismiss();
		popWindowState = false;
	}
	
	 /**
	  * Rounds the pixel height of 90dp up and multiplies it by the row count; if 90dp is 270px, 10
	  * rows give 2700.
	  */
	 public int getHeight(){
         return (int) Math.ceil(Method.dip2pix((Activity) mContext,90))*getCount();
    }

	public static final String TAG = "OrderManagerAdapter";

}
