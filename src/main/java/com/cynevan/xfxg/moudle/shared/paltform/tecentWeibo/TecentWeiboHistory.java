/*
 * Keeps one lazily created instance that saves, reads and deletes a selection history through the
 * inherited storage methods, always passing the fixed key "_TecentWeiboHistory" set in the
 * constructor.
 */
package com.cynevan.xfxg.moudle.shared.paltform.tecentWeibo;

import com.cynevan.xfxg.moudle.shared.paltform.BasicHistoryFriend;

import java.util.List;

/**
 * 本类用于管理和保存 腾讯微博选择的历史记录
 */
public class TecentWeiboHistory extends BasicHistoryFriend {

	private static TecentWeiboHistory history = null;

	private TecentWeiboHistory() {
		name = "_TecentWeiboHistory";
	}

	public static TecentWeiboHistory getInstance() {
		if (history == null) {
			history = new TecentWeiboHistory();
		}
		return history;
	}

	public void saveToDir(List<?> info, List<?> selected) {
		// Uses the three-argument overload with this class's key, so callers never supply the key
		// themselves.
		history.saveToDir(info, selected, name);
	}

	@Override
	public String getHistory() {
		return history.getHistoryFriendList(name);
	}

	@Override
	public void deleteHistory() {
		history.deleteHistoryFriendList(name);
	}

}
