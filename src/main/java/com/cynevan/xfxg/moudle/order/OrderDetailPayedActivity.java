/*
 * Shows the details of one paid order: the order arrives as a JSON string in the launching intent
 * under the key from getIntentKey, is parsed into an Order, and fills the list, address, email,
 * totals and print count. onCreate must call init_control first, because initListView writes into
 * views it looks up and request relies on the API client it builds. request then loads the order's
 * pictures into the gallery and asks the server for order detail, whose reply is handled by
 * OrderApiListener to show the express block. The header's left button closes the screen and the
 * zoom button opens the large-photo preview for the same order number.
 */
package com.cynevan.xfxg.moudle.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.oem.adapter.OrderAdapter;
import com.cynevan.xfxg.moudle.oem.struct.Order;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.widget.PreviewGallery;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailPayedActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Backs the list view and holds the single parsed order; its row content comes from
	 * OrderAdapter.
	 */
	private OrderAdapter adapter;
	PreviewGallery pay_complete_gallery = null;
	/**
	 * Filled once in initListView and then read by request and by the zoom click handler.
	 */
	Order order = null;
	TextView punch_count = null;
	
	LinearLayout expressBgLO = null;
	TextView expressCompanyTV = null;
	TextView expressNoTV = null;
	TextView expressFeeTV = null;
	TextView order_emailTV = null;
	private Activity mAc = null;
	OrderBussinessAPI orderApi = null;
    private ListView lv_orders = null;
    private ScrollView scrollView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_payed_activity);
		mAc = this;
		init_control();
		initListView();
		request();
	}
	
	/**
	 * Runs after initListView, since both calls need order.Orderno from the parsed intent data.
	 */
	private void request() {
		pay_complete_gallery.getOrderPicture(order.Orderno);
		orderApi.getOrderDetail(order.Orderno);
	}
	
	/**
	 * Callers put the order JSON under this key and initListView reads it back with the same key,
	 * so both sides must use this method.
	 */
	public static String getIntentKey()
	{
		return "OrderKey";
	}
	
	/**
	 * Parses the intent data and fills every static part of the screen from that order alone,
	 * without waiting for the network.
	 */
	private void initListView() {
		order = new Order();
		Intent intent = getIntent();
		String oreJson = intent.getStringExtra(OrderDetailPayedActivity.getIntentKey());
		// If the extra is not valid JSON the error is only printed, and the screen is built from a
		// fresh Order's defaults.
		try {
			JSONObject obj = new JSONObject(oreJson);
			order.formatJson(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter = new OrderAdapter(this);
		adapter.titleText("相片详情");
		adapter.setShowMoney(false);
		adapter.setShowDetail(true);
		adapter.setData(order);
		lv_orders = (ListView)findViewById(R.id.order_detail_payed_listview);
		lv_orders.setAdapter(adapter);
		
		// The address block is shown when either Area or Province is non-empty, and is hidden
		// completely otherwise.
		if(!order.Area.isEmpty() || !order.Province.isEmpty())
		{
			String add = order.Area + order.Address + "\n" + order.Receiver + " " + order.Phone;
			TextView list_address_tv = (TextView)findViewById(R.id.order_detail_payed_address_tv);
			list_address_tv.setText(add);
		}else{
			LinearLayout addrLayout = (LinearLayout)findViewById(R.id.order_detail_payed_addresslayout);
			addrLayout.setVisibility(View.GONE);
		}
		
		order_emailTV.setText(order.Email);

		((TextView)findViewById(R.id.order_detail_payed_orderid_tv)).setText("订单号: " + order.Orderno);
		((TextView)findViewById(R.id.order_detail_payed_starttime_tv)).setText("下单时间: " + order.OrderTime);
		
		String postfee = order.MailFee;
		String mailfee = "";
		// The fee note is added only for a non-zero fee: MailFee "10" gives total text ending in
		// "元(含快递费10元)", while "0" adds nothing.
		if(Method.toInteger(postfee) != 0)
		{
			mailfee = "(含快递费" + postfee + "元)";
		}
		
		// The amount is wrapped in a font tag so that Html.fromHtml draws it in the highlight
		// colour.
		String r2 = "总计:<font color=\"#FF5912\">" + order.Totalmoney + "元</font>" + mailfee;
		((TextView)findViewById(R.id.order_detail_payed_totalmoney_tv)).setText(Html.fromHtml(r2));
        
        punch_count.setText("处理数量："+order.getPicCount());
	}

	/**
	 * Looks up views and builds the API client; it must run before initListView and request, which
	 * use these fields.
	 */
	private void init_control() {
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.zoom).setOnClickListener(this);
		((TextView) findViewById(R.id.head_layout_tv_text)).setText("订单详情");
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		pay_complete_gallery = (PreviewGallery) findViewById(R.id.pay_complete_gallery);
		orderApi = new OrderBussinessAPI(this,new OrderApiListener());
	    expressBgLO = (LinearLayout) findViewById(R.id.expressBg);
	    expressCompanyTV = (TextView) findViewById(R.id.expressCompany);
	    expressNoTV = (TextView) findViewById(R.id.expressNo);
	    expressFeeTV = (TextView) findViewById(R.id.expressFee);
	    order_emailTV = (TextView) findViewById(R.id.order_email);
	    punch_count = (TextView) findViewById(R.id.punch_count);
	    scrollView = (ScrollView) findViewById(R.id.scrollView);
	    scrollView.fling(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.zoom:
		{
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),PreviewOrderBigphotoActivity.class);
			// The preview screen finds the order through this extra.
			intent.putExtra("ORDER_NO", order.Orderno);
			startActivity(intent);
		}
		    break;
		}
	}

	/**
	 * Receives the order detail reply; each callback moves its work onto the UI thread through
	 * runOnUiThread before touching views.
	 */
	class OrderApiListener implements BasicWebServiceAPI.OnRequestListener
	{
		ProgressDialog dialog = null;
		/**
		 * Creates the progress dialog lazily, so repeated requests reuse one instance.
		 */
		public void onRequest() {
			mAc.runOnUiThread(new Runnable() {
				public void run() {
					if (dialog == null) {
						dialog = new ProgressDialog(mAc);
						dialog.setMessage("加载中..");
					}
				}

			});
		}

		public void OnFinish(final JSONObject object, boolean isSuccess,
				String reason, int what) {
			mAc.runOnUiThread(new Runnable() {

				public void run() {
					if (dialog != null) dialog.dismiss();
					try {
						// The express block is made visible only when Exp_Company is non-empty; a
						// missing key throws, is caught below, and leaves the block as the layout
						// sets it.
						if (object.getString("Exp_Company").length() > 0) {
							expressBgLO.setVisibility(View.VISIBLE);
							String  expressCompanyString = object.getString("Exp_Company");
							String  expressNoString = object.getString("Exp_Number");
							String  expressFeeString = object.getString("MailFee");
							expressCompanyTV.setText("快递公司："+expressCompanyString);
							expressNoTV.setText("快递单号："+expressNoString);
							expressFeeTV.setText("快递费用："+expressFeeString);
						}
					
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});
		}

		public void OnFatal(Exception e, int what) {
			mAc.runOnUiThread(new Runnable() {

				public void run() {
					dialog.dismiss();
				}

			});
		}
	}

}
