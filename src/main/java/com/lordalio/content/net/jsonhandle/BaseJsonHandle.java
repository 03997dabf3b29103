/*
 * Getters that tolerate missing fields: a missing or JSON-null field yields "", 0, 0L or false,
 * while a present value of the wrong type still throws JSONException. Only getString also accepts
 * a null object.
 */
package com.lordalio.content.net.jsonhandle;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonHandle {
	
	/**解析String*/
	public static String getString(JSONObject o,String name) throws JSONException{
		return (o != null && !o.isNull(name)) ? o.getString(name) : "";
	}
	/**解析Int*/
	public static int getInt(JSONObject o,String name)throws JSONException{
		return !o.isNull(name) ? o.getInt(name) : 0;
	}
	/**解析Long*/
	public static long getLong(JSONObject o,String name)throws JSONException{
		return !o.isNull(name) ? o.getLong(name) : 0;
	}
	/**解析Boolean*/
	public static boolean getBoolean(JSONObject o,String name)throws JSONException{
		return !o.isNull(name) ? o.getBoolean(name) : false;
	}
}
