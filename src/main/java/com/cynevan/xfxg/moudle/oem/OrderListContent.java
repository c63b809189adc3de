/*
 * Shows a user's orders as two switchable lists, unpaid and paid, inside a layout view that must
 * be hosted by an Activity. Tab buttons and pull-to-refresh call OrderBussinessAPI, which reports
 * back through onRequest, OnFinish and OnFatal on this same view. Those callbacks move onto the UI
 * thread, manage the shared progress dialog and fill the two adapters. Item callbacks keep the
 * select-all box, the pay panel total and the list of checked order numbers in step, and that list
 * is later handed to the pay screen. The nested DownloadListener handles a separate kind of
 * response, decoding base64 image data into files.
 */
package com.cynevan.xfxg.moudle.oem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Base64;
import com.cynevan.baselib.method.Method;
import com.cynevan.baselib.utils.ImageTools;
import com.cynevan.baselib.widget.RefreshList;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.moudle.oem.adapter.OrderAdapter;
import com.cynevan.xfxg.moudle.oem.adapter.OrderItemAdapter;
import com.cynevan.xfxg.moudle.oem.struct.Order;
import com.cynevan.xfxg.moudle.order.OrderDetailActivity;
import com.cynevan.xfxg.moudle.order.OrderDetailPayedActivity;
import com.cynevan.xfxg.moudle.photo.camera.ServerItemActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.pay.PayCenterActivity;
import com.cynevan.xfxg.widget.PayPanel;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListContent extends LinearLayout implements View.OnClickListener,PayPanel.OnGotoPayListener,BasicWebServiceAPI.OnRequestListener,RefreshList.OnRefreshListener{
	public static String fIMIE ="IMIE";
	public static String fUid ="Uid";
	public static String fHasNext ="HasNext";
	public static String fCursor ="Cursor";
	/**
	 * Key of the order array in a list response; when it is absent, displayNotPayOrder hides the
	 * list and shows the empty background instead.
	 */
	public static String fOrderList ="OrderListResultObj";
	
	private Button order_list_not_pay = null;
	private Button order_list_payed = null;
	/**
	 * Starts true, so gotoNotPay does nothing until gotoPayed has run at least once.
	 */
	private boolean mPaySelected = true; // 当前是否选中待支付列表
	private RefreshList mPayOrderListView = null;
	private RefreshList mPayedOrderListView = null;
	private CheckBox mSelectAll = null;	
    private LinearLayout default_bg = null;
    private Button refreshList = null;
    private OrderBussinessAPI api = null;
	private ProgressDialog dialog = null;
    private PayPanel mPayPanel = null;
	private PopupWindow popWindow=null;


	/**
	 * Field initializers run after the super constructor, so getContext() already returns the
	 * context here.
	 */
	OrderAdapter payedAdapter = new OrderAdapter(getContext());
	OrderAdapter payAdapter = new OrderAdapter(getContext());
	
	private LinearLayout go_upload_photo = null;
	private Activity mActivity = null;
    /**
     * The context is cast to Activity here and again in every callback, so any other Context type
     * fails with ClassCastException.
     */
    public OrderListContent(Context context,AttributeSet attrs) {
    	super(context,attrs);
    	
    	mActivity = (Activity)context;
    	setupView();
	} 
    
	public OrderListContent(Context context) {
		this(context,null);
	}
	
	/**
	 * The layout is inflated without a parent and then added. That is why the later
	 * this.findViewById calls can find the same children as view.findViewById. The API is created
	 * with this view as its listener, so every list, delete and failure result comes back through
	 * OnFinish or OnFatal.
	 */
	private void setupView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.order_list_content, null);
		addView(view);
		order_list_not_pay = (Button) view.findViewById(R.id.order_list_not_pay);
		order_list_payed = (Button)view.findViewById(R.id.order_list_payed);
		order_list_not_pay.setOnClickListener(this);
		order_list_payed.setOnClickListener(this);		
		mPayOrderListView = (RefreshList) view.findViewById(R.id.order_list_not_pay_order_list);
		mPayOrderListView.setonRefreshListener(this);
		mPayedOrderListView = (RefreshList) view.findViewById(R.id.order_list_payed_order_list);
		mPayedOrderListView.setonRefreshListener(this);
		mSelectAll = (CheckBox) findViewById(R.id.order_list_select_all);
		mSelectAll.setOnClickListener(this);
		mSelectAll.setVisibility(View.GONE);
		default_bg = (LinearLayout) findViewById(R.id.order_list_default_bg);
		refreshList = (Button) findViewById(R.id.order_list_refresh_list);
		refreshList.setOnClickListener(this);
		go_upload_photo = (LinearLayout) findViewById(R.id.go_upload_photo);
		go_upload_photo.setOnClickListener(this);
		mPayPanel = (PayPanel)findViewById(R.id.order_list_total_price_pay);
		mPayPanel.setButtonBG(R.drawable.start_upload_goto_pay_bg);
		mPayPanel.setOnGotoPayListener(this);	
		// The cast holds only while the pay panel's parent in the layout is a RelativeLayout.
		RelativeLayout.LayoutParams layoutpara=(RelativeLayout.LayoutParams)mPayPanel.getLayoutParams();
		layoutpara.rightMargin=10;
		mPayPanel.setLayoutParams(layoutpara);
		api = new OrderBussinessAPI(getContext(), this);
		dialog = Method.createProgressDialog(getContext(), "刷新中，请稍候...");
	}
	
	public void onClick(View v) {
		int view_id = v.getId();
		switch (view_id) {
		case R.id.order_list_not_pay:
			gotoNotPay();
			break;
		case R.id.order_list_payed:
			gotoPayed();
			break;
		case R.id.go_upload_photo:
		{
			Intent intent_01 = new Intent();
			intent_01.setClass(mActivity, ServerItemActivity.class);
			// The result for request code 258 goes to the hosting activity's onActivityResult, not
			// to this view.
			mActivity.startActivityForResult(intent_01,258);		
		}
			break;
		case R.id.order_list_refresh_list:
			refreshOrderList();
			break;
		case R.id.order_list_select_all:
			// Whatever autoCheck returns becomes the box state, and then the panel total is
			// recomputed from the new selection.
			mSelectAll.setChecked(payAdapter.autoCheck());
			updatePayPanel();
			break;
		default:
			break;
		}
	}

	public void onResume() {
	}

	/**
	 * Acts only when the paid tab is showing. If the unpaid adapter is empty, it shows the empty
	 * background and requests cursor 0. Otherwise it shows the cached list without a network call.
	 */
	private void gotoNotPay() {
		if (!mPaySelected) {
			int notPaySelectedbg = R.drawable.collect_order_list_left_button_bg_selected;
			int notPaybg = R.drawable.collect_order_list_right_button_bg;
			order_list_not_pay.setBackgroundResource(notPaySelectedbg);
			order_list_payed.setBackgroundResource(notPaybg);
			mPayOrderListView.setVisibility(View.VISIBLE);
			mPayedOrderListView.setVisibility(View.GONE);
			updatePayPanel();		
	    	if(payAdapter.getCount() <= 0){
	    		default_bg.setVisibility(View.VISIBLE);
	    		mPayOrderListView.setVisibility(View.GONE);
	    		api.getNotPayOrder(0);
	    	}else{
	    		default_bg.setVisibility(View.GONE);
	    		mPayOrderListView.setVisibility(View.VISIBLE);	
	    	}
 			mPaySelected = true;
		}
	}
	/**
	 * Mirror of gotoNotPay for the paid tab. It also hides the pay panel, because the panel's
	 * total comes only from the unpaid adapter.
	 */
	private void gotoPayed() {
		if (mPaySelected) {
			int payedSelectedbg = R.drawable.collect_order_list_left_button_bg;
			int payedbg = R.drawable.collect_order_list_right_button_bg_selected;
			order_list_not_pay.setBackgroundResource(payedSelectedbg);
			order_list_payed.setBackgroundResource(payedbg);
			
			mPayOrderListView.setVisibility(View.GONE);
			mPayedOrderListView.setVisibility(View.VISIBLE);
			mPayPanel.setVisibility(View.GONE);
	    	if(payedAdapter.getCount() <= 0){
	    		default_bg.setVisibility(View.VISIBLE);
	    		mPayedOrderListView.setVisibility(View.GONE);
	    		
	    		api.getPayedOrder(0);
	    	}else{
	    		default_bg.setVisibility(View.GONE);
	    		mPayedOrderListView.setVisibility(View.VISIBLE);	
	    	}	
			mPaySelected = false;
		}	
	}
	
	/**
	 * Reloads whichever tab is current, always from cursor 0.
	 */
	public void refreshOrderList(){
		if(!mPaySelected)
			api.getPayedOrder(0);
		else
			api.getNotPayOrder(0);
	}
		
	
	public void getPayOrder(){
		api.getNotPayOrder(0);
	}
	
	public void updatePayPanel(){
		// For example, a money value of 30 shows "小计：30元" with "30元" coloured #ff592d. A value of
		// 0 or less hides the panel.
		int money = payAdapter.getTotalMoneyWithoutPayed();
		if(money > 0){
        	mPayPanel.setVisibility(View.VISIBLE);
        	mPayPanel.total_prices_view.setText(Method.formatHtml("小计："+Method.formatColorString(money+"元", "#ff592d")));
        	
        }else
        	mPayPanel.setVisibility(View.GONE);	
	}

	/**
	 * Returns a View visibility constant such as VISIBLE or GONE, not a boolean.
	 */
	public int isShowPayPanel(){
		return mPayPanel.getVisibility();
	}
	public void hidePayPanel(){
		mPayPanel.setVisibility(View.GONE);
		// Hiding the panel also unchecks every unpaid item, so the total and the checkboxes stay
		// consistent.
		payAdapter.checkAll(false);
	}
	
	public void onRequest() {
		Activity activity = (Activity)getContext();
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// A caller can set api.showDialog to false to skip the dialog. The next line
				// restores it to true, so the skip lasts for one request only.
				if(api.showDialog && dialog != null)
					dialog.show();	
				api.showDialog = true;
			}});		
	}
	
	private void showToast(final String msg){
		Activity activity = (Activity)getContext();
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}});
	}
	
	public void updateOrder(Order order){
		payAdapter.updateInfo(order);
	}
	
	private void dismissDialog(){
		Activity activity = (Activity)getContext();
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Both lists end their refresh state, whichever one started the request.
				mPayedOrderListView.onRefreshComplete();
				mPayOrderListView.onRefreshComplete();
				if(dialog != null)
				   dialog.dismiss();
			}});		
	}
	@Override
	public void OnFinish(final JSONObject object, final boolean isSuccess, final String reason, final int what) {
		Activity activity = (Activity)getContext();
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					dismissDialog();
					if(isSuccess){
						switch(what){
							case 66:
								doSwitch(object, what);
								break;
							case 65:
								doSwitch(object, what);
								break;
							case 15:
								Toast.makeText(getContext(), "订单删除成功", Toast.LENGTH_LONG).show();
								refreshOrderList();
								break;
						}
					}else{		
						showToast(reason);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("加载订单信息失败！");
				}
				
				
			}});
	}

	/**
	 * Code 66 fills the paid list and 65 fills the unpaid list. Only the unpaid case recomputes
	 * the pay panel, since the total depends on that adapter.
	 */
	private void doSwitch(JSONObject object, int what) throws Exception {
		switch(what){
			case 66:
				displayNotPayOrder(object, true);
				break;
			case 65:
				displayNotPayOrder(object, false);		
				System.out.println("displayNotPayOrder");
				updatePayPanel();	
				break;
		}
		
	}

	/**
	 * Handles both lists, and the payed flag picks which one. Orders are added from the last array
	 * element to the first: for a 3-element array, setData receives indices 2, 1, then 0.
	 */
	private void displayNotPayOrder(JSONObject object, Boolean payed) throws Exception {
		
	    JSONArray array = null;
		if(!object.has(fOrderList)){
			if(payed){
				mPayedOrderListView.setVisibility(View.GONE);
			}else {
				mPayOrderListView.setVisibility(View.GONE);
				payAdapter.clearOrderItemAdapter();
				payAdapter.clearItems();
			}
			default_bg.setVisibility(View.VISIBLE);
			return;
		}
		else
			array = object.getJSONArray(fOrderList);
    	
    	if (payed) {
    		payedAdapter.setOnOrderItemListener(new OrderItemClick(payed));
			int count = array.length() - 1;
			for (int i = count; i >= 0; i--) {
				Order order = new Order();
				order.formatJson(array.getJSONObject(i));
				payedAdapter.setData(order);
			}
			mPayedOrderListView.setAdapter(payedAdapter);
			mPayedOrderListView.setVisibility(View.VISIBLE);
			
			
		} else {
			// Before the unpaid list is rebuilt, the adapter and deleteOrders are cleared, so a
			// reload starts with no order checked.
			payAdapter.clearOrderItemAdapter();
			deleteOrders.clear();
			payAdapter.setOnOrderItemListener(new OrderItemClick(payed));
			payAdapter.clearItems();
			for (int i = array.length() - 1; i >= 0; i--) {
				Order order = new Order();
				order.formatJson(array.getJSONObject(i));
				payAdapter.setData(order);
				
			}			
			System.out.println(payAdapter.get_Items_size());
			mPayOrderListView.setAdapter(payAdapter);
			mPayOrderListView.setVisibility(View.VISIBLE);
			
		}
		
		// By this point array is never null, so an empty array shows the empty background while
		// the list stays visible.
		if((array != null && (array.length() > 0)))
			default_bg.setVisibility(View.GONE);
		else 
			default_bg.setVisibility(View.VISIBLE);
		
				
	}

	@Override
	public void OnFatal(Exception e, int what) {
		dismissDialog();
		showToast("加载失败！");
	}

	@Override
	public void onRefresh() {
		refreshOrderList();		
	}

	@Override
	public void onMore() {
	}
	
	/**
	 * The payed flag, fixed when the listener is made, decides the behaviour. Long-press delete is
	 * offered only for unpaid orders, and clicks open different detail screens.
	 */
	class OrderItemClick implements OrderItemAdapter.OnOrderItemListener{
		private Boolean payed;
		public OrderItemClick(Boolean payed){
			this.payed = payed;
		}
		@Override
		public void OnItemChecked(View v, Boolean isCheck,int position) {
		   // Here the view's tag is the order number string. The call below always passes false,
		   // which removes that number from deleteOrders.
		   if(v.getVisibility() == View.VISIBLE) {	
				mSelectAll.setChecked(payAdapter.ischeckAll());
				updatePayPanel();
				System.out.println("OnItemChecked");
				String orderNo = (String)v.getTag();
				recodeSelectedOrder(orderNo,"", false);				
				}

		}
		@Override
		public void OnItemCheckAll(View v, int position,boolean isCheck) {
				// Here isCheck decides whether the tagged order number is added to deleteOrders or
				// removed from it.
				mSelectAll.setChecked(payAdapter.ischeckAll());
				System.out.println("OnItemCheckAll");
				updatePayPanel();
				String orderNo = (String)v.getTag();
				recodeSelectedOrder(orderNo,"", isCheck);
		}
		@Override
		public void OnItemLongClick(View v, int position) {
			// For long-press and click, the tag is an OrderItemMessage: tag3 holds the order
			// number and tag2 the detail info passed to the next screen.
			OrderItemAdapter.OrderItemMessage message = (OrderItemAdapter.OrderItemMessage) v.getTag();
			String orderNo = message.tag3;
			if(!payed){
				View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_delete_order, null);
				TextView ordernoTV = (TextView)view.findViewById(R.id.orderNo);
				ordernoTV.setText(orderNo);
		        LinearLayout deleteLO =(LinearLayout)view.findViewById(R.id.deleteLO);
		        Button cancelButton =(Button)view.findViewById(R.id.cancel);
		        PopClickListener popClickListener=new PopClickListener(orderNo);
		        deleteLO.setOnClickListener(popClickListener);
		        cancelButton.setOnClickListener(popClickListener);
		        // Stored in the field so that PopClickListener can dismiss the popup that is
		        // currently showing.
		        popWindow=new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		}
		@Override
		public void OnItemClick(View v, int position) {
			OrderItemAdapter.OrderItemMessage message = (OrderItemAdapter.OrderItemMessage) v.getTag();
			String info = message.tag2;			
			// Paid details open with no result expected. Unpaid details use the detail activity's
			// result code as the request code, so the host activity hears when that screen
			// returns.
			if(payed){
				Intent intent = new Intent();
				intent.setClass(getContext(), OrderDetailPayedActivity.class);		
				intent.putExtra(OrderDetailPayedActivity.getIntentKey(), info);							
				getContext().startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(getContext(), OrderDetailActivity.class);
				intent.putExtra(OrderDetailActivity.getIntentKey(), info);
				mActivity.startActivityForResult(intent, OrderDetailActivity.getResultCode());
			}
		}
		
		/**
		 * 删除订单确认框点击事件监听器
		 *
		 */
		class PopClickListener implements View.OnClickListener{
			String orderNo = "";
			public PopClickListener (String orderNo){
				this.orderNo = orderNo;
			}
		     
		     @Override
			public void onClick(View v) {
		     	switch (v.getId())
		     	{
		     	case R.id.deleteLO:
		     		// The delete request is sent first and the unpaid tab is shown. The refresh
		     		// comes later, when OnFinish receives what 15.
		     		api.deleteOrder(orderNo);
		     		gotoNotPay();
		     		popWindow.dismiss();
		     		break;
		     	case R.id.cancel:
		     		popWindow.dismiss();
		     		break;
		     	}
			}		    
		}
	}
	
	
	
	/**
	 * Order numbers collected from the item checkboxes. The list is cleared on each unpaid reload
	 * and sent to PayCenterActivity under the "DElLETE_ORDERS" extra.
	 */
	ArrayList<String> deleteOrders = new ArrayList<String>();
	
	/**
	 * Adding does not check for an existing entry, so checking the same order twice stores its
	 * number twice.
	 */
	private void recodeSelectedOrder(String orderno,String pid,Boolean isChecked) {
		if(isChecked){
			deleteOrders.add(orderno);
		}
		else{
			for(int i=0;i<deleteOrders.size();i++){
				if(deleteOrders.get(i).equals(orderno)){
					deleteOrders.remove(i);
				}
			}
		}
		System.out.println("勾选的orderno" + deleteOrders);
	}

	public void restoreSelectedOrder() {			
	}
	
	@Override
	public void gotoPay(View v) {
		// The unpaid adapter's picture info goes under "DATA". The request code is
		// OrderListActivity.PAY_REQUEST, so the host activity handles the payment result.
		String data = payAdapter.getPicInfo();
		System.out.println(deleteOrders);
		Intent intent = new Intent();
		intent.setClass(getContext(), PayCenterActivity.class);		
		intent.putExtra("DATA", data);
		intent.putExtra("DElLETE_ORDERS",deleteOrders);										
		mActivity.startActivityForResult(intent, OrderListActivity.PAY_REQUEST);		
	}    
	
	//下载操作
	class DownloadListener implements BasicWebServiceAPI.OnRequestListener{
		/**
		 * Response keys for the base64 image data and the id used as the file name.
		 */
		private final String Xp;
		private final String Pid;
		DownloadListener(){
			Xp = "Xp";
			Pid = "Pid";
		}
		
		/**
		 * Reuses the outer view's dialog logic, including the one-shot api.showDialog flag.
		 */
		public void onRequest() {
			OrderListContent.this.onRequest();
		}

		/**
		 * Same UI-thread pattern as the outer OnFinish, but every successful result goes to this
		 * class's own doSwitch.
		 */
		public void OnFinish(final JSONObject object, final boolean isSuccess, final String reason, final int what) {
			Activity activity = (Activity)getContext();
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try {
						dismissDialog();
						
						if(isSuccess){
							doSwitch(object, what);
						}else
							showToast(reason);
						
					} catch (Exception e) {
						e.printStackTrace();
						showToast("加载相关信息失败！");
					}
				}});			
		}
		
		/**
		 * Codes 1, 2 and 3 each read the same two keys. A missing key makes getString throw, and
		 * OnFinish catches it and shows a toast.
		 */
		private void doSwitch(JSONObject object, int what) throws Exception{
			String base64 = "";
			String pid = "";
			switch (what) {
			case 1:
				base64 = object.getString(Xp);
				pid = object.getString(Pid);
				saveBase64(pid, base64, "_相片");
				break;
			case 2:
				base64 = object.getString(Xp);
				pid = object.getString(Pid);
				saveBase64(pid,base64,"_模版");
				break;
			case 3:
				base64 = object.getString(Xp);
				pid = object.getString(Pid);
				saveBase64(pid,base64,"_回执");
				break;
			}
		}	
		/**
		 * Returns silently on empty data, an empty name, or a name that is not a bare file name.
		 * Otherwise it decodes the base64, builds a bitmap and saves it at CertImagePath plus the
		 * name; for example, pid "123" becomes CertImagePath + "123".
		 */
		private void saveBase64(String name,String data,String tag){
			if(data == null || data.length() <=0)
				return;
			if(name == null || name.length() <= 0)
				return;
			if(!isPlainFileName(name))
				return;
			
			byte[] image = Base64.decode(data);
			Bitmap bmp = ImageTools.bytesToBimap(image);
			ImageTools.saveJPGE_After(bmp, AppString.CertImagePath + name);
		}
		
		/**
		 * Rejects "." and "..", any slash, backslash or NUL, and any name that File.getName would
		 * shorten. For example, "a/b" fails the separator check, while "abc" passes every test.
		 */
		private boolean isPlainFileName(String name){
			if(name.equals(".") || name.equals(".."))
				return false;
			if(name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf('\0') >= 0)
				return false;
			return new File(name).getName().equals(name);
		}		

		/**
		 * Each code 1, 2 or 3 gets its own message. Any other code falls back to the generic text
		 * set above.
		 */
		public void OnFatal(Exception e, int what) {
			dismissDialog();
			String msg = "获取相关信息失败！";
			switch (what) {
			case 1:
				msg = "下载相片失败！";
				break;
			case 2:
				msg = "下载模版失败！";
				break;
			case 3:
				msg = "下载回执失败！";
				break;
			}
			showToast(msg);
		}
	}
	
}
