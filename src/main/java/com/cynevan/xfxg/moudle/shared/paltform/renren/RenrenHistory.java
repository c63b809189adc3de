/*
 * Keeps a lazily created shared Renren history object whose methods pass its name key to inherited
 * helpers that save, return and delete a stored friend list.
 */
package com.cynevan.xfxg.moudle.shared.paltform.renren;

import com.cynevan.xfxg.moudle.shared.paltform.BasicHistoryFriend;

import java.util.List;

public class RenrenHistory extends BasicHistoryFriend{
	private static RenrenHistory history = null;

	public RenrenHistory(){
		super();
		// Assigned after super() so this key overrides the base value.
		name = "_RenrenHistory";
	};
	
	public static RenrenHistory getInstance(){
		if(history == null){
			history = new RenrenHistory();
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
