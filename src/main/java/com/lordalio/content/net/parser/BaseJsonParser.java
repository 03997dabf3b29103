/*
 * Provides JSONObject getters that return a default ("", 0, 0.0, 0L or false) when a key is
 * missing or holds JSON null, instead of throwing.
 */
package com.lordalio.content.net.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 因为系统解析jsonobject的方法得到的值容易是null
 * 需要自己写一个方法
 */
public class BaseJsonParser {

	public static String getString(JSONObject o, String name)
			throws JSONException {
		// Only getString accepts a null object. The other getters call isNull on o directly and
		// need a non-null object.
		if(o != null && !o.isNull(name)) {
			return o.getString(name);
		}
		else
			return "";
	}

	public static int getInt(JSONObject o, String name) throws JSONException {
		if(!o.isNull(name)) {
			// A present value of the wrong kind, such as "abc" read as an int, still makes
			// org.json throw JSONException.
			return o.getInt(name);
		}
		else
			return 0;
	}
	
	public static double getDouble(JSONObject o, String name) throws JSONException {
		if(!o.isNull(name)) {
			return o.getDouble(name);
		}
		else
			return 0;
	}
	
	public static long getLong(JSONObject o, String name) throws JSONException {
		if(!o.isNull(name)) {
			return o.getLong(name);
		}
		else
			return 0l;
	}
	
	public static boolean getBoolean(JSONObject o, String name) throws JSONException {
		if(!o.isNull(name)) {
			return o.getBoolean(name);
		}
		else
			return false;
	}
}
