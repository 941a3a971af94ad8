package com.prisatix.car.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of a speech recognition result.
 */
public class JsonParsers {
	/**
	 * A result is {"sn":1,"ls":false,"ws":[{"cw":[{"w":"word"},...]},...]}: each entry of ws is one
	 * word with its candidates in cw, best first. Returns the best candidates joined.
	 */
	public static String parseIatResult(String json) {
		StringBuffer text = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
