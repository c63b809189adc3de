/*
 * Process-wide singleton holding the photos being uploaded, added to the cart and paid for, plus
 * the current order fields. Screens fill items through setItems, addPhoto or
 * setPicInfo_from_jSONArray, and toggle each item's isSelect. update() snapshots the selected
 * items that the checkout list shows and recomputes needExpress. getTotalMoney and toPhotoList
 * read only the selected items.
 */
package com.cynevan.xfxg.config;

import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.clazz.UploadPhotoItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 待冲印/待支付的相片，上传、购物车、结算共用
 */
public class PhotoManager {

	private static PhotoManager instance = null;

	private ArrayList<UploadPhotoItem> items = new ArrayList<UploadPhotoItem>();
	/** 结算界面列出的相片（最近一次update时选中的） */
	private ArrayList<UploadPhotoItem> shown = new ArrayList<UploadPhotoItem>();

	public String email = "";
	public String orderNo = "";
	public String payNo = "";
	public String orderTime = "";
	public String mailFee = "0";
	/** 默认采集费 */
	public int colFee = 8;
	/** 是否需要快递，直接作为地址栏的View可见性：0 需要，8 不需要 */
	public int needExpress = 8;

	public static PhotoManager instance() {
		if (instance == null) {
			instance = new PhotoManager();
		}
		return instance;
	}

	public ArrayList<UploadPhotoItem> getItems() {
		return items;
	}

	/** 记下这些相片（复制列表，相片对象共用：上传界面之后还会清空并重填它交来的列表） */
	public void setItems(ArrayList<UploadPhotoItem> items) {
		this.items = new ArrayList<UploadPhotoItem>(items);
	}

	/** 加入一张相片；图像号对应的空图像号占位项（上传前加入）会被填上，保留其证件和地址 */
	public void addPhoto(String pid, int count, String cert, String addr, int colFee) {
		UploadPhotoItem item = find(pid);
		// A non-empty pid that is not yet listed takes over the first placeholder whose pid is "",
		// instead of adding a new item.
		if (item == null && pid.length() > 0) {
			item = find("");
		}
		// cert and addr are set only on a new item; a matched or reused placeholder keeps its own.
		if (item == null) {
			item = new UploadPhotoItem();
			item.cert = cert;
			item.addr = addr;
			items.add(item);
		}
		item.pid = pid;
		item.count = count;
		item.colfee = colFee;
	}

	public void updatePhoto(String pid, int count, String cert, String addr, int colFee) {
		UploadPhotoItem item = find(pid);
		if (item != null) {
			// Only count changes; a pid that is not listed is ignored.
			item.count = count;
		}
	}

	private UploadPhotoItem find(String pid) {
		for (UploadPhotoItem item : items) {
			// pid must not be null; an item whose own pid is null simply does not match.
			if (pid.equals(item.pid)) {
				return item;
			}
		}
		return null;
	}

	public void clearNullPhoto() {
		// Walks backwards, so removing an item does not shift the ones not yet checked.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (Method.isNull(items.get(i).pid)) {
				items.remove(i);
			}
		}
	}

	public void clear() {
		// A fresh list replaces items, so a list obtained earlier from getItems keeps its old
		// contents. email, mailFee, colFee and needExpress are not reset.
		items = new ArrayList<UploadPhotoItem>();
		shown.clear();
		orderNo = "";
		payNo = "";
		orderTime = "";
	}

	public int getSelectCount() {
		int count = 0;
		for (UploadPhotoItem item : items) {
			if (item.isSelect == 1) {
				count++;
			}
		}
		return count;
	}

	/** 选中相片的费用：采集费（没有单独的采集费时用colFee）加冲印费，首张冲印包含在采集费里；只冲印的按张数算 */
	public int getTotalMoney() {
		int money = 0;
		for (UploadPhotoItem item : items) {
			if (item.isSelect != 1) {
				continue;
			}
			if (UploadPhotoItem.TRUE.equals(item.isOnlyPrint)) {
				money += item.count * item.PRINTS_FEE;
			} else {
				// Collection fee plus prints, less one print that the fee includes. With count 3,
				// PRINTS_FEE 10 and colfee -1, this gives 3*10 + 8 - 10 = 28; print-only gives 30;
				// count 0 gives just the fee, 8.
				money += item.count * item.PRINTS_FEE + (item.colfee >= 0 ? item.colfee : colFee);
				if (item.count > 0) {
					money -= item.PRINTS_FEE;
				}
			}
		}
		return money;
	}

	/** 选中相片的PicInfo数组内容 */
	public String toPhotoList() {
		StringBuilder sb = new StringBuilder();
		for (UploadPhotoItem item : items) {
			if (item.isSelect != 1) {
				continue;
			}
			// Writes comma-separated objects without the enclosing brackets, so the caller must
			// wrap them in [ ]. Every value, including count, is written as a quoted string.
			sb.append(sb.length() > 0 ? "," : "").append("{\"").append(UploadPhotoItem.PID).append("\":\"")
					.append(item.pid).append("\",\"").append(UploadPhotoItem.PRINTSNUM).append("\":\"")
					.append(item.count).append("\",\"").append(UploadPhotoItem.CHANNEL).append("\":\"")
					.append(item.channel).append("\",\"").append(UploadPhotoItem.IS_ONLY_PRINT).append("\":\"")
					.append(item.isOnlyPrint).append("\"}");
		}
		return sb.toString();
	}

	/** 重新计算是否需要快递，并记下结算界面列出的相片 */
	public void update() {
		// A new list rather than clear(), so references to the previous snapshot stay unchanged.
		shown = new ArrayList<UploadPhotoItem>();
		for (UploadPhotoItem item : items) {
			if (item.isSelect == 1) {
				shown.add(item);
			}
		}
		updateExpress();
	}

	/** 结算界面第position张相片选中或取消 */
	public void update(int position, boolean isCheck) {
		// position must be within the last update() snapshot, or get throws
		// IndexOutOfBoundsException.
		shown.get(position).isSelect = isCheck ? 1 : 0;
		updateExpress();
	}

	private void updateExpress() {
		needExpress = 8;
		for (UploadPhotoItem item : items) {
			// Express is needed if any selected item has at least one print; a selection with only
			// count 0 keeps it at 8.
			if (item.isSelect == 1 && item.count > 0) {
				needExpress = 0;
			}
		}
	}

	public void setOnlyPrint_All() {
		for (UploadPhotoItem item : items) {
			item.setIsOnlyPrint(true);
		}
	}

	/** 由订单的PicInfo数组重建相片（重填原列表：冲印服务界面的列表就是它） */
	public void setPicInfo_from_jSONArray(JSONArray array) {
		// Clears in place rather than replacing the list, so a list obtained earlier from getItems
		// sees the rebuilt items.
		items.clear();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			UploadPhotoItem item = new UploadPhotoItem();
			item.pid = jo.optString(UploadPhotoItem.PID);
			// Missing or non-numeric print counts become 0 through toInteger.
			item.count = Method.toInteger(jo.optString(UploadPhotoItem.PRINTSNUM));
			item.channel = jo.optString(UploadPhotoItem.CHANNEL, UploadPhotoItem.LOCAL);
			item.isOnlyPrint = jo.optString(UploadPhotoItem.IS_ONLY_PRINT, UploadPhotoItem.FALSE);
			item.cert = jo.optString("CerType");
			if (jo.has("PrintsFee")) {
				// Without a PrintsFee entry the item keeps UploadPhotoItem's own PRINTS_FEE.
				item.PRINTS_FEE = Method.toInteger(jo.optString("PrintsFee"));
			}
			items.add(item);
		}
	}
}
