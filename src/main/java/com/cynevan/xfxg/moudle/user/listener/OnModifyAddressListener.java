/*
 * Callback receiving the view and position of an address being modified.
 */
package com.cynevan.xfxg.moudle.user.listener;

import android.view.View;

public interface OnModifyAddressListener {
	public void OnModifyAddress(View view, Integer position);
}
