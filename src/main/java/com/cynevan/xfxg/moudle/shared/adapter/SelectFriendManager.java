/*
 * Holds one friend-selection map per platform tag for the whole process, inside a lazily created
 * single instance. getRecodes scans for the tag and otherwise registers a new empty map, so all
 * callers with the same tag share one map. clear empties the list and drops the instance, so the
 * next getInstance builds a new one.
 */
package com.cynevan.xfxg.moudle.shared.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectFriendManager {

	private static SelectFriendManager selectFriendManager = null;

	private SelectFriendManager() {

	}

	public static SelectFriendManager getInstance() {
		if (selectFriendManager == null) {
			selectFriendManager = new SelectFriendManager();
		}
		return selectFriendManager;
	}

	List<MyRecode> myRecodes = new ArrayList<SelectFriendManager.MyRecode>();


	public HashMap<String, Boolean> getRecodes(String tag) {
		 for(MyRecode myRecode : myRecodes) {
			 if(myRecode.getTag().equals(tag)){
				 return myRecode.getRecodes();
			 }
		 }
		 
		 MyRecode myRecode = new MyRecode(tag);
		 myRecodes.add(myRecode);
		 return myRecode.getRecodes();
		 
	}

	/**
	 * Adapters that already hold a map keep that old map after this.
	 */
	public void clear() {
		myRecodes.clear();
		selectFriendManager=null;
	}

	class MyRecode {
		private String tag = "";
		private HashMap<String, Boolean> recodes = new HashMap<String, Boolean>();


		public MyRecode(String tag) {
			this.tag = tag;
		}

		public String getTag() {
			return tag;
		}

		private void setTag(String tag) {
			this.tag = tag;
		}

		public HashMap<String, Boolean> getRecodes() {
			return recodes;
		}

		private void setRecodes(HashMap<String, Boolean> recodes) {
			this.recodes = recodes;
		}

	}

}
