/*
 * Base activity that swallows the search key: onSearchRequested returns false, so no search UI
 * opens.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import com.cynevan.xfxg.global.BaseActivity;

/**
 * 屏蔽搜索键的Activity：拍照界面按搜索键时不弹出系统搜索
 */
public class NoSearchActivity extends BaseActivity {

	@Override
	public boolean onSearchRequested() {
		return false;
	}
}
