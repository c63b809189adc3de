/*
 * Paged scroll container holding friend-list pages. Each added content is stored in a list and its
 * view added as a child in one call, so page index i matches list entry i. getHistoryList asks the
 * entry at a page index to load its history.
 */
package com.cynevan.xfxg.moudle.shared;

import android.content.Context;
import android.util.AttributeSet;

import com.cynevan.xfxg.moudle.shared.content.BaseSelectFriendContent;
import com.cynevan.xfxg.scroll.layout.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以实现 分页的朋友列表的容器
 **/
public class FriendListsScrollLayout extends ScrollLayout {
	private List<BaseSelectFriendContent> list = new ArrayList<BaseSelectFriendContent>();

	public FriendListsScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addContend(BaseSelectFriendContent baseSelectFriendContent) {
		list.add(baseSelectFriendContent);
		addView(baseSelectFriendContent.getView());
	}

	@Override
	public void snapToScreen(int whichScreen) {
		// Only delegates to the base class.
		super.snapToScreen(whichScreen);
	}

	/**
	 * 根据屏幕的偏移 请求相应的朋友分页列表
	 * 
	 * @param whichScreen
	 *            当前是第几个
	 */
	public boolean getHistoryList(int whichScreen) {
		BaseSelectFriendContent content;
		// An index outside the list throws inside this try and is just printed, so the method
		// still returns true; false comes only from a stored null entry.
		try {
			content = list.get(whichScreen);
			if (content == null) {
				return false;
			}
			// Passes the page index itself to the content before it loads its list.
			content.setCursorIndex(whichScreen);
			content.getHistoryFriendList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
}
