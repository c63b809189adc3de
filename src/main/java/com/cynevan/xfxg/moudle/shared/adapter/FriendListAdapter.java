/*
 * List adapter that shows friends as rows with name, avatar and checkbox, and tracks which are
 * checked. The check state lives in a map from SelectFriendManager for this adapter's platform
 * tag. Every adapter with the same tag therefore shares one map, and selections outlive the
 * adapter until the manager is cleared. Keys are the friend's account, or the name when the
 * account is null. Tapping the name or avatar toggles the state; changing the checkbox sets it.
 * getSelectedFriends exposes the checked keys.
 */
package com.cynevan.xfxg.moudle.shared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.widget.AsyncImageView;
import com.cynevan.xfxg.moudle.shared.struct.FriendInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FriendListAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private Context context = null;

	private List<FriendInfo> list = null;
	/**
	 * A key is present only while its friend is checked through updateCheckRecode.
	 */
	private HashMap<String, Boolean> recodes=null;
	public static final int DEFAULT = 0;
	public static final int RENREN_FLAG = 3;

	/**
	 * Overwritten by every putData call, so it holds the flag of the latest entry added.
	 */
	public int FLAG = DEFAULT;
	
	private String PLANFORM_TAG="";

	public FriendListAdapter(Context context,String tag
			) {
		this.context = context;
		this.PLANFORM_TAG=tag;
		SelectFriendManager selectFriendManager = SelectFriendManager.getInstance();
		// uid/name
		recodes = selectFriendManager.getRecodes(PLANFORM_TAG);
		list = new ArrayList<FriendInfo>();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public void putData(String screen_name, String url) {
		putData(screen_name, url, null);
	}

	public void putData(String screen_name, String url, String account) {
		putData(screen_name, url, account, DEFAULT);
	}

	/**
	 * Appends one friend and refreshes at once, so adding many entries triggers one refresh each.
	 */
	public void putData(String screen_name, String url, String account, int flag) {
		this.FLAG = flag;
		FriendInfo friendInfo = new FriendInfo();

		friendInfo.name = screen_name;
		friendInfo.icon_url = url;
		friendInfo.account = account;

		list.add(friendInfo);
		notifyDataSetChanged();
	}

	public void clearAll() {
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_list_item, null);
		 
		}

		FriendInfo friendInfo = (FriendInfo) list.get(position);

		String account = friendInfo.account;
		String friendName = friendInfo.name;
		// The key for the check map, set as the tag on the name, icon and checkbox so the click
		// handlers can find it.
		String tag;
		if (account == null) {
			tag = friendName;
		} else {
			tag = account;
		}

		TextView textView_friendName = (TextView) convertView
				.findViewById(R.id.shard_friend_name);
		textView_friendName.setTag(tag);
		textView_friendName.setText(friendInfo.name);
		textView_friendName.setOnClickListener(this);

		AsyncImageView imageView_friend_icon = (AsyncImageView) convertView
				.findViewById(R.id.shard_friend_head_icon);
		imageView_friend_icon.setTag(tag);

		if (friendInfo != null) {
			imageView_friend_icon.loadUrl(friendInfo.icon_url);
		}
		imageView_friend_icon.setOnClickListener(this);

		CheckBox checkBox_choose = (CheckBox) convertView
				.findViewById(R.id.shard_friend_choose);
		// The tag is set before setChecked because a recycled checkbox still has this listener.
		// Any callback from setChecked then reads the new row's key and only rewrites that row's
		// stored value.
		checkBox_choose.setTag(tag);

		checkBox_choose.setChecked(getRecodeCheck(tag));
		checkBox_choose.setOnCheckedChangeListener(this);

		return convertView;
	}
	
	public synchronized boolean getRecodeCheck(String name) {
		Boolean result = recodes.get(name);
		return  result == null ? false : result;
	}

	/**
	 * Checking stores true; unchecking removes the key, so the key set holds only checked friends.
	 * Unchecking an absent key changes nothing and skips the refresh.
	 */
	public synchronized void updateCheckRecode(String name, Boolean value) {
		 Boolean recodeVaule = recodes.get(name);
		 if (!value && recodeVaule!=null) {
		 recodes.remove(name);
		 System.out.println("remove  recodes:"+recodes);
		 FriendListAdapter.this.notifyDataSetChanged();
		 } else if (value) {
		 recodes.put(name, value);
		 System.out.println("put  recodes:"+recodes);
		 FriendListAdapter.this.notifyDataSetChanged();
		 }
	}
	
	/**
	 * Writes the value as given, including false, which keeps the key in the set returned by
	 * getSelectedFriends.
	 */
	public void setRecodes(String name,Boolean value){
		recodes.put(name, value);
	}

	/**
	 * The refresh after the toggle redraws the checkbox to the new state.
	 */
	@Override
	public void onClick(View view) {
		if (view.getTag() != null) {
			String friend_name = view.getTag().toString();
			Boolean isChecked = getRecodeCheck(friend_name);
			updateCheckRecode(friend_name, !isChecked);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String friend_name = buttonView.getTag().toString();
		updateCheckRecode(friend_name, isChecked);
	}
	
	/**
	 * A live view of the shared map, so it reflects later checks and unchecks.
	 */
	public Set<String> getSelectedFriends(){
		return recodes==null?null:recodes.keySet();
	}
	
	public List<FriendInfo> getList(){
		return this.list;
	}
}
