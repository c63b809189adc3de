/*
 * Feeds a ListView where each row is one order, and each row embeds its own ListView driven by an
 * OrderItemAdapter built from that order's picInfos. Two lists are kept in step: messages holds
 * the order wrappers and adapters holds the item adapters, paired by index. Orders are matched by
 * Orderno, and new ones are put at the front. getView binds the header, the paid or unpaid layout
 * and a row checkbox, and forwards item events to one outer listener. getPicInfo, the money totals
 * and the check-all methods combine results from every item adapter.
 */
package com.cynevan.xfxg.moudle.oem.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.moudle.oem.struct.Order;
import com.cynevan.xfxg.moudle.user.AddressInfo;
import com.cynevan.xfxg.moudle.utility.AddressAssist;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter{
	
	private Context mContext = null;
	
	/**
	 * Index i of messages and index i of adapters belong to the same order; getView reads both
	 * with the row position.
	 */
	private List<OrderMessage> messages;
	private List<OrderItemAdapter> adapters;
	
	private OrderItemAdapter.OnOrderItemListener listener;
	
	/**
	 * Cached result of the last check-all state, written by ischeckAll and checkAll and toggled
	 * through autoCheck.
	 */
	private Boolean mCheckAll = false;
	//支付订单的编号与PID
	public String payOrderInfo = "";
	public String payedOrderInfo = "";
	private String mTitle = null;
	/**
	 * Extra height in pixels that setListViewHeight adds to the inner list of an unpaid order,
	 * leaving room for its pay layout.
	 */
	public int payOffset = 0;
	
	private boolean showMoney = true;
	private boolean showDetail = false;
	
	public OrderAdapter(Context context) {
		mContext = context;
		messages = new ArrayList<OrderMessage>();
		adapters = new ArrayList<>();
	}
	
	//插入或是刷新一个数据
	public void setData(Object data) {
		// An existing order with the same Orderno is removed from both lists and inserted again,
		// so a refreshed order moves to position 0.
		int index = getObjectPos(data);
		if(index != -1) {
			messages.remove(index);	
			adapters.remove(index);
		}
		
		insertData(data);
		notifyDataSetChanged();
	}
	
	//清除所有项
	public void clearItems() {
		// Only messages is emptied; adapters is cleared separately by clearOrderItemAdapter, and
		// getView pairs the two lists by index.
		messages.clear();	
	}
	
	public void clearOrderItemAdapter() {
		adapters.clear();	
	}
	
	/**
	 * Empties messages, then adds the given order at index 0 and a new item adapter at the front
	 * of adapters.
	 */
	public void set_Data(Object data) {
		messages.clear();
		insertData(data);	
		notifyDataSetChanged();
	}
	
	public int get_Items_size() {
		return messages.size();
	}
	
	public void titleText(String title) {
		// When set, this colored title replaces the order number and picture count in every row
		// header.
		mTitle = Method.formatColorString(title, "#323232");
	}
	public void setShowMoney(Boolean show) {
		showMoney = show;
	}
	public Boolean isShowMoney() {
		return showMoney;
	}
	
	public boolean isShowDetail() {
		return showDetail;
	}

	public void setShowDetail(boolean showDetail) {
		this.showDetail = showDetail;
	}
	
	//从最前端插入
	private void insertData(Object data) {
		// data must be an Order, because the cast below reads its picInfos.
		messages.add(0, new OrderMessage(data));
		OrderItemAdapter adapter = new OrderItemAdapter(mContext);
		
		adapter.setItems(((Order)data).picInfos);
		adapters.add(0, adapter);
		notifyDataSetChanged();
	}
	
	public void updateInfo(Order order) {
		for (int i = 0; i < messages.size(); i++) {
			OrderMessage message = messages.get(i);
			Order odr = (Order)message.object;
			// A match keeps its position and its existing item adapter, and only that adapter's
			// items are refreshed. An unknown Orderno changes nothing, but the list is still
			// notified.
			if(odr.Orderno.equals(order.Orderno)) {
				message.object = order;
				adapters.get(i).setItems(order.picInfos);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	//已存在则替换，否则插入
	public void updateData(Object data) {	
		int index = getObjectPos(data);
		if(index != -1) {
			// The replace branch does not call notifyDataSetChanged itself, while the insert
			// branch does through insertData.
			messages.set(index, new OrderMessage(data));
			
			OrderItemAdapter adapter = new OrderItemAdapter(mContext);
			adapter.setItems(((Order)data).picInfos);
			adapters.set(index, adapter);
		} else {
			insertData(data);
		}
	}
	
	private int getObjectPos(Object obj) {
		OrderMessage msg;
		for(int i = 0; i < messages.size(); i++) {
			msg = messages.get(i);
			// Both orders are compared by Orderno with equals, so each stored order needs a
			// non-null Orderno.
			if(((Order)msg.object).Orderno.equals(((Order)obj).Orderno)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Joins the picture fragments of every order that has selected pictures and wraps them with
	 * one address header. The last character of the joined text is dropped, so each fragment is
	 * expected to end with a separator.
	 */
	public String getPicInfo() {
		String result = "";
		String addr = "";
		
		int count = 0;
		Boolean checkAll = false;
		for (int i = 0; i < adapters.size(); i++) {
			OrderItemAdapter adapter = adapters.get(i);
			String tmp = adapter.getPicInfo();
			if(tmp.length() > 0) {
				count++;
				Order order = getOrder(i);
				
				//选中了整个订单，只计算一份邮费费用
				checkAll = adapter.isCheckAll();
				// checkAll holds the state of the most recent order with a selection. Only the
				// first such order, when fully checked, uses its own header from getAddr().
				if(count <= 1 && checkAll) {
					addr = order.getAddr();
				} else {
					addr = order.getAddr(order.PayStatus, "");
				}
				result += tmp;
			}
		}
		//多个订单,或选中的订单不是整个订单,则需要加运费
		if(count > 1 || !checkAll) {
			AddressInfo addressInfo = new AddressSQLHelper(mContext).getFirstAddress();
			
			if(addressInfo != null) {
				addr = Order.formatOrderHead(addressInfo.Province, addressInfo.City, addressInfo.Street, addressInfo.ManName, addressInfo.PhoneNum, 
						addressInfo.postalcode, "", "0", "", "",
						AddressAssist.getAddressPostFee(addressInfo.Province));
			} else {
				addr = Order.formatOrderHead("", "", "", "", "", "", "", "0", "", "", 0);
			}

		}
			
		// With fragments "a,b," the result holds PicInfo:[a,b]; with no fragments it holds
		// PicInfo:[].
		result = "{"+ addr + "," + PIC_INFO + ":[" + (result.length() > 0 ? result.substring(0, result.length()-1) : "") + "]}";
		Log.e("新订单数据", result);
		return result;
	}
	
	public void setOnOrderItemListener(OrderItemAdapter.OnOrderItemListener itemListener) {
		listener = itemListener;
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}
	
	/**
	 * Sums the totals reported by each item adapter, in whatever integer unit they return.
	 */
	public int getTotalMoney() {
		int result = 0;
		for (OrderItemAdapter adapter : adapters) {
			result += adapter.getTotalMoney();
		}
		return result;
	}
	
	public int getTotalMoneyWithoutPayed() {
		int result = 0;
		for (OrderItemAdapter adapter : adapters) {
			result += adapter.getTotalMoneyWithoutPayed();
		}
		return result;
	}
	
	public Boolean ischeckAll() {
		// With no adapters the loop never runs, so the result is true.
		Boolean result = true;
		for (OrderItemAdapter adapter : adapters) {
			if(!adapter.isCheckAll()) {
				result = false;
				break;
			}
		}
		mCheckAll = result;
		return result;
	}
	
	public Boolean autoCheck() {
		// With no adapters, mCheckAll is not written inside checkAll, so the old value is returned
		// unchanged.
		checkAll(!mCheckAll);
		return mCheckAll;
	}
	
	public void checkAll(Boolean checkAll) {
		for (OrderItemAdapter adapter : adapters) {
			adapter.checkedAll(checkAll);
			mCheckAll = checkAll;
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private Order getOrder(Integer position) {
		return (Order)messages.get(position).object;
	}
	
	private String getOrderno(Integer position) {
		Order order = getOrder(position);
		return order.Orderno;
	}
	
	private String getPidCount(Integer position) {
		return "共"+ getOrder(position).picInfos.size() + "张";
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Reused rows are rebound completely, including the listener and the checkbox state.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.query_order_list_item, null);
		}
		final Order order = getOrder(position);
		TextView orderNoTV = (TextView)convertView.findViewById(R.id.query_order_list_caption_pid);
		String title = "";
		if(mTitle != null) {
			title = mTitle;
		} else {
			title = getOrderno(position) + "   " + getPidCount(Integer.valueOf(position));
		}
		orderNoTV.setText(Method.formatHtml(title));
		
		final TextView total = (TextView)convertView.findViewById(R.id.query_order_list_total);
		final CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.query_order_list_check_all);
		final OrderItemAdapter adapter = adapters.get(position);
		ListView listview = (ListView)convertView.findViewById(R.id.detail_order_list);
		adapter.setshowDetail(showDetail);
		// A new listener is installed on each bind. It forwards events to the outer listener, and
		// OnItemChecked also syncs the row checkbox with the item adapter.
		adapter.setOnOrderItemListener(new OrderItemAdapter.OnOrderItemListener() {				
			@Override
			public void OnItemClick(View v, int position) {
				if(listener != null) {
					listener.OnItemClick(v, position);
				}
			}
			
			@Override
			public void OnItemChecked(View v, Boolean isCheck, int position) {
				if(listener != null) {
					listener.OnItemChecked(v, isCheck, position);
				}
				
				checkBox.setChecked(adapter.isCheckAll());
			}

			@Override
			public void OnItemCheckAll(View v, int position, boolean check) {
				if(listener != null) {
					listener.OnItemCheckAll(v, position, check);
				}
			}

			@Override
			public void OnItemLongClick(View v, int position) {
				if(listener != null) {
					listener.OnItemLongClick(v, position);
				}
			}
		});
		LinearLayout payLayout = (LinearLayout)convertView.findViewById(R.id.query_order_list_not_pay_layout);
		adapter.setOrderno(getOrderno(position));
		if (!isPayed(order)) {//未支付
			payLayout.setVisibility(View.VISIBLE);
			total.setVisibility(View.GONE);
			adapter.isOrderPayed(false);//为了在OrderItemAdapter里进行配置
			// The order needs at least one picture, because the first picture's Channel decides
			// the search-result mode.
			adapter.searchResult(order.picInfos.get(0).Channel.equals("other"));
			// The VISIBLE set above is replaced by the value that invalidSelectAll returns.
			payLayout.setVisibility(adapter.invalidSelectAll());
		}else {//已支付
			payLayout.setVisibility(View.GONE);	
			if(showMoney) {
				total.setVisibility(View.VISIBLE);
			}else {
				total.setVisibility(View.GONE);
			}
			adapter.isOrderPayed(true);
			adapter.isCanSelecte(false);
			adapter.searchResult(order.picInfos.get(0).Channel.equals("other"));
			total.setText(Method.formatHtml("总共： " + Method.formatColorString(order.Totalmoney + "元", "#ff592d") ));
		}
		adapter.setJsonStr(order.toJsonString());
		listview.setAdapter(adapter);
		
		setListViewHeight(listview, adapter);
		checkBox.setChecked(adapter.isCheckAll());
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.checkedAll(checkBox.isChecked());
				// The tag carries the Orderno, so the outer listener can tell which order was
				// toggled.
				v.setTag(getOrderno(position));
				if(listener != null) {
					listener.OnItemCheckAll(v, position, checkBox.isChecked());
				}
			}
		});
		return convertView;
	}
	
	private boolean isPayed(Order order) {
		// A PayStatus of "0" means unpaid; any other value counts as paid.
		return !order.PayStatus.equals("0");
	}
	
	/**
	 * listview的高度只计算订单里图片的高度以及分割线，
	 * 未付款的订单再加上payOffset
	 * @param lv
	 * @param adapter
	 */
	public void setListViewHeight(ListView lv, OrderItemAdapter adapter) {
        int totalHeight = 0;
        totalHeight = adapter.getHeight();
        if(!adapter.isOrderPayed()) {
        	totalHeight += payOffset;
        }
 
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // For example, an item height of 600 with payOffset 80 for an unpaid order, and three
        // items with a divider of 2, gives 600 + 80 + 2 × 2 = 684.
        params.height = totalHeight + (lv.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        lv.setLayoutParams(params);
    }

	private static final String PIC_INFO = "PicInfo";
	/**
	 * Wraps one Order as an Object. isChecked is never assigned here.
	 */
	public class OrderMessage {
		public Object object;
		public Boolean isChecked;
		
		public OrderMessage(Object obj) {
			object = obj;
		}
	}
}
