/*
 * A checkbox that starts checked with a circular drawable and, once a listener is attached,
 * reports each check change of a view with id checkBox to that listener along with the pid of its
 * bound upload photo item.
 */
package com.cynevan.xfxg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.clazz.UploadPhotoItem;
import com.cynevan.xfxg.widget.Interface.OnMyCheckListener;

/**
 * 效果图界面使用checkbox
 */

public class MyCheckBox extends CheckBox implements OnCheckedChangeListener {
	OnMyCheckListener myCheckListener = null;
	UploadPhotoItem uploadPhotoItem = null;

	public MyCheckBox(Context context) {
		this(context, null);
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setButtonDrawable(R.drawable.circle_check_bg);
		// Runs before any listener is registered, so this initial check is never reported.
		this.setChecked(true);
	}

	public void set_UploadPhotoItem(UploadPhotoItem uploadPhotoItem) {
		this.uploadPhotoItem = uploadPhotoItem;
	}

	public void set_onMyCheckListener(OnMyCheckListener listener) {
		myCheckListener = listener;
		// Call set_UploadPhotoItem before the box is toggled, since the callback reads that item's
		// pid.
		setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changes on views with any other id are ignored.
		switch (buttonView.getId()) {
		case R.id.checkBox:
			myCheckListener.check(uploadPhotoItem.pid, isChecked);
			Log.e("MyCheckBox", "checkBox:" + R.id.checkBox);
			break;

		default:
			break;
		}
	}
}
