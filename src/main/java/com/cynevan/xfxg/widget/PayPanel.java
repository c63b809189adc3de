/*
 * Inflates the pay_panel layout into this LinearLayout and exposes its total-price text view and
 * pay button as public fields. A tap on the button reaches onClick, which calls the
 * OnGotoPayListener first and then the plain click listener, skipping either one if unset.
 * setButtonBG remembers the last background id so the same drawable is not loaded twice.
 */
package com.cynevan.xfxg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;

public class PayPanel extends LinearLayout  implements View.OnClickListener{
	public TextView total_prices_view=null;
	public Button goto_pay=null;
	/**
	 * Starts at 0, so the first setButtonBG call with a nonzero id always applies its drawable.
	 */
	protected int button_bg_id = 0;//储存按钮背景id
	protected OnGotoPayListener gotoPayListener = null;
	 
	 public PayPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	public PayPanel(Context context) {
		this(context,null);
	} 
	
	public interface OnGotoPayListener{
		void gotoPay(View v);
	}
	private View.OnClickListener listener = null;
	/**
	 * [第三方应用] 使用接管自己的onclick处理方法
	 * 
	 */
	public void setOnClickAffirmListener(View.OnClickListener l) {
		listener = l;
	}
	
	public void setOnGotoPayListener(OnGotoPayListener l){
		gotoPayListener = l;
	}
	 
	private void setupView() { 
		LayoutInflater inflater=LayoutInflater.from(getContext());
		// Inflated with no parent, so the layout's root layout params are not applied. The view is
		// then added as this panel's child.
		View itemView =inflater.inflate(R.layout.pay_panel, null);
		total_prices_view = (TextView)itemView.findViewById(R.id.order_list_total_prices);
		goto_pay = (Button)itemView.findViewById(R.id.order_list_goto_pay);
		goto_pay.setOnClickListener(this);				
     	this.addView(itemView);
	}
	
	public void setButtonBG(int resource_id){
		// Calling twice with the same id loads the drawable only on the first call.
		if(button_bg_id != resource_id){
			goto_pay.setBackgroundDrawable(getResources().getDrawable(resource_id));
			button_bg_id = resource_id;
		}
	}
	 
	
	@Override
	public void onClick(View v) { 
		// Both listeners can be set at once, and the gotoPay listener runs before the click
		// listener.
		if (gotoPayListener != null) { 
			gotoPayListener.gotoPay(v);
		}
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
