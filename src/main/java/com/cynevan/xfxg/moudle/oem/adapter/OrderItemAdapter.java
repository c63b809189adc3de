/*
 * Turns a list of PicInfo records into order rows and sums the fees of the selected rows. Each row
 * shows a thumbnail, an HTML fee description and a hidden check box. setItems wraps each record in
 * an OrderItemMessage, which holds the row's check state and whether its receipt date has passed;
 * getView and formatDesc read these messages by position. Clicks on a row's thumbnail or text
 * stamp the message with the Pid, the JSON string and the order number, set it as the view's tag
 * and hand the view to the OnOrderItemListener. The paid, search and showDetail flags choose which
 * fee text formatDesc builds, and the paid flag also decides which rows getTotalMoney counts.
 */
package com.cynevan.xfxg.moudle.oem.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.moudle.oem.struct.PicInfo;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.util.ArrayList;

public class OrderItemAdapter extends BaseAdapter {
	/**
	 * Writes the row's Pid, the adapter's JSON string and the order number onto the row's message
	 * before notifying, so the listener can read them back through v.getTag(). The message is
	 * looked up by position at click time, so it reflects the current list.
	 */
	class DetailOrderListener implements OnClickListener {
		private String mPid;
		private int mPosition;

		public DetailOrderListener(String pid, int position) {
			mPid = pid;
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			OrderItemMessage msg = messages.get(mPosition);
			msg.tag = mPid;
			msg.tag2 = mJsonStr;
			msg.tag3 = mOrderno;
			v.setTag(msg);
			if (listener != null) {
				listener.OnItemClick(v, mPosition);
			}
		}
	}

	class DetailOrderLongClickListener implements OnLongClickListener {
		private String mPid;
		private int mPosition;

		public DetailOrderLongClickListener(String pid, int position) {
			mPid = pid;
			mPosition = position;
		}

		@Override
		public boolean onLongClick(View v) {
			OrderItemMessage msg = messages.get(mPosition);
			msg.tag = mPid;
			msg.tag2 = mJsonStr;
			msg.tag3 = mOrderno;
			v.setTag(msg);
			if (listener != null) {
				listener.OnItemLongClick(v, mPosition);
			}
			// Returning true consumes the long press, so a normal click is not also delivered for
			// the same touch.
			return true;
		}
	}

	class ItemClick implements OnClickListener {
		private Integer position;

