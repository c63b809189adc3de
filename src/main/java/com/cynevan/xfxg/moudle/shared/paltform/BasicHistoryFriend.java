/*
 * Keeps a per-name history of chosen friends as a JSON file of the form {"history":[...]} under
 * the app's history folder. saveToDir picks the selected friends from the platform list and
 * serialises them. It then merges them ahead of any stored history, dropping stored entries that
 * match a new one, and rewrites the file. Matching uses the account, or the name when there is no
 * account, while platform flag 2 builds tags as name(account). getHistory returns null and
 * deleteHistory does nothing here.
 */
package com.cynevan.xfxg.moudle.shared.paltform;

import android.os.Environment;
import android.util.Log;

import com.cynevan.baselib.utils.FileUtils;
import com.cynevan.baselib.utils.StringUntils;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.moudle.shared.struct.FriendInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicHistoryFriend {
	public String savePath = "";
	public static final int DEFALUT = 0;
	public static final int RENREN_FLG = 2;
	
	public static final String JSON_ARRAY_NAME = "history";

	protected String name = "";
	protected String historyStr = "";

	public BasicHistoryFriend() {
		getSavePath();
	}

	/**
	 * Selects the tag format in getTag; only RENREN_FLG (2) differs from the default.
	 */
	protected int PLATFORM_FLG = DEFALUT;

	/**
	 * Does nothing when either list is null or empty, so an empty selection never touches the
	 * stored file.
	 */
	protected void saveToDir(List<?> info, List<?> selected, String name) {
		// info 当前平台的 好友列表
		// selected 已经选择的好友列表
		if (info != null && info.size() > 0 && selected != null
				&& selected.size() > 0) {
			List<FriendInfo> newSelected = getFriendList(info, selected);
			historyStr = formatToString(newSelected);
			updateHistoryFriendList(historyStr, name);
		}
	}
	
	/**
	 * 比较存储和已经选择的信息，提升出已经选择的信息的记录
	 * @param info
	 * @param selected
	 */
	protected List<FriendInfo> getFriendList(List<?> info, List<?> selected){
		
		@SuppressWarnings("unchecked")
		List<FriendInfo> list = (List<FriendInfo>) info;
		@SuppressWarnings("unchecked")
		List<String> selectedList = (List<String>) selected;
		List<FriendInfo> newList = new ArrayList<FriendInfo>();
		
		// Each friend is added once per matching selected tag, so a tag listed twice in selected
		// adds that friend twice; output order follows info, not selected.
		for(int i=0;i<list.size();i++){
			FriendInfo friend = list.get(i);
			String tag = getTag(friend.account, friend.name);
			for(int j=0; j<selectedList.size();j++){
				String selectedTag = selectedList.get(j);
				if(tag.equals(selectedTag)){
					newList.add(friend);
				}
			}
		}
		return newList;
	}
	
	/**
	 * Example: name Tom with account t1 gives Tom(t1) under flag 2 and t1 otherwise; by default a
	 * null account falls back to the name.
	 */
	private String getTag(String account, String name){
		String tag = "";
		switch (PLATFORM_FLG) {
		case RENREN_FLG:
			tag = name + "(" + account + ")";
			break;
		default:
			if(account == null){
				tag = name; 
			}else{
				tag = account;
			}
			break;
		}
		return tag;
	}

	/**
	 * 
	 * @param list
	 * 需要存储的当前请求的好友列表 
	 */
	protected String formatToString(List<?> list) {
		@SuppressWarnings("unchecked")
		List<FriendInfo> l = (List<FriendInfo>) list;
		// Built by hand: the last entry gets no trailing comma, and an empty list gives
		// {"history":[]}.
		String json = "{\"" + JSON_ARRAY_NAME + "\":[";
		int friend_count = l.size();
		for (int i = 0; i < friend_count; i++) {
			String tmp = "";
			FriendInfo friendInfo = l.get(i);
			String name = friendInfo.name;
			String account = friendInfo.account;
			String url = friendInfo.icon_url;
			tmp += ("{");
			tmp += (consist("name", name));
			tmp += (",");
			tmp += (consist("url", url));
			tmp += (",");
			tmp += (consist("account", account));
			tmp += (i == friend_count - 1)?"}":"},";
			json += tmp;
		}
		json += "]}";
		return json;
	}

	/**
	 * A null value becomes the quoted text null, which is why filterSameFriend treats an account
	 * of "null" as missing.
	 */
	private String consist(String node, String value) {
		// 转义值中的特殊字符，保证生成合法的 JSON
		return "\"" + node + "\":" + JSONObject.quote(String.valueOf(value));
	}

	/**
	 * Returns null when the file for this name is absent or unreadable. The name passes through
	 * replaceUrlWithPlus, the same as on write and delete, to form the file name.
	 */
	protected String getHistoryFriendList(String name) {
		String data = null;
		String path = savePath + "/"
				+ StringUntils.replaceUrlWithPlus(name);
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			try {
				data = FileUtils.readTextFile(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	protected String updateHistoryFriendList(String data, String name) {
		String ac_str = getHistoryFriendList(name);
		// The first save writes the data as is. Later saves merge with the stored array, delete
		// the old file and write the combined text; a parse failure happens before the delete and
		// leaves the file unchanged.
		if (ac_str == null) {
			setHistoryFriendList(data, name);
		} else {
			JSONObject ac_json;
			try {
				ac_json = new JSONObject(ac_str);
				JSONObject json = new JSONObject(data);
				JSONArray selecteArray = json.getJSONArray(JSON_ARRAY_NAME);
				JSONArray ac_array = ac_json.getJSONArray(JSON_ARRAY_NAME);
				selecteArray = filterSameFriend(ac_array, selecteArray);
				String ac_data = ac_array.toString();
				String selectedData = selecteArray.toString();
				ac_data = ac_data.replace("{\"" + JSON_ARRAY_NAME + "\":[", "");
				selectedData = selectedData.replace("]}", "," + ac_data);
				deleteHistoryFriendList(name);
				data = "{\"" + JSON_ARRAY_NAME + "\":" + selectedData + "}";
				setHistoryFriendList(data, name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/*
	 * 处理一下相同数据
	 */
	private JSONArray filterSameFriend(JSONArray ac_array, JSONArray selecteArray) {
		// Records every stored index whose tag matches any selected tag, then appends the
		// unmatched stored entries after the selected ones. Example: selected [A] and stored [B,
		// A] give [A, B].
		try {
			List<Integer> flg = new ArrayList<Integer>();
			// 遍历选择的数据
			flg.clear();
			for (int j = 0; j < selecteArray.length(); j++) {
				JSONObject selecteItem = selecteArray.getJSONObject(j);
				String selecteName = selecteItem.getString("name");
				String selecteTag = selecteItem.getString("account");
				if(selecteTag.equals("null")){
					selecteTag = selecteName;
				}
				// 比较选择的数据历史记录位置
				for (int i = 0; i < ac_array.length(); i++) {
					JSONObject ac_item = ac_array.getJSONObject(i);
					String ac_name = ac_item.getString("name");
					String ac_tag = ac_item.getString("account");
					if(ac_tag.equals("null")){
						ac_tag = ac_name;
					}
					if (selecteTag.equals(ac_tag)) {
						flg.add(i);
					}
				}
			}
			for (int k = 0; k < ac_array.length(); k++) {
				if (flg.indexOf(k) == -1) {
					JSONObject newAC = ac_array.getJSONObject(k);
					selecteArray.put(newAC);
				}
			}
			return selecteArray;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return selecteArray;
	}

	protected void setHistoryFriendList(String data, String name) {
		getSavePath();
		// With no usable folder (storage not mounted, or mkdirs failed), savePath stays empty and
		// nothing is written.
		if (savePath.length() > 0) {
			File dir = new File(savePath);
			if (!dir.exists()
					&& Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
				dir.mkdirs();
			}
			String path = savePath + "/"
					+ StringUntils.replaceUrlWithPlus(name);
			Log.e("IO_history_friends", String.valueOf(path));
			Log.e("IO_history_friends revise", savePath + "/" + name);
			File file = new File(path);
			try {
				FileUtils.writeTextFile(file, data);
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Deletes every file in the folder whose name equals the encoded name; a null listFiles
	 * result, as for a missing folder, is skipped.
	 */
	protected void deleteHistoryFriendList(String name) {
		File f = new File(getSavePath());
		File[] fl = f.listFiles();
		if (fl != null) {
			for (int i = 0; i < fl.length; i++) {
				File file = fl[i];
				if (file.isFile()
						&& file.getName().equals(StringUntils
								.replaceUrlWithPlus(name))) {
					file.delete();
				}

			}
		}
	}

	public String getSavePath() {
		// The first non-empty path is kept, so later calls skip the storage check.
		if (savePath.length() > 0) {
			return savePath;
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(AppString.historyPath);
			if (!file.exists()) {
				if (file.mkdirs()) {
					savePath = file.getAbsolutePath();
				}
			} else {
				savePath = file.getAbsolutePath();
			}
		}
		return savePath;
	}

	public String getHistory() {
		return null;
	}

	public void deleteHistory() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
