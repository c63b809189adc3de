/*
 * Customises the ShareSDK authorization page on creation by hiding its logo and title bar, then
 * prints the platform name.
 */
package com.cynevan.xfxg.moudle.shared.ShareSDK;

import android.view.View;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		// 隐藏
	
		hideShareSDKLogo();
	    
		getTitleLayout().setVisibility(View.GONE);
		
		System.out.println("快点隐藏啊~！！！> PlatName: " + getPlatformName());
		
	}
}
