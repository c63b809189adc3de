/*
 * Converts a HashMap of String keys into a JSONObject. toJson recurses into nested HashMap values,
 * turning them into JSONObjects, and List values into JSONArrays, so arbitrarily deep structures
 * convert in one call.
 */
package com.cynevan.baselib.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把HashMap（可嵌套HashMap/List）转成JSONObject
 */
public class JsonUtils {

	public JSONObject fromHashMap2Json(HashMap<String, Object> map) {
		JSONObject jo = new JSONObject();
		try {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				// Each value goes through toJson first, so nested maps and lists are converted
				// before being put.
				jo.put(e.getKey(), toJson(e.getValue()));
			}
		} catch (Exception e) {
			// A failing put, for example a NaN Double, stops the loop, and the object returned
			// holds only the entries added before it.
			e.printStackTrace();
		}
		return jo;
	}

	@SuppressWarnings("unchecked")
	private Object toJson(Object value) {
		// Only HashMap is recognised; other Map types such as TreeMap pass through unchanged to
		// JSONObject.put.
		if (value instanceof HashMap) {
			return fromHashMap2Json((HashMap<String, Object>) value);
		}
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object o : (List<Object>) value) {
				array.put(toJson(o));
			}
			return array;
		}
		// Strings, numbers, booleans, null and anything else are left for JSONObject and JSONArray
		// to handle.
		return value;
	}
}
