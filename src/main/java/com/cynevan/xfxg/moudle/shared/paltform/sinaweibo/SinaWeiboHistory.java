/*
 * Lazily creates one shared Sina Weibo history object and routes saving, reading and clearing of a
 * stored friend list to inherited helpers keyed by its name.
 */
package com.cynevan.xfxg.moudle.shared.paltform.sinaweibo;

import com.cynevan.xfxg.moudle.shared.paltform.BasicHistoryFriend;

import java.util.List;

public class SinaWeiboHistory extends BasicHistoryFriend{
	private static SinaWeiboHistory history = null;

	private SinaWeiboHistory(){
		super();
		// Assigned after super() so this key overrides the base value.
		name = "_SinaWeiboHistory";
	};
	
	public static SinaWeiboHistory getInstance(){
		if(history == null){
			history = new SinaWeiboHistory();
		}
		return history;
	}
	
	/**
	 * Delegates to the shared instance's three-argument overload, not to this object directly.
	 */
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
