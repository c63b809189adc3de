/*
 * Shows the user's order list. OrderListContent becomes visible once LoginManager reports a login,
 * and only a visible list is refreshed at setup or told onResume. Tapping an order opens the
 * paid-order detail screen. Back closes an open pay panel first. onActivityResult routes detail,
 * login, pay and code-258 results.
 */
package com.cynevan.xfxg.moudle.oem;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.oem.adapter.OrderItemAdapter;
import com.cynevan.xfxg.moudle.oem.struct.Order;
import com.cynevan.xfxg.moudle.order.OrderDetailActivity;
import com.cynevan.xfxg.moudle.order.OrderDetailPayedActivity;
import com.cynevan.xfxg.moudle.photo.camera.CameraActivity;

import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements View.OnClickListener,OrderItemAdapter.OnOrderItemListener
{
	private OrderListContent orderListContent = null;
	private LinearLayout leftView = null;
	/**
	 * Request codes checked in onActivityResult. A login result triggers getPayOrder only if the
	 * user is now logged in, and a pay result triggers a full refresh.
	 */
	public final static int LOGIN_REQUEST	 = 1;
	public final static int PAY_REQUEST	 = 2;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_list_activity);
		setupView();
	}


	private void setupView()
	{
		((TextView) findViewById(R.id.head_layout_tv_text)).setText("我的订单");
		
		leftView = (LinearLayout) findViewById(R.id.head_layout_left);
		leftView.setOnClickListener(this);

		((LinearLayout) findViewById(R.id.head_layout_right)).setVisibility(View.INVISIBLE);

		orderListContent = (OrderListContent) findViewById(R.id.order_list_content);
		// updateUI must run before the visibility test, because it is what makes the list visible
		// for a logged-in user.
		updateUI();
		if(orderListContent.getVisibility() == View.VISIBLE)
		{
			orderListContent.refreshOrderList();
		}
	}
	

	private void updateUI()
	{
		//登录后展示ListContent
		LoginManager.getInstance().setAutoLogin(this);

		if (LoginManager.getInstance().logined())
		{
			orderListContent.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume()
	{
		
		// Re-checking login on each resume lets a login made elsewhere reveal the list.
		updateUI();
		if(orderListContent.getVisibility() == View.VISIBLE)
		{
			orderListContent.onResume();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		final int view_id =  v.getId();
		switch(view_id)
		{
		case R.id.head_layout_left:		
			finish();		
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back while the pay panel is visible only hides the panel and reports the key as handled,
		// so the activity stays open. Other keys go to the default handling.
		boolean bHandle = true;
		// 拦截back事件
		if (keyCode == KeyEvent.KEYCODE_BACK && orderListContent.isShowPayPanel() == View.VISIBLE)
		{
			orderListContent.hidePayPanel();
		}
		else
		{
			bHandle = super.onKeyDown(keyCode, event);
		}

		return bHandle;

	}


	@Override
	public void OnItemChecked(View v, Boolean isCheck, int position)
	{
		
	}


	@Override
	public void OnItemClick(View v, int position)
	{
		// The clicked row's tag must be an OrderItemMessage. Its tag2 string is passed unchanged
		// to the detail screen.
		OrderItemAdapter.OrderItemMessage message = (OrderItemAdapter.OrderItemMessage) v.getTag();
		String info = message.tag2;
		Intent intent = new Intent();
		intent.setClass(this, OrderDetailPayedActivity.class);
		intent.putExtra(OrderDetailPayedActivity.getIntentKey(), info);
		startActivity(intent);
	}


	@Override
	public void OnItemLongClick(View v, int position)
	{
		
	}


	@Override
	public void OnItemCheckAll(View v, int position, boolean ischeck)
	{
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		if(OrderDetailActivity.getResultCode() == requestCode)
		{
			
			
			JSONObject json = null;
			Order order = null;
			
			// A missing result intent returns at once, so the later request-code checks are
			// skipped for that call.
			if(data == null)
			{
				return;
			}
			
			try{
				 
				final String jsonStr = data.getStringExtra(OrderDetailActivity.getResultKey());
				Log.e("onActivityResult", jsonStr);
				json = new JSONObject(jsonStr);
				
				order = new Order();
				order.formatJson(json);
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// json stays null when the returned extra cannot be parsed, which leads to the error
			// toast.
			if(json != null && order != null)
			{
				orderListContent.updateOrder(order);
				orderListContent.updatePayPanel();
				
			}
			else
			{
				Toast.makeText(this, "出错了...",Toast.LENGTH_LONG).show();
			}
		}
		if(LOGIN_REQUEST == requestCode)
		{
			if(LoginManager.getInstance().logined())
			{
				orderListContent.getPayOrder();
			}
		}
		if(PAY_REQUEST == requestCode)
		{
			orderListContent.refreshOrderList();
		}
		if(258 == requestCode){
			// Request code 258 with RESULT_OK opens the camera screen and closes this list.
			if(resultCode == RESULT_OK){
				Intent intent_01 = new Intent();
				intent_01.setClass(this, CameraActivity.class);
				startActivity(intent_01);
				finish();
			}
		}
		return ;
	
	}
}
