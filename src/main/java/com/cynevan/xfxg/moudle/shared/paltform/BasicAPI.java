/*
 * Abstract base for a social platform client: subclasses send a message with images and a
 * location, accept the result listener, and report their platform name.
 */
package com.cynevan.xfxg.moudle.shared.paltform;

import android.app.Activity;

import cn.sharesdk.framework.PlatformActionListener;

import java.util.List;

/**
 * 社交平台基础类
 *
 */
public abstract class BasicAPI {
	
	public String latitude = "0";
    public String longitude = "0";
	protected Activity activity = null;
	public int id = 0;
	public abstract void send(final String account_info, final String message, final List<?> imagePathList,final String latitude,final String longitude);
	
	abstract public void setPlatformListener(PlatformActionListener getFriendsListener);
	
	abstract public String getPlatformName();

}