		public ItemClick(Integer pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.OnItemClick(v, position);
			}
		}
	}

	/**
	 * Per-row state kept alongside the PicInfo; isCheck survives setItems by Pid, and timeout
	 * removes the row's click handlers.
	 */
	public class OrderItemMessage {
		public Boolean isCheck = false;
		public PicInfo picInfo = null;
		public String tag = "";
		public String tag2 = "";
		public String tag3 = "";
		public CheckBox cb = null;
		public boolean timeout = false;

		public OrderItemMessage() {

		}

		public OrderItemMessage(PicInfo info, boolean isCheck) {
			picInfo = info;
			this.isCheck = isCheck;
			if (isCheck && cb != null) {
				cb.performClick();
			}

			// Runs on every construction, so a row's expiry is decided once when setItems builds
			// it and is not rechecked while the row stays shown.
			isTimeout(this.picInfo.InDate);
		}

		public OrderItemMessage(PicInfo info) {
			this(info, false);
		}

		/**
		 * InDate is treated as a bare date, and appending the end of the day makes a row expire
		 * only after that whole day has passed. If parsing throws, the stack trace is printed and
		 * timeout keeps its false default.
		 */
		private void isTimeout(String date) {
			date += " 23:59:59";
			long begin;
			try {
				begin = Method.dateToMS(date);
				long dt = System.currentTimeMillis() - begin;
				if (dt > 0) {
					timeout = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface OnOrderItemListener {
		void OnItemCheckAll(View v, int pos, boolean isCheckAll);

		void OnItemChecked(View v, Boolean isCheck, int pos);

		void OnItemClick(View v, int pos);

		void OnItemLongClick(View v, int pos);
	}

	private ArrayList<OrderItemMessage> messages = new ArrayList<OrderItemMessage>();

	private OnOrderItemListener listener = null;

	private Context mContext;

	/**
	 * Starts true, so until isOrderPayed(false) is called every row counts in getTotalMoney and
	 * formatDesc uses the paid-order text.
	 */
	private Boolean mOrderPayed = true;

	private String mJsonStr = "";

	private String mAddr = "";
	/**
	 * Null until setOrderno is called; copied into each message's tag3 on a click or a check.
	 */
	private String mOrderno = null;

	private boolean search = false;

	public OrderItemAdapter(Context context) {
		super();
		mContext = context;
	}

	
	public void setOrderno(String _orderno){
		mOrderno = _orderno;
	}
	
	public void setOnOrderItemListener(OnOrderItemListener l) {
		listener = l;
	}

	public void showItemCheck(int i) {
	}

	public void isOrderPayed(Boolean b) {
		mOrderPayed = b;
	}

	public boolean isOrderPayed() {
		return mOrderPayed;
	}

	public void isCanSelecte(boolean b) {
	}

	/**
	 * Counts the timed-out rows and returns View.GONE when every row has expired, View.VISIBLE
	 * otherwise. An empty list also gives GONE, since 0 >= 0.
	 */
	public int invalidSelectAll() {
		int count = 0;
		for (final OrderItemMessage msg : messages) {
			if (msg.timeout) {
				count++;
			}
		}
		return count >= getCount() ? View.GONE : View.VISIBLE;
	}

	public Boolean isPayed(final OrderItemMessage msg) {
		return msg.picInfo.ColType.equals("1") ? true : false;
	}

	/**
	 * A shallow copy of the current messages, taken before setItems clears the list so the old
	 * check state can still be read.
	 */
	private ArrayList<OrderItemMessage> recodeCheck() {
		final ArrayList<OrderItemMessage> msgs = new ArrayList<OrderItemMessage>();
		for (final OrderItemMessage msg : messages) {
			msgs.add(msg);
		}
		return msgs;
	}

	/**
	 * Check state carries over by Pid: a record whose Pid matched a checked message in the old
	 * list starts checked, and all others start unchecked. Duplicate Pids in the new list all
	 * inherit the same state.
	 */
	public void setItems(ArrayList<PicInfo> obj) {
		final ArrayList<OrderItemMessage> msgs = recodeCheck();
		messages.clear();
		for (int i = 0; i < obj.size(); i++) {
			final PicInfo info = obj.get(i);
			messages.add(new OrderItemMessage(info, isCheck(info.Pid, msgs)));
		}
	}

	/**
	 * Returns true at the first old message with this Pid that was checked; a Pid absent from the
	 * old list gives false.
	 */
	private boolean isCheck(String pid, ArrayList<OrderItemMessage> msgs) {
		for (OrderItemMessage msg : msgs) {
			if (pid.equals(msg.picInfo.Pid) && msg.isCheck) {
				return true;
			}
		}
		return false;
	}

	public void setJsonStr(final String jsonStr) {
		mJsonStr = jsonStr;
	}

	private int formatInteger(final String s) {
		return Method.toInteger(s);
	}

	// 每组的价格
	public int getMoney(final PicInfo info) {
		// Null gives 0. For ColType "0" with a positive ColFee, the fee includes one print and
		// extra prints are charged: ColFee 10, PrintsFee 5, PrintsNum 3 gives 10 + 5 × 2 = 20, and
		// PrintsNum 0 gives just 10. Any other case charges prints only: PrintsFee 5, PrintsNum 3
		// gives 15.
		if (info == null) {
			return 0;
		}
		if (info.ColType.equals("0") && formatInteger(info.ColFee) > 0) {
			if (formatInteger(info.PrintsNum) > 0) {
				final int money = formatInteger(info.ColFee)
						+ formatInteger(info.PrintsFee)
						* (formatInteger(info.PrintsNum) - 1);
				return money;
			} else {
				return formatInteger(info.ColFee);
			}
		} else {
			final int money = formatInteger(info.PrintsFee)
					* formatInteger(info.PrintsNum);
			return money;
		}
	}

	// 计算已经选中的组
	public int getTotalMoney() {
		// When the order is marked paid, every row is counted whether or not it is checked or
		// expired; otherwise only checked rows that have not expired count.
		int m = 0;
		for (final OrderItemMessage msg : messages) {
			if ((msg.isCheck && !msg.timeout) || mOrderPayed) {
				m += getMoney(msg.picInfo);
			}
		}
		return m;
	}
	
	
	/**
	 * Ignores the paid flag, so it differs from getTotalMoney only when the order is marked paid.
	 */
	public int getTotalMoneyWithoutPayed() {
		int m = 0;
		for (final OrderItemMessage msg : messages) {
			if (msg.isCheck && !msg.timeout) {
				m += getMoney(msg.picInfo);
			}
		}
		return m;
	}
	
	
	
	
	
	
	
	/**
	 * Concatenates the JSON of each checked, unexpired row with a comma after each one, the last
	 * included; no such rows gives an empty string.
	 */
	public String getPicInfo() {
		String str = "";
		for (final OrderItemMessage msg : messages) {
			if (msg.isCheck && !msg.timeout) {
				str += msg.picInfo.toJson().toString() + ",";
			}
		}
		Log.e("单个订单的相片数据", str);
		return str;
	}

	public String getAddr() {
		return mAddr;
	}

	/**
	 * Assumes every row is 80 dp high, rounded up to whole pixels. The context must be an Activity
	 * or the cast throws.
	 */
	public int getHeight() {
		final Activity context = (Activity) mContext;
		int itemHeight = 80;
		itemHeight = (int) Math.ceil(Method.dip2pix(context, itemHeight));
		return itemHeight * getCount();
	}

	/**
	 * An empty list counts as all checked.
	 */
	public Boolean isCheckAll() {
		for (final OrderItemMessage msg : messages) {
			if (!msg.isCheck.equals(true)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Expired rows are checked too, but the totals still skip them unless the order is paid.
	 */
	public void checkedAll(Boolean isCheck) {
		for (final OrderItemMessage msg : messages) {
			msg.isCheck = isCheck;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position).picInfo;
	}

	public void searchResult(boolean b) {
		search = b;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds the row's HTML text in one of three ways: image paid but order unpaid, order unpaid,
	 * or order paid. Handlers of expired rows are set to null explicitly because a recycled view
	 * would otherwise keep the previous row's listeners.
	 */
	private void formatDesc(View view, final int position) {
		final PicInfo picInfo = (PicInfo) getItem(position);
		OrderItemMessage msg = messages.get(position);
		final TextView cert = (TextView) view
				.findViewById(R.id.order_item_cert);
		cert.setText(picInfo.CerType);
		if (!msg.timeout) {
			cert.setOnClickListener(new DetailOrderListener(picInfo.Pid,
					position));
			cert.setOnLongClickListener(new DetailOrderLongClickListener(
					picInfo.Pid, position));
		} else {
			cert.setOnClickListener(null);
			cert.setOnLongClickListener(null);
		}
		String info = "";
		String style = "";
		String overdateInfo = "";
		if (msg.timeout) {
			overdateInfo = Method.formatColorString(" (回执已过期)", "red");
		}

		if (search) {
			// The record's own ColFee is overwritten, so getMoney also sees "2" from then on.
			picInfo.ColFee = "2";
		}
		if (isPayed(messages.get(position)) && mOrderPayed == false) {

			// 图像已支付, 但是订单未支付
			if (Method.hasHz(picInfo.Pid)) {
				style = "回执有效期：" + picInfo.InDate + overdateInfo + "<br/>";
			}
			// Shows the fee as already paid unless in search mode, where the overwritten ColFee is
			// printed instead.
			String fee = isPayed(messages.get(position))
					&& search == false ? "技术服务费:(已支付)  " : ("技术服务费：  ￥"
					+ picInfo.ColFee + ".00  ");
			info = "图   像  号：" + picInfo.Pid + "<br/>处理时间："
					+ picInfo.ColTime + "<br/>" + style + fee;

			String content = "";
			if (!picInfo.PrintsNum.equals("0")) {
				content = "<br/>"
						+ Method.formatColorString("冲印服务费:", "#777777");
				// Here every print is charged: PrintsNum 3 at PrintsFee 5 shows 15.
				int price = Integer.valueOf(picInfo.PrintsNum)
						* Integer.valueOf(picInfo.PrintsFee);
				content += Method.formatColorString("  ￥" + price + ".00",
						"#ff592d");
				content += "   ";
				content += Method.formatColorString("冲印数量:", "#777777");
				content += Method.formatColorString(picInfo.PrintsNum, "#ff592d");
				info += content;
			}
		}

		// 订单未支付
		else if (mOrderPayed == false) {

			String area = picInfo.Province + "  " + picInfo.City;
			if (picInfo.Province.equals(picInfo.City)) {
				area = picInfo.Province;
			}

			if (area.length() > 0) {
				area += "<br/>";
			}
			info = area + "处理时间" + picInfo.ColTime + overdateInfo + "<br/>";

			info += Method.formatColorString("技术服务费:", "#777777");
			info += Method.formatColorString("  ￥" + picInfo.ColFee + ".00  ",
					"#ff592d");
			info += "<br/>";
			if (!picInfo.PrintsNum.equals("0")) {
				info += Method.formatColorString("冲印服务费:", "#777777");
				// One print is free, matching getMoney: PrintsNum 3 at PrintsFee 5 shows 10.
				int price = (Integer.valueOf(picInfo.PrintsNum) - 1)
						* Integer.valueOf(picInfo.PrintsFee);
				info += Method.formatColorString("  ￥" + price + ".00",
						"#ff592d");

				info += "   ";
				info += Method.formatColorString("冲印数量:", "#777777");
				info += Method.formatColorString(picInfo.PrintsNum, "#ff592d");
			}
		}

		else {
			// Number of free prints, dropped to 0 when ColFee is "0", so PrintsNum 3 at PrintsFee
			// 5 shows 10 or 15 respectively. Without showDetail only the Pid, the time and the
			// receipt line are shown.
			int freeNo = 1;
			if (Method.hasHz(picInfo.Pid)) {
				style = "回执有效期：" + picInfo.InDate + overdateInfo + "<br/>";
			}
			info = "图   像  号：" + picInfo.Pid + "<br/>处理时间："
					+ picInfo.ColTime + "<br/>" + style;

			if (showDetail) {
				info += "技术服务费:";
				String content = " ￥" + picInfo.ColFee + ".00  ";
				if (picInfo.ColFee.equals("0")) {
					content = "(已支付)  ";
					freeNo = 0;
					info += content;
				} else {
					info += content;
				}

				if (!picInfo.PrintsNum.equals("0")) {
					info += "<br/>"
							+ Method.formatColorString("冲印服务费:", "#777777");
					int price = (Integer.valueOf(picInfo.PrintsNum) - freeNo)
							* Integer.valueOf(picInfo.PrintsFee);
					info += Method.formatColorString("  ￥" + price + ".00",
							"#777777");
					info += "   ";
					info += Method.formatColorString("冲印数量:", "#777777");
					info += Method
							.formatColorString(picInfo.PrintsNum, "#777777");
				}
			}
		}
		final TextView order_item_info = (TextView) view
				.findViewById(R.id.order_item_info);
		order_item_info.setText(Method.formatHtml(info));
		if (!msg.timeout) {
			order_item_info.setOnClickListener(new DetailOrderListener(
					picInfo.Pid, position));
			order_item_info
					.setOnLongClickListener(new DetailOrderLongClickListener(
							picInfo.Pid, position));
		} else {
			order_item_info.setOnClickListener(null);
			order_item_info.setOnLongClickListener(null);
		}

	}

	
	/**
	 * Read by formatDesc only in the order-paid branch.
	 */
	private boolean showDetail = false;
	
	public void setshowDetail(boolean show){
		showDetail = show;
	}
	
	
	/**
	 * Inflates with a null parent when no view is recycled, then rebinds every part of the row,
	 * because a recycled view still carries the previous row's thumbnail, text, listeners and
	 * check state.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.order_item,
					null);
		}
		final OrderItemMessage msg = messages.get(position);
		String pid = ((PicInfo) getItem(position)).Pid;

		final ThumbnailsImageView thumbnails = (ThumbnailsImageView) view
				.findViewById(R.id.order_item_thumbnail);
		thumbnails.setPid(pid);
		thumbnails.getTemplete();
	
		if (!msg.timeout) {
			thumbnails.setOnClickListener(new DetailOrderListener(pid, position));
			thumbnails
					.setOnLongClickListener(new DetailOrderLongClickListener(
							pid, position));
		} else {
			thumbnails.setOnClickListener(null);
			thumbnails.setOnLongClickListener(null);
		}

		// 格式化描述信息
		formatDesc(view, position);
		final CheckBox cb = (CheckBox) view.findViewById(R.id.order_item_check);
		// Kept invisible yet still bound to isCheck and given a listener, so the check state stays
		// in step with the row.
		cb.setVisibility(View.INVISIBLE);
		cb.setChecked(messages.get(position).isCheck);
		cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the stored state rather than reading the box. The position is captured per
				// bind, so each rebind replaces the listener; unlike the detail listeners, this
				// one leaves tag2 as it was.
				final Boolean isCheck = !messages.get(position).isCheck;
				messages.get(position).isCheck = isCheck;

				OrderItemMessage msg = messages.get(position);
				msg.tag = pid;
				msg.tag3 = mOrderno;
				v.setTag(msg);
				if (listener != null) {
					listener.OnItemChecked(v, isCheck, position);
				}
			}
		});
		return view;
	}

}
