// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: delivery addresses.
package com.cynevan.standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OrderBussiness bType 17 (the user's address list) and bType 18 (EaOp 1 add, 2 delete, 3 modify), on each
 * user's addresses in State.addresses. A user has exactly one default once he has an address: DefaultSign "1"
 * (which add and modify always send) makes that address the default; deleting the default hands it to the first
 * one left.
 */
public class AddressOps {
	public static void register(StandInServer server) {
		server.on("OrderBussiness", 17, (request, state) -> {
			List<State.Address> list = addresses(request, state);
			if (list == null) return new JSONObject().put("Result", "0:用户不存在，请重新登录");
			JSONArray array = new JSONArray();
			for (State.Address a : list) {
				array.put(new JSONObject().put("Seqid", String.valueOf(a.seqid)).put("Receiver", a.receiver)
						.put("Phone", a.phone).put("Postcode", a.postcode).put("Province", a.province)
						.put("City", a.city).put("Address", a.address).put("Email", a.email)
						.put("DefaultSign", a.isDefault ? 1 : 0));
			}
			return new JSONObject().put("Result", "1:共" + list.size() + "个收货地址").put("ExpressAddressResult", array);
		});
		server.on("OrderBussiness", 18, (request, state) -> {
			List<State.Address> list = addresses(request, state);
			if (list == null) return new JSONObject().put("Result", "0:用户不存在，请重新登录");
			String op = request.optString("EaOp");
			if (op.equals("1")) {
				State.Address a = new State.Address();
				a.seqid = state.nextId("seqid");
				fill(a, request);
				list.add(a);
				setDefault(list, a, request);
				return new JSONObject().put("Result", "1:添加地址成功");
			}
			State.Address a = find(list, request.optString("Seqid"));
			if (a == null) return new JSONObject().put("Result", "0:地址不存在");
			if (op.equals("2")) {
				list.remove(a);
				if (a.isDefault && !list.isEmpty()) list.get(0).isDefault = true;
				return new JSONObject().put("Result", "1:删除地址成功");
			}
			if (op.equals("3")) {
				fill(a, request);
				setDefault(list, a, request);
				return new JSONObject().put("Result", "1:修改地址成功");
			}
			return new JSONObject().put("Result", "0:不支持的地址操作 EaOp=" + op);
		});
	}

	/** The addresses of the request's Uid (created empty for a known user), or null for an unknown user. */
	private static List<State.Address> addresses(JSONObject request, State state) {
		int uid;
		try {
			uid = Integer.parseInt(request.optString("Uid").trim());
		} catch (NumberFormatException e) {
			return null;
		}
		if (!state.users.containsKey(uid)) return null;
		return state.addresses.computeIfAbsent(uid, k -> new ArrayList<>());
	}

	private static State.Address find(List<State.Address> list, String seqid) {
		for (State.Address a : list)
			if (String.valueOf(a.seqid).equals(seqid.trim())) return a;
		return null;
	}

	private static void fill(State.Address a, JSONObject request) {
		a.receiver = request.optString("Receiver");
		a.phone = request.optString("Phone");
		a.province = request.optString("Province");
		a.city = request.optString("City");
		a.address = request.optString("Address");
		a.postcode = request.optString("Postcode");
		a.email = request.optString("Email");
	}

	/** DefaultSign "1" makes a the default; a user's only address is always his default. */
	private static void setDefault(List<State.Address> list, State.Address a, JSONObject request) {
		if (!request.optString("DefaultSign").equals("1") && list.size() > 1) return;
		for (State.Address other : list) other.isDefault = other == a;
	}
}
