/*
 * No-argument callback telling the listener to recompute the price.
 */
package com.cynevan.xfxg.widget.Interface;

/**
 * 选中项或冲印数量改变，重新计算价格
 */
public interface OnUpdatePriceListener {
	void update();
}
