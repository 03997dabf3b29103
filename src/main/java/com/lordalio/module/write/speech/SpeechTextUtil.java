package com.lordalio.module.write.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a dictation result of the speech recognizer (result_type json) into plain text: the
 * result holds the words under "ws", each with its candidates under "cw"; the first candidate's
 * "w" is taken.
 */
public class SpeechTextUtil {

	/**
	 * A result that cannot be read gives the words read so far, or an empty string.
	 */
	public static String normalizeResult(String json) {
		StringBuilder text = new StringBuilder();
		if (json == null) {
			return "";
		}
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				if (candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).getString("w"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
