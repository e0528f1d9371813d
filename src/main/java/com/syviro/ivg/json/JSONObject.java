package com.syviro.ivg.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * JSON 对象（json-lib 的用法）：就是一个 Map，嵌套对象也是 JSONObject，数组是 List。
 * 与 org.json.JSONObject 不同，get 不抛受检异常，没有的键返回 null。
 */
public class JSONObject extends java.util.HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	/**
	 * The JSON text parsed; text that is not a JSON object gives an empty one.
	 */
	public static JSONObject fromObject(Object object) {
		try {
			Object value = new JSONTokener(String.valueOf(object)).nextValue();
			if (value instanceof org.json.JSONObject) {
				return (JSONObject) convert(value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	// org.json values -> JSONObject / List / null
	private static Object convert(Object value) {
		if (value == null || value == org.json.JSONObject.NULL) {
			return null;
		} else if (value instanceof org.json.JSONObject) {
			org.json.JSONObject obj = (org.json.JSONObject) value;
			JSONObject map = new JSONObject();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				map.put(k, convert(obj.opt(k)));
			}
			return map;
		} else if (value instanceof JSONArray) {
			JSONArray arr = (JSONArray) value;
			List<Object> list = new ArrayList<Object>(arr.length());
			for (int i = 0; i < arr.length(); i++) {
				list.add(convert(arr.opt(i)));
			}
			return list;
		}
		return value;
	}
}
