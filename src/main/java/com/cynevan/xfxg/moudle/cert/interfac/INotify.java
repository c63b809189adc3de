/*
 * Contract for notification display: checking for new content, deciding and starting display,
 * saving a NotityBean.
 */
package com.cynevan.xfxg.moudle.cert.interfac;

import com.cynevan.xfxg.scroll.NotityBean;

public interface INotify {
	public final String IS_SHOW_NOTIFY = "isShowNotity";
	public final String VERSION = "Version";

	public boolean isHaveNew();

	public boolean showNotity();
	
	public void beginShowNotity();
	
	public void saveNotityBean(NotityBean bean);
	

}
