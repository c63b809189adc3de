/*
 * An inflated order row with a checkbox, minus and add buttons, and a count label, holding a print
 * count in mCount. While checked, add and minus change the count. Unchecking resets it to 0 and
 * disables both buttons, while checking sets it to 1. After each change, the row reports index,
 * mCount and printFee to the one registered OnCheckBoxUpdatePricer. checkAble can lock the
 * checkbox in the checked state.
 */
package com.cynevan.xfxg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;

public class OrderCheckBox extends RelativeLayout implements OnClickListener {
	public int mCount = 0;
	/**
	 * Only used by showText to disable the minus button; the decrement itself stops at 0
	 * regardless.
	 */
	private int minCount = 0;

	public int printFee = 5;

	/**
	 * Defaults to -1; it is passed to the updater so the receiver can tell rows apart.
	 */
	public int index = -1;

	public interface OnCheckBoxUpdatePricer {
		public void update(int index, int count, int printFee);
	}

	Context mContext = null;
	TextView tv = null;
	CheckBox mChbox = null;
	Button btnMinus = null, btnAdd = null;
	OnCheckBoxUpdatePricer mUpdatepricer = null;

	private boolean checkAble = true;

	public boolean isCheckAble() {
		return checkAble;
	}

	public void setCheckAble(boolean checkAble) {
		this.checkAble = checkAble;
	}

	/**
	 * Unchecks the box and then runs the checkbox click path. When checkAble is false, that path
	 * re-checks the box and reports nothing.
	 */
	public void disableCheck() {
		mChbox.setChecked(false);
		this.onClick(mChbox);
	}

	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public OrderCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setupView();
	}

	private void setupView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View v = inflater.inflate(R.layout.order_detail_checkbox, null);
		addView(v);
		v.findViewById(R.id.order_detail_btn_add).setOnClickListener(this);
		v.findViewById(R.id.order_detail_btn_minus).setOnClickListener(this);
		btnMinus = (Button) v.findViewById(R.id.order_detail_btn_minus);
		btnAdd = (Button) v.findViewById(R.id.order_detail_btn_add);
		mChbox = (CheckBox) v.findViewById(R.id.order_detail_chbox);
		mChbox.setOnClickListener(this);
		// Starts checked, but mCount stays 0 and the label is only written by a later showText.
		mChbox.setChecked(true);
		tv = (TextView) v.findViewById(R.id.order_detail_count_tv);
	}

	public OrderCheckBox(Context context) {
		super(context);
		mContext = context;
		setupView();
	}

	public void SetUpdatePrice(OnCheckBoxUpdatePricer updater) {

		// Only the first updater is kept, and later calls are ignored.
		if (mUpdatepricer == null)
			mUpdatepricer = updater;
	}

	public void showText() {
		tv.setText(String.valueOf(mCount));
		// With minCount 1 and mCount 1, minus is disabled; mCount 2 enables it.
		if (mCount <= minCount) {
			btnMinus.setEnabled(false);
		} else {
			btnMinus.setEnabled(true);
		}
	}

	public void updatePrice() {
		if (mUpdatepricer != null)
			mUpdatepricer.update(index, mCount, printFee);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_btn_add:
			// There is no upper limit on the count.
			if (mChbox.isChecked())
				mCount++;
			break;
		case R.id.order_detail_btn_minus:
			if (mChbox.isChecked())
				if (mCount > 0)
					mCount--;
				else // when mCount is zero , not allow to minus.
					Toast.makeText(mContext, "不能小于0", Toast.LENGTH_SHORT).show();
			break;
		case R.id.order_detail_chbox:
			// When locked, the toggle the click just made is undone and no price update is sent.
			if (!checkAble) {
				mChbox.setChecked(true);
				return;
			}
			// Unchecking reports a count of 0 and returns before showText, so the label is not
			// rewritten here.
			if (!mChbox.isChecked()) {
				mCount = 0;
				btnAdd.setEnabled(false);
				btnMinus.setEnabled(false);
				updatePrice();
				return;
			} else {
				// Checking restarts at 1 and falls through to showText, which may disable minus
				// again when minCount is at least 1.
				mCount = 1;
				btnAdd.setEnabled(true);
				btnMinus.setEnabled(true);
			}
			break;
		}

		showText();
		updatePrice();
	}
}
