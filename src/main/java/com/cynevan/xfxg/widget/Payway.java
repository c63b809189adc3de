/*
 * Inflates the pay_way layout and treats its three rows as a radio group. onClick restyles all
 * three so only the tapped row shows as selected, and stores the matching constant in payway for
 * getPayway to return. Before any tap, payway is ZFB (2) and that row is drawn as selected. setUid
 * shows the wallet row only when the uid is above zero.
 */
package com.cynevan.xfxg.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.xingfu360camera_2018.R;

public class Payway extends LinearLayout  implements View.OnClickListener {
	Activity mActivity=null;
	View main_View =null;
	private int payway = 2;//1：电子钱包、2：支付宝、3：支付宝网页
	
	LinearLayout zfbLL =null;
	LinearLayout zfbWebLL =null;
	LinearLayout dzqbLL =null;
	 
	private Integer uid =0;
	
 
	 public Payway (Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException unless the view is created with an Activity context.
		mActivity=(Activity)context;
		SetupView();
	}

	public Payway(Context context) {
		this(context,null);
	} 
	
	 
	private void SetupView() {
		main_View =LayoutInflater.from(mActivity).inflate(R.layout.pay_way, null);
		addView(main_View);
		
		zfbLL = (LinearLayout)main_View.findViewById(R.id.pay_wap_zfb);
		zfbWebLL = (LinearLayout)main_View.findViewById(R.id.pay_wap_zfb_web);
		dzqbLL = (LinearLayout)main_View.findViewById(R.id.pay_wap_dzqb);
		 
		
		zfbLL.setOnClickListener(this);
		zfbWebLL.setOnClickListener(this);
		dzqbLL.setOnClickListener(this);
		
		// Matches the initial payway value of 2, so the highlighted row and getPayway agree before
		// any tap.
		zfbLL.setBackgroundResource(R.drawable.radio_selected_normal);
	}
	
	
	/**
	 * These are the values onClick stores in payway. NULLVALUE is never assigned by this class.
	 */
	public static final int NULLVALUE =0;
	public static final int DZQB =1;
	public static final int ZFB = 2;
	public static final int ZFB_WEB = 3;
	public int getPayway() {
		return payway;
	}
 
	public void setUid(Integer uid) {
		this.uid = uid;
		setDefaulPayWay();
	}

	private void setDefaulPayWay(){
		// A null uid throws NullPointerException here during unboxing. A uid of 0 or less hides
		// the wallet row.
		if(uid > 0){
			findViewById(R.id.pay_wap_dzqb).setVisibility(View.VISIBLE);
		}
		else{
			// Hiding the row leaves payway unchanged, so an earlier DZQB choice stays selected.
			findViewById(R.id.pay_wap_dzqb).setVisibility(View.GONE);
		}
	}
	
	public Integer getUid() {
		return uid;
	}



	@Override
	public void onClick(View v) {
		// A click from a view with any other id matches no case and leaves payway and the
		// backgrounds as they were.
		switch (v.getId()) {
		case R.id.pay_wap_zfb:
			zfbLL.setBackgroundResource(R.drawable.radio_selected_normal);
			zfbWebLL.setBackgroundResource(R.drawable.radio_unselected_normal);
			dzqbLL.setBackgroundResource(R.drawable.radio_unselected_normal);
			payway =Payway.ZFB;
			break;
		case R.id.pay_wap_zfb_web:
			zfbLL.setBackgroundResource(R.drawable.radio_unselected_normal);
			zfbWebLL.setBackgroundResource(R.drawable.radio_selected_normal);
			dzqbLL.setBackgroundResource(R.drawable.radio_unselected_normal);
			payway =Payway.ZFB_WEB;
			break;
		case R.id.pay_wap_dzqb:
			zfbLL.setBackgroundResource(R.drawable.radio_unselected_normal);
			zfbWebLL.setBackgroundResource(R.drawable.radio_unselected_normal);
			dzqbLL.setBackgroundResource(R.drawable.radio_selected_normal);
			payway =Payway.DZQB;
			break;
		}
	}


 
}
