/*
 * Lazily creates one shared Douban history object and routes saving, reading and clearing of a
 * stored friend list to inherited helpers keyed by its name.
 */
package com.cynevan.xfxg.moudle.shared.paltform.douban;

import com.cynevan.xfxg.moudle.shared.paltform.BasicHistoryFriend;

import java.util.List;

public class DoubanHistory extends BasicHistoryFriend {
	private static DoubanHistory history = null;

	private DoubanHistory(){
		super();
		// Assigned after super() so this key overrides the base value.
		name = "_DoubanHistory";
	};
	
	public static DoubanHistory getInstance(){
		if(history == null){
			history = new DoubanHistory();
		}
		return history;
	}
	
	public void saveToDir(List<?> info, List<?> selected){
		history.saveToDir(info, selected, name);
	}
	
	public String getHistory(){
		return history.getHistoryFriendList(name);
	}
	
	public void deleteHistory(){
		history.deleteHistoryFriendList(name);
	}
}
