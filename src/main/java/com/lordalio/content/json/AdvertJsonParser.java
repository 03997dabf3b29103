/*
 * Builds an Advert from a JSON string. Empty input yields null, and any parsing failure, whether
 * malformed text or a field of the wrong type, is rethrown as ErrorMsgException with the same
 * fixed message.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.Advert;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertJsonParser {
	
	public static Advert parseAdvert(String advertJsonStr) throws ErrorMsgException {
		if(StringUtil.isEmpty(advertJsonStr))
			return null;
		try
		{
			JSONObject jsonobj = new JSONObject(advertJsonStr);
			Advert advert = new Advert();
	        advert.setStatus(JSONUtil.getInt(jsonobj, "status"));
	        advert.setDurationSeconds(JSONUtil.getLong(jsonobj, "duration"));
	        advert.setUpdatetimeValue(JSONUtil.getLong(jsonobj, "updatetime_value"));
	        advert.setStarttimeValue(JSONUtil.getLong(jsonobj, "starttime_value"));
	        advert.setEndtimeValue(JSONUtil.getLong(jsonobj, "endtime_value"));

	        // Only the standard image URL is read from images. If images is present but is not an
	        // object, getJSONObject throws and the whole call fails.
	        if(!jsonobj.isNull("images")){
	           JSONObject images  = jsonobj.getJSONObject("images");
	            advert.setStandard(JSONUtil.getString(images, "standard"));
	        }
	        
	        // target stays unset when it is missing or null.
	        if (jsonobj.has("target") && !jsonobj.isNull("target")) {
	        	advert.setTarget(jsonobj.getString("target"));
	        }
	        
	        return advert;
		}catch(JSONException e){
	        throw new ErrorMsgException("数据格式错误");
	    }catch(Exception excetion){
	        throw new ErrorMsgException("数据格式错误");
	    }
	}
}
