/*
 * A checkbox-controlled copy counter for printing a template, inflated from a layout, that reports
 * its count to an OnCheckBoxUpdatePricer. All clicks go through onClick. Unchecking sets the count
 * to 0, hides the counter and fee, and shows the tips. Checking raises the count to at least 1 and
 * shows the counter again. Add and minus change the count only while the box is checked. After
 * each change, showText_updatePunchFee redraws the count and fee, and updatePrice passes index,
 * mCount and printFree to the listener.
 */
package com.cynevan.xfxg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;

public class TempletePrinting extends LinearLayout  implements View.OnClickListener
{
	/**
	 * Copies to print; 0 means the template is not printed.
	 */
	public int mCount = 0;
	/**
	 * Sent to the listener as the unit price argument.
	 */
	public int printFree = 5;
	/**
	 * Template position reported to the listener; -1 until a caller sets it.
	 */
	public int index = -1;
	/**
	 * Picks the fee formula in showText_updatePunchFee.
	 */
	public boolean isOnlyPrint = false;
	Context mContext = null;
	TextView tv = null;
	public CheckBox mChbox = null;
	Button btnMinus = null;
	Button btnAdd = null;
	OnCheckBoxUpdatePricer mUpdatepricer = null;
	View mLayout = null;
	public View mTips = null;
	View rootView = null;
	TextView punch_feeTextView = null;
	public TempletePrinting(Context context)
	{
		super(context);
		mContext = context;
		setupView();
	}
	
	public TempletePrinting(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		setupView();
	}

	/**
	 * 是否可用
	 * @param enabled
	 */
	public void enableCheckBox(boolean enabled)
	{
		if(mChbox != null)
			mChbox.setEnabled(enabled);
	}
	
	private void setupView()
	{
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.templete_printing, null);
		addView(rootView);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		rootView.findViewById(R.id.order_detail_btn_add).setOnClickListener(this);
		rootView.findViewById(R.id.order_detail_btn_minus).setOnClickListener(this);
		rootView.findViewById(R.id.text1).setOnClickListener(this);
		btnMinus = (Button) rootView.findViewById(R.id.order_detail_btn_minus);
		btnAdd = (Button) rootView.findViewById(R.id.order_detail_btn_add);
		punch_feeTextView = (TextView) rootView.findViewById(R.id.punch_fee);
		
		
		mChbox = (CheckBox) rootView.findViewById(R.id.order_detail_chbox);
		mChbox.setOnClickListener(this);
		// The box starts checked.
		mChbox.setChecked(true);
		
		tv = (TextView) rootView.findViewById(R.id.order_detail_count_tv);
		
		mLayout = rootView.findViewById(R.id.templete_number_counter);
		mTips = rootView.findViewById(R.id.templete_printing_tips);
		mTips.setOnClickListener(this);
	}
	/**
	 * 取消勾选
	 */
	public void setUnchecked()
	{
		mChbox.setChecked(false);
		// Calls onClick directly because setChecked does not fire the click listener, so the
		// toggle branch for the new state still runs.
		this.onClick(mChbox);
	}
	
	/**
	 * 勾选
	 */
	public void setChecked()
	{
		mChbox.setChecked(true);
		this.onClick(mChbox);
	}
	
	public void set_Clickable(boolean flag)
	{
		mChbox.setClickable(flag);
		rootView.findViewById(R.id.text1).setClickable(flag);
		rootView.findViewById(R.id.templete_printing_tips).setClickable(flag);
	}
	/**
	 * 设置价格更新回调（只有第一次设置生效）
	 * @param updater
	 */
	public void SetUpdatePrice(OnCheckBoxUpdatePricer updater)
	{
		// Once a listener is held, later calls are ignored.
		if(mUpdatepricer == null)
			mUpdatepricer = updater;
	}
	
	/**
	 * 更新数值
	 */
	public void showText_updatePunchFee()
	{
		tv.setText(String.valueOf(mCount));
		String moneyString;
		// Fees use a fixed 5 per copy. With mCount 3 this shows ￥15.00 when isOnlyPrint is set;
		// otherwise the first copy is free, giving (3-1)*5, shown as ￥10.00.
		if(isOnlyPrint){
			moneyString = String.valueOf(mCount * 5);
		}else{
			moneyString = String.valueOf((mCount - 1)  * 5);
		}
		punch_feeTextView .setText("￥"+moneyString +".00");
		
		// Minus is disabled at exactly one copy.
		if(mCount == 1){
			btnMinus.setEnabled(false);
		}else{
			btnMinus.setEnabled(true);
		}
	}
	
	
	/**
	 * 更新价格
	 */
	public void updatePrice()
	{
		if(mUpdatepricer != null)
			mUpdatepricer.update(index,mCount,printFree);
	}
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.order_detail_btn_add) {
			// Add and minus are ignored while the box is unchecked.
			if (mChbox.isChecked()) {
				mCount++;
			}
		} else if (id == R.id.order_detail_btn_minus) {
			if (mChbox.isChecked()) {
				// A decrement stops at 0 and shows a toast instead of going negative.
				if (mCount > 0) {
					mCount--;
				} else {
					Toast.makeText(mContext, "不能小于0", 0).show();
				}
			}
		} else if (id == R.id.order_detail_chbox) {
			// Unchecking resets the count, hides the counter and fee, shows the tips and notifies
			// the listener, then returns early to skip the shared text update.
			if (!mChbox.isChecked()) {
				mCount = 0;
				btnAdd.setEnabled(false);
				btnMinus.setEnabled(false);

				mLayout.setVisibility(View.GONE);
				punch_feeTextView.setVisibility(View.GONE);
				mTips.setVisibility(View.VISIBLE);
				updatePrice();
				return;
			} else {
				// Rechecking restores at least one copy.
				if (mCount <= 0) {
					mCount = 1;
				}
				mLayout.setVisibility(View.VISIBLE);
				punch_feeTextView.setVisibility(View.VISIBLE);
				mTips.setVisibility(View.GONE);
				btnAdd.setEnabled(true);
				btnMinus.setEnabled(true);
			}
		} else if (id == R.id.text1 ||id ==  R.id.templete_printing_tips) {
			// The label and tips forward to the checkbox, which toggles it and re-enters onClick
			// through the checkbox branch.
			mChbox.performClick();
		}

		showText_updatePunchFee();
		updatePrice();
	}

	/**
	 * 模板打印状态或数量改变时回调
	 */
	public interface OnCheckBoxUpdatePricer{
		/**
		 * 更新价格
		 * @param index 模板序号
		 * @param count 打印数量（未勾选时为0）
		 * @param price 单价
		 */
		public void update(int index,int count,int price);
	}
}
