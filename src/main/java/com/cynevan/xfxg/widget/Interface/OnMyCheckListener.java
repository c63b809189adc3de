/*
 * Callback that receives a photo's pid and its new checked state.
 */
package com.cynevan.xfxg.widget.Interface;

/**
 * 相片勾选状态改变
 */
public interface OnMyCheckListener {
	void check(String pid, boolean isChecked);
}
