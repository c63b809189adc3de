/*
 * Shows one order passed in as JSON under "OrderKey", parsed into an Order whose pictures load
 * into the gallery by order number and whose PicInfo entries fill the list. mCounts keeps one
 * print count per entry in list order; OrderCheckBox rows call update to change a count and redraw
 * the subtotal. The OK button writes the counts back into the Order, serializes it and returns it
 * under the same key with result code 11; the right header button reloads the gallery.
 */
package com.cynevan.xfxg.moudle.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.oem.struct.Order;
import com.cynevan.xfxg.moudle.oem.struct.PicInfo;
import com.cynevan.xfxg.widget.OrderCheckBox;
import com.cynevan.xfxg.widget.PreviewGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderCheckBox.OnCheckBoxUpdatePricer {
	
	private PreviewGallery mGallery = null;
	com.cynevan.xfxg.moudle.order.adapter.OrderDetailItemAdapter adapter = null;
	ListView lv = null;
	JSONObject obj = null;
	Order mOrder = null;
	List<PicInfo> mOrderInfos;
	List<Integer> mCounts;
	
	
	/**
	 * Input and result keys are the same string, so callers read the edited order back under the
	 * key they sent it with.
	 */
	public static String getIntentKey(){
		return "OrderKey";
	}
	public static String getSelectKey(){
		return "SelectKey";
	}
	
	public static int getResultCode(){
		return 11;
	}
	
	public static String getResultKey(){
		return "OrderKey";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity);
		initControl();
		initListView();
		 
	}

	private void initControl()
	{
		
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		TextView titleTexView = (TextView)findViewById(R.id.head_layout_tv_text);
		titleTexView.setText("订单详情");
		
		//right刷新图片
		View right = (View)findViewById(R.id.head_layout_right);
		right.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh72));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(36,36);
		params.rightMargin = (int)Method.dip2pix(this, 15);
		right.setLayoutParams(params);
		
		right.setOnClickListener(this);
		
		findViewById(R.id.order_detail_btn_ok).setOnClickListener(this);
		mGallery = (PreviewGallery)findViewById(R.id.order_detail_gallery);
		mGallery.showHZ = false;
		
		
	}

	/**
	 * If parsing fails, mOrderInfos stays empty and the list has no rows. The ListView's height is
	 * set by inflating and measuring each row unconstrained, then adding dividers between rows.
	 */
	void initListView()
	{
		mOrderInfos = new ArrayList<PicInfo>();
		Intent intent = getIntent();
		String oreJson = intent.getStringExtra(getIntentKey());
		
		try {
			obj = new JSONObject(oreJson);
			mOrder = new Order();
			mOrder.formatJson(obj);
			
			mGallery.getOrderPicture(mOrder.Orderno);
			
			for(int i =0; i<mOrder.picInfos.size(); ++i)
			{
				PicInfo info = mOrder.picInfos.get(i);
				mOrderInfos.add(info);
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		mCounts = new ArrayList<Integer>(mOrderInfos.size());
		for(int i =0; i<mOrderInfos.size(); ++i)
		{
			PicInfo info = mOrderInfos.get(i);
			// PrintsNum must be a decimal integer string for Integer.valueOf to parse it.
			mCounts.add(Integer.valueOf(info.PrintsNum));
		}
		
		adapter = new com.cynevan.xfxg.moudle.order.adapter.OrderDetailItemAdapter(this,mOrderInfos);
		lv = (ListView)findViewById(R.id.order_detail_listview);
		lv.setAdapter(adapter);
		
		//动态设置listview高度
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		
		int totalHeight = 0;
		for (int i = 0; i < mOrderInfos.size(); i++) {
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0,0);
			totalHeight += listItem.getMeasuredHeight();
		}
		params.height = totalHeight + (lv.getDividerHeight() * (mOrderInfos.size() - 1) );
		lv.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if(id == R.id.head_layout_left)
		{
			this.finish();
		}
		else if(id == R.id.order_detail_btn_ok)
		{
			Intent intent = new Intent();
			// Index i matches mCounts because mOrderInfos was copied from picInfos in the same
			// order.
			for(int i =0; i<mOrder.picInfos.size(); ++i)
			{
				PicInfo info = mOrder.picInfos.get(i);
				info.PrintsNum = String.valueOf(mCounts.get(i));
			}
			
			String s = mOrder.toJsonString();
			intent.putExtra(getResultKey(),s);
			setResult(getResultCode(),intent);
			finish();
		}
		else if(id == R.id.head_layout_right)
		{
			mGallery.removeAllViews();
			mGallery.getOrderPicture(mOrder.Orderno);
		}
	}
	@Override
	public void update(int index, int count, int col) {
		
		mCounts.set(index, count);
		int s = 0;
		for(int i =0; i<mCounts.size(); ++i)
		{
			if(!adapter.isPayed(i))
			{
				s+= col;
			}
			s+= mCounts.get(i) * col;
		}
		
		TextView tv = (TextView)findViewById(R.id.order_detial_sum_text);
		String rr = "小计:<font color=\"#FF5912\">"+s+".00元</font>";
		tv.setText(Html.fromHtml(rr));
	}
}
