/*
 * Static helpers that read a field and fall back to 0, false or an empty string when the key is
 * missing or JSON null; a present value of the wrong type still throws JSONException.
 */
package com.lordalio.content.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFieldReader {

	public static int getInt(JSONObject jsonObj,String fieldName) throws JSONException{
		int result = 0;
		if(!jsonObj.isNull(fieldName)){
			result = jsonObj.getInt(fieldName);
		}
		return result;
	}
	
	public static long getLong(JSONObject jsonObj,String fieldName) throws JSONException{
		long result = 0;
		if(!jsonObj.isNull(fieldName)){
			result = jsonObj.getLong(fieldName);
		}
		return result;
	}
	
	public static boolean getBoolean(JSONObject jsonObj,String fieldName) throws JSONException{
		boolean result = false;
		if(!jsonObj.isNull(fieldName)){
			result = jsonObj.getBoolean(fieldName);
		}
		return result;
	}
	
	public static String getString(JSONObject jsonObj,String fieldName) throws JSONException{
		String result = "";
		// Only getString accepts a null object; the other helpers throw NullPointerException for
		// one.
		if(null != jsonObj && !jsonObj.isNull(fieldName)){
			result = jsonObj.getString(fieldName);
		}
		return result;
	}
}
