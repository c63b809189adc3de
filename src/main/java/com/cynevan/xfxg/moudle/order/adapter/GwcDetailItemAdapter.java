/*
 * Backs a shopping-cart list of photo items, binding each row's select box, punch box, quantity
 * buttons and fee labels to fields of the matching UploadPhotoItem. getView reuses or inflates a
 * row, detaches the old check listeners, restores the row from the item through setstate, then
 * attaches fresh MyCheckListener and MyButtonListener instances that write isSelect and count
 * straight into that item. Each getView call and each handled state change calls the
 * OnUpdatePriceListener, so setUpdatePriceListener must run before the list is shown. The host
 * reads totals back through calculateMoney, get_SelectItemsCount and get_punchCount.
 */
package com.cynevan.xfxg.moudle.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.clazz.UploadPhotoItem;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.widget.Interface.OnUpdatePriceListener;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.util.ArrayList;

public class GwcDetailItemAdapter extends BaseAdapter {
	public GwcDetailItemAdapter(Context context) {
		this.mContext = context;
		adapter = this;
	}

	/**
	 * Empties the held list in place, which also empties it for any other holder of the same list
	 * object, then drops the reference.
	 */
	public void clear() {
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	/**
	 * The old list is cleared in place before the swap, so passing the list already held here
	 * empties it; notifyDataSetChanged then makes the ListView rebind every row.
	 */
	public void setItems(ArrayList<UploadPhotoItem> _items) {
		items.clear();
		items = _items;
		notifyDataSetChanged();
	}

	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 before any setItems call.
	 */
	private ArrayList<UploadPhotoItem> items = new ArrayList<UploadPhotoItem>();
	protected GwcDetailItemAdapter adapter;
	/**
	 * Stays null until setUpdatePriceListener; getView and both inner listeners call update() on
	 * it without a null check.
	 */
	private OnUpdatePriceListener updatePriceListener = null;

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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gwc_item, null);
		}
		UploadPhotoItem item = items.get(position);
		CheckBox radio_btn = (CheckBox) convertView.findViewById(R.id.radio_btn);
		CheckBox order_detail_chbox = (CheckBox) convertView.findViewById(R.id.order_detail_chbox);
		Button btn_minus = (Button) convertView.findViewById(R.id.btn_minus);
		Button btn_add = (Button) convertView.findViewById(R.id.btn_add);
		TextView colFee = (TextView) convertView.findViewById(R.id.order_detail_item_colfee);
		TextView count_TV = (TextView) convertView.findViewById(R.id.gwc_count_tv);
		TextView punch_fee_TV = (TextView) convertView
				.findViewById(R.id.punch_fee);
		TextView order_detail_type_tv = (TextView) convertView.findViewById(R.id.order_detail_type_tv);
		TextView order_detail_address_tv = (TextView) convertView.findViewById(R.id.order_detail_address_tv);
		ThumbnailsImageView order_detail_small_iv = (ThumbnailsImageView) convertView
				.findViewById(R.id.order_detail_small_iv);
		
		// Hidden first because a recycled row may still show the previous item's address; it is
		// shown again only when the pid is non-empty and Method.hasHz accepts it.
		order_detail_address_tv.setVisibility(View.GONE);
		if (item.pid.length() > 0) {
			order_detail_small_iv.setPid(item.pid);
			order_detail_small_iv.getPreTemplete();
			order_detail_small_iv.cacheFile = false;
			if(Method.hasHz(item.pid)){
				order_detail_address_tv.setVisibility(View.VISIBLE);
				order_detail_address_tv.setText(item.addr);
			}else {
				order_detail_address_tv.setVisibility(View.GONE);
			}
			
		}

		order_detail_type_tv.setText(item.cert);
		// Listeners are detached before setstate calls setChecked, otherwise the listener left on
		// a recycled row would fire for its old item and rewrite that item's isSelect or count.
		radio_btn.setOnCheckedChangeListener(null);
		order_detail_chbox.setOnCheckedChangeListener(null);
		setstate(position, radio_btn, order_detail_chbox, btn_minus, btn_add,
				count_TV, punch_fee_TV);

		MyButtonListener myButtonListener = new MyButtonListener(convertView, position);
		MyCheckListener myCheckListener = new MyCheckListener(convertView, position);
		radio_btn.setOnCheckedChangeListener(myCheckListener);
		order_detail_chbox.setOnCheckedChangeListener(myCheckListener);
		btn_add.setOnClickListener(myButtonListener);
		btn_minus.setOnClickListener(myButtonListener);
		// Runs on every bind, so the host's price refresh happens even when nothing changed.
		updatePriceListener.update();

		// The fee always gets a fixed ".00" suffix, e.g. colfee 8 gives "技术服务费:￥8.00".
		String colFeeString = "技术服务费:￥" + item.colfee + ".00";
		colFee.setText(colFeeString);

		return convertView;
	}

	public int getHeight() {
		// Assumes every row is 120dp high and that mContext is an Activity; e.g. where 120dp is
		// 360px, 4 items give 1440.
		return (int) Math.ceil((double) Method.dip2pix((Activity) mContext, 120)) * getCount();
	}

	/**
	 * Restores a row from its item: selected with count above 0 shows the quantity controls and
	 * punch fee, selected with count 0 hides them, and unselected also forces the item's count to
	 * 0.
	 */
	private void setstate(int position, CheckBox radio_btn,
			CheckBox order_detail_chbox, Button btn_minus, Button btn_add,
			TextView count_TV, TextView punch_fee_TV) {
		if (items.get(position).isSelect == 1) {
			radio_btn.setChecked(true);
			order_detail_chbox.setClickable(true);
			if (items.get(position).count > 0) {
				order_detail_chbox.setChecked(true);
				count_TV.setText(String.valueOf(items.get(position).count));
				count_TV.setVisibility(View.VISIBLE);
				btn_minus.setVisibility(View.VISIBLE);
				btn_add.setVisibility(View.VISIBLE);
				punch_fee_TV.setVisibility(View.VISIBLE);
				btn_minus.setClickable(true);
				btn_add.setClickable(true);
				
				// The first punch is free and each extra one costs 5, so count 3 shows "￥10.00".
				String PunchFeeString = "￥" + (items.get(position).count - 1)* 5+ ".00";
				punch_fee_TV.setText(PunchFeeString);
			} else {
				order_detail_chbox.setChecked(false);
				count_TV.setVisibility(View.INVISIBLE);
				btn_minus.setVisibility(View.INVISIBLE);
				btn_add.setVisibility(View.INVISIBLE);
				punch_fee_TV.setVisibility(View.INVISIBLE);
			}

		} else {
			radio_btn.setChecked(false);
			// An unselected item loses its punch count, so reselecting it later starts with the
			// punch box unchecked.
			items.get(position).count = 0;
			order_detail_chbox.setChecked(false);
			order_detail_chbox.setClickable(false);
			btn_minus.setVisibility(View.INVISIBLE);
			btn_add.setVisibility(View.INVISIBLE);
			count_TV.setVisibility(View.INVISIBLE);
			punch_fee_TV.setVisibility(View.INVISIBLE);
		}
	}

	public void setUpdatePriceListener(OnUpdatePriceListener updatePriceListener) {
		this.updatePriceListener = updatePriceListener;
	}

	/**
	 * 计算金额
	 * 
	 * @return
	 */
	public int calculateMoney() {
		// For each selected item, an only-print item adds count × PRINTS_FEE. Any other item adds
		// count × PRINTS_FEE plus colfee, or 8 if colfee is negative, then takes one PRINTS_FEE
		// back when count is above 0. E.g. count 3, PRINTS_FEE 5, colfee 10 gives 15 + 10 − 5 =
		// 20. Only-print with count 3 gives 15. isOnlyPrint must be non-null.
		int money = 0;
		for (UploadPhotoItem item : items) {
			if (item.isSelect == 1) {
				Integer count = item.count;
				if (item.isOnlyPrint.equals("1")) {
					money += (count * item.PRINTS_FEE);
				} else {
					money += (count * item.PRINTS_FEE) + ((item.colfee >= 0 ? item.colfee : 8));
					if (count > 0) {
						money -= item.PRINTS_FEE;
					}
				}
			}
		}
		return money;
	}

	/**
	 * Returns the live list, so changes by the caller show up in the adapter.
	 */
	public ArrayList<UploadPhotoItem> getItems() {
		return items;
	}

	/**
	 * 获取选择的个数
	 * 
	 * @return
	 */
	public int get_SelectItemsCount() {
		int count = 0;
		for (UploadPhotoItem item : items) {
			if (item.isSelect == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Counts selected items whose punch count is above 0.
	 */
	public int get_punchCount() {
		int count = 0;
		for (UploadPhotoItem item : items) {
			if (item.isSelect == 1) {
				if (item.count > 0) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * One instance serves both check boxes of a row, choosing the branch by view id; it captures
	 * the row's views and the item at construction, so it must be replaced whenever the row is
	 * rebound.
	 */
	class MyCheckListener implements CompoundButton.OnCheckedChangeListener {
		View view = null;
		UploadPhotoItem item = null;
		CheckBox radio_btn = null;
		CheckBox order_detail_chbox = null;
		Button add_btn = null;
		Button minus_btn = null;
		TextView count_TV = null;
		TextView punch_fee_TV = null;
		int mPosition = -1;

		public MyCheckListener(View view, int position) {
			this.view = view;
			item = items.get(position);
			minus_btn = (Button) view.findViewById(R.id.btn_minus);
			add_btn = (Button) view.findViewById(R.id.btn_add);
			count_TV = (TextView) view.findViewById(R.id.gwc_count_tv);
			punch_fee_TV = (TextView) view.findViewById(R.id.punch_fee);
			radio_btn = (CheckBox) view.findViewById(R.id.radio_btn);
			order_detail_chbox = (CheckBox) view
					.findViewById(R.id.order_detail_chbox);
			mPosition = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			CheckBox cBox = (CheckBox) buttonView;
			switch (cBox.getId()) {
			case R.id.radio_btn: // 选择框
				item.isSelect = cBox.isChecked() ? 1 : 0;
				// Mirrors the selection into PhotoManager's list at the same position, but only
				// when that list is non-empty; this relies on both lists sharing positions.
				if (PhotoManager.instance().getItems().size() > 0) {
					PhotoManager.instance().getItems().get(mPosition).isSelect = item.isSelect;
					System.out.println("PhotoManager>0");
				} else {
					System.out.println("PhotoManager<0");
				}
				if (cBox.isChecked()) {
					order_detail_chbox.setClickable(true);
					if (item.count > 0) {
						order_detail_chbox.setChecked(true);
						count_TV.setText(String.valueOf(item.count));
						count_TV.setVisibility(View.VISIBLE);
						minus_btn.setVisibility(View.VISIBLE);
						add_btn.setVisibility(View.VISIBLE);
						punch_fee_TV.setVisibility(View.VISIBLE);
						String colFeeString = "￥" + (item.count - 1) * 5 + ".00";
						punch_fee_TV.setText(colFeeString);
					} else {
						order_detail_chbox.setChecked(false);
						count_TV.setVisibility(View.INVISIBLE);
						minus_btn.setVisibility(View.INVISIBLE);
						add_btn.setVisibility(View.INVISIBLE);
						punch_fee_TV.setVisibility(View.INVISIBLE);
					}

				} else {
					order_detail_chbox.setClickable(false);
					// This listener is also attached to the punch box, so if that box was checked
					// this call re-enters onCheckedChanged through the punch branch, and update()
					// runs twice.
					order_detail_chbox.setChecked(false);
					item.count = 0;
					count_TV.setVisibility(View.INVISIBLE);
					minus_btn.setVisibility(View.INVISIBLE);
					add_btn.setVisibility(View.INVISIBLE);
					punch_fee_TV.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.order_detail_chbox: // 打孔选择框
				if (cBox.isChecked()) {
					add_btn.setVisibility(View.VISIBLE);
					minus_btn.setVisibility(View.VISIBLE);
					count_TV.setVisibility(View.VISIBLE);
					punch_fee_TV.setVisibility(View.VISIBLE);
					add_btn.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.shop_add_bg));
					minus_btn.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.shop_minus_bg));
					add_btn.setClickable(true);
					minus_btn.setClickable(true);
					// Checking the punch box always restarts the count at 1, which shows a punch
					// fee of "￥0.00".
					item.count = 1;
					count_TV.setText(String.valueOf(item.count));
					String feeString = "￥" + (item.count - 1) * 5 + ".00";
					punch_fee_TV.setText(feeString);
					punch_fee_TV.setVisibility(View.VISIBLE);
				} else {
					add_btn.setVisibility(View.INVISIBLE);
					minus_btn.setVisibility(View.INVISIBLE);
					count_TV.setVisibility(View.INVISIBLE);
					punch_fee_TV.setVisibility(View.INVISIBLE);

					add_btn.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.shop_03));
					minus_btn.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.shop_03));
					add_btn.setClickable(false);
					minus_btn.setClickable(false);
					count_TV.setText("0");
					punch_fee_TV.setVisibility(View.INVISIBLE);
					// Unchecking the punch box clears the count, so get_punchCount no longer
					// counts this item.
					item.count = 0;
					count_TV.setText(String.valueOf(item.count));
				}
				break;
			}
			updatePriceListener.update();
		}
	}

	/**
	 * Steps the item's count with the plus and minus buttons. Minus never goes below 1, while plus
	 * has no upper bound.
	 */
	class MyButtonListener implements View.OnClickListener {
		View view = null;
		UploadPhotoItem item = null;
		Button add_btn = null;
		Button minus_btn = null;
		TextView count_TV = null;
		TextView punch_fee_TV = null;

		public MyButtonListener(View view, int position) {
			this.view = view;
			item = items.get(position);
			count_TV = (TextView) view.findViewById(R.id.gwc_count_tv);
			punch_fee_TV = (TextView) view.findViewById(R.id.punch_fee);
			minus_btn = (Button) view.findViewById(R.id.btn_minus);
			add_btn = (Button) view.findViewById(R.id.btn_add);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_minus:
				// At count 1 the minus button is greyed and the method returns early, skipping the
				// price update.
				if (item.count <= 1) {
					minus_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shop_03));
					return;
				}
				item.count--;
				// E.g. stepping from 3 to 2 shows "￥5.00".
				String feeString2 = "￥" + (item.count - 1) * 5 + ".00";
				punch_fee_TV.setText(feeString2);
				count_TV.setText(String.valueOf(item.count));
				break;
			case R.id.btn_add:
				item.count++;
				// Restores the minus button's active background, which a minus press at count 1
				// may have greyed.
				minus_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shop_minus_bg));
				String feeString1 = "￥" + (item.count - 1) * 5 + ".00";
				punch_fee_TV.setText(feeString1);
				count_TV.setText(String.valueOf(item.count));
				break;
			}
			updatePriceListener.update();
		}

	}
}
