/*
 * Drives a two-tab friend picker: labels switch between a history list and a full friend list, an
 * arrow image slides under the chosen tab, and a tips text stands in for whichever list is empty
 * or loading. onClick copies the selections from one tab's adapter into the other's before
 * switching. It then moves the arrow with flagMoveTo, which also records mLastIndex, and calls the
 * loader for that tab. updateListView reads mLastIndex to decide which list to show, so the flag
 * must move before a list is revealed. getSelectedFriend reads the selections from both adapters.
 */
package com.cynevan.xfxg.moudle.shared.content;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.baselib.utils.NetworkUtils;
import com.cynevan.xfxg.moudle.shared.adapter.FriendListAdapter;
import com.cynevan.xfxg.scroll.layout.ScrollContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseSelectFriendContent extends ScrollContent implements
		View.OnClickListener {

	protected TextView historyFriend = null;
	protected TextView friendList = null;

	protected ListView historyFriendListView = null;

	protected TextView tips = null;

	protected ListView friendListView = null;

	protected int SCREEN_HEIGHT = 0;
	protected int SCREEN_WIDTH = 0;

	protected int mLastXForm = 0;
	protected int mLastYForm = 0;

	protected ImageView arraw = null;

	/**
	 * Starts at HISTORY (2), matching the arrow that intiFlgPosition places under the left tab.
	 */
	protected int mLastIndex = 2;

	protected FriendListAdapter adapter = null;
	protected FriendListAdapter historyAdapter = null;

	/**
	 * Only stored here; nothing in this class reads it.
	 */
	protected int cursor_index = 0;

	private final int HISTORY = 2;
	private final int FRIEND = 4;

	/**
	 * setupView runs inside the constructor, so a subclass override executes before the subclass's
	 * own field initializers.
	 */
	public BaseSelectFriendContent(Activity a, int resourceID) {
		super(a, resourceID);

		setupView();
	}

	public void setCursorIndex(int index) {
		cursor_index = index;
	}

	protected void setupView() {

		String tag = this.getClass().getName();

		historyFriend = (TextView) view
				.findViewById(R.id.shard_at_frind_history);
		friendList = (TextView) view.findViewById(R.id.shard_at_frind);

		tips = (TextView) view.findViewById(R.id.shard_at_tips);

		historyFriend.setOnClickListener(this);
		friendList.setOnClickListener(this);

		historyFriendListView = (ListView) view
				.findViewById(R.id.shard_at_frind_history_list);

		friendListView = (ListView) view
				.findViewById(R.id.shard_at_frind_list);

		arraw = (ImageView) view.findViewById(R.id.shard_at_arrow);

		intiFlgPosition();
		initTextPosition();

		// The adapter tag is the runtime class name, so a subclass passes its own name.
		if (adapter == null) {
			adapter = new FriendListAdapter(activity, tag);
		}

		if (historyAdapter == null) {
			historyAdapter = new FriendListAdapter(activity, tag);
		}
	}

	/**
	 * While loading, only the friend list is hidden; on completion updateListView shows the list
	 * of the current tab, which may be the history list.
	 */
	protected void loadingFriendList(boolean loading) {
		if (loading) {
			friendListView.setVisibility(View.GONE);
			tips.setText("正在获取，请稍后....");
			tips.setVisibility(View.VISIBLE);
		} else {
			tips.setVisibility(View.GONE);
			updateListView();
		}
	}

	protected void loadingFriendList(boolean loading, String str) {

		if (loading) {
			friendListView.setVisibility(View.GONE);
			tips.setText(str);
			tips.setVisibility(View.VISIBLE);
		} else {
			tips.setVisibility(View.GONE);
			updateListView();
		}
	}

	/**
	 * On failure the history list is hidden and a fixed message is shown; on success the tips go
	 * away and the current tab's list is shown.
	 */
	protected void displayHistoryComplete(boolean load_state) {

		if (mLastIndex != 1) {
			if (!load_state) {
				historyFriendListView.setVisibility(View.GONE);
				tips.setText("你最近没有@过好友~");
				tips.setVisibility(View.VISIBLE);
			} else {
				tips.setVisibility(View.GONE);
				updateListView();
			}
		}

	}

	protected void displayFriendComplete(boolean load_state) {

		if (mLastIndex != 2) {
			if (!load_state) {
				friendListView.setVisibility(View.GONE);
				tips.setText("乱码");
				tips.setVisibility(View.VISIBLE);
			} else {
				tips.setVisibility(View.GONE);
				updateListView();
			}
		}

	}

	@Override
	public void onClick(View v) {
		int view_id = v.getId();

		Resources res = activity.getResources();

		int selected = res.getColor(R.color.at_friend_selected);

		int unselect = res.getColor(R.color.at_friend_unselect);

		// Both labels are reset first, so only the clicked one ends up highlighted.
		historyFriend.setTextColor(unselect);
		friendList.setTextColor(unselect);

		switch (view_id) {
		case R.id.shard_at_frind_history:
			historyFriend.setTextColor(selected);

			// Names ticked on the friend tab are marked in the history adapter, so checks carry
			// over when switching.
			Set<String> friends = adapter.getSelectedFriends();

			for (String name : friends) {
				historyAdapter.setRecodes(name, true);
			}

			// The flag moves before the list is shown, so updateListView sees the new mLastIndex.
			flagMoveTo(HISTORY);
			showHistoryFriend(v);

			break;
		case R.id.shard_at_frind:
			friendList.setTextColor(selected);

			Set<String> historyFriends = historyAdapter.getSelectedFriends();

			for (String name : historyFriends) {
				adapter.setRecodes(name, true);
			}

			flagMoveTo(FRIEND);
			showFriendList(v);
			break;
		}
	}

	/**
	 * Places the arrow at a quarter of the screen width, the centre of the left half, with a
	 * zero-length animation kept by fillAfter. For example, on a 1080-wide screen the arrow sits
	 * at x = 270.
	 */
	private void intiFlgPosition() {
		SCREEN_WIDTH = Method.getScreenWidth(activity);

		int tab_width = (SCREEN_WIDTH / 4);

		TranslateAnimation animation = new TranslateAnimation(0, tab_width, 0,
				0);

		animation.setDuration(0);
		animation.setFillAfter(true);
		arraw.setAnimation(animation);

		mLastXForm = tab_width;
	}

	/**
	 * Centres each label in its half of the screen. For example, with a width of 1080, half is
	 * 540; a label 120 wide gets (540 - 120) / 2 = 210, so the friend label's left margin is 540 +
	 * 210 = 750.
	 */
	private void initTextPosition() {
		friendList.measure(0, 0);
		int friend_width = friendList.getMeasuredWidth();

		historyFriend.measure(0, 0);
		int history_width = historyFriend.getMeasuredWidth();

		int half = SCREEN_WIDTH / 2;

		int frend_margin = (half - friend_width) / 2;
		int history_margin = (half - history_width) / 2;

		RelativeLayout.LayoutParams friendlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		friendlp.setMargins(half + frend_margin, 0, 0, 0);
		friendList.setLayoutParams(friendlp);

		RelativeLayout.LayoutParams historylp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		historylp.setMargins(history_margin, 0, 0, 0);
		historyFriend.setLayoutParams(historylp);

	}

	/**
	 * Animates from the old index before storing the new one; reversing these steps would make the
	 * interval zero.
	 */
	protected void flagMoveTo(int index) {
		flagMoveTo(mLastIndex, index);
		mLastIndex = index;
	}

	protected void flagMoveTo(int lastIndex, int currentIndex) {

		// With no change, nothing animates and mLastXForm stays put.
		if (lastIndex == currentIndex)
			return;

		// The indices are in quarter-width units. Going from HISTORY (2) to FRIEND (4) gives
		// interval 2, so on a 1080 screen the arrow moves from 270 to 810, the centre of the right
		// half.
		int interval = currentIndex - lastIndex;
		int tab_width = (SCREEN_WIDTH / 4);

		TranslateAnimation animation = new TranslateAnimation(mLastXForm,
				mLastXForm + (interval * tab_width), mLastYForm, mLastYForm);

		// The end position is kept so the next animation starts where this one left the arrow.
		mLastXForm = mLastXForm + (interval * tab_width);

		animation.setDuration(300);
		animation.setFillAfter(true);
		arraw.startAnimation(animation);
	}

	protected void showHistoryFriend(View v) {
		getHistoryFriendList();
	}

	protected void showFriendList(View v) {
		getFriendList();
	}

	public void updateListView() {
		tips.setVisibility(View.GONE);

		if (mLastIndex == HISTORY) {
			historyFriendListView.setVisibility(View.VISIBLE);
			friendListView.setVisibility(View.GONE);
		} else {
			friendListView.setVisibility(View.VISIBLE);
			historyFriendListView.setVisibility(View.GONE);
		}
	}

	public void saveHistoryFriendList(List<?> names) {
	}

	public void getHistoryFriendList() {
		updateListView();
		// When reached from onClick, mLastIndex is already HISTORY, so this returns early without
		// animating.
		flagMoveTo(HISTORY);
		NetworkUtils.getNetworkState(activity);
	}

	protected boolean displayHistoryFriendList(String json_history) {
		return displayHistoryFriendList(json_history, 0);
	}

	/**
	 * The adapter is cleared before parsing. A missing key therefore throws and returns false,
	 * leaving only the entries added so far, and the adapter is attached to the list only after
	 * the whole array is parsed.
	 */
	protected boolean displayHistoryFriendList(String json_history, int start) {

		if (json_history == null) {
			return false;
		}

		boolean state = false;

		try {

			historyAdapter.clearAll();

			JSONObject jobj = new JSONObject(json_history);
			JSONArray jarry = jobj.getJSONArray("history");

			for (int i = 0; i < jarry.length(); i++) {
				JSONObject info = jarry.getJSONObject(i);

				String name = info.getString("name");
				String url = info.getString("url");
				String strAccount = info.getString("account");

				// getString yields the text "null" for a JSON null, which is turned back into a
				// Java null.
				String account = strAccount.equals("null") ? null : strAccount;

				historyAdapter.putData(name, url, account, start);
			}

			historyFriendListView.setAdapter(historyAdapter);
			state = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return state;
	}

	/**
	 * Unlike getHistoryFriendList, this does not move the flag; the caller must do that first.
	 */
	public void getFriendList() {
		updateListView();
		NetworkUtils.getNetworkState(activity);
	}

	// Only the names selected in the friend list are returned; the history
	// set is just checked for null.
	private List<String> consistSelectedFriend(Set<String> history, Set<String> friend) {
		if (history == null || friend == null)
			return null;

		List<String> union = new ArrayList<String>();

		Set<String> intetsection = friend;

		for (Iterator lt = intetsection.iterator(); lt.hasNext();) {
			String fName = (String) lt.next();
			union.add(fName);
		}

		return union;
	}

	public List<String> getSelectedFriend() {
		List<String> names = null;

		Set<String> history = null;
		Set<String> friend = null;

		// If historyAdapter throws, friend is never read and both sets stay null, so
		// consistSelectedFriend returns null.
		try {

			history = historyAdapter.getSelectedFriends();
			friend = adapter.getSelectedFriends();

		} catch (Exception e) {
			e.printStackTrace();
		}
		names = consistSelectedFriend(history, friend);

		return names;
	}
	
	/**
	 * Each name is ticked in both adapters, so it shows as selected on either tab.
	 */
	protected void setFriendList(List<String> name){
		if(name!=null)
		{
			for(String friendsName:name)
			{
				adapter.setRecodes(friendsName, true);
				adapter.notifyDataSetChanged();

				historyAdapter.setRecodes(friendsName, true);
				historyAdapter.notifyDataSetChanged();
				Log.e(getClass().getName(),"friendsName:"+friendsName);
			}
		}
	}
}
