/*
 * Turns an advert response into an Advert. Empty input or a non-zero code gives null, and any
 * parse failure becomes ErrorMsgException with a single message. Only the standard image URL is
 * taken from the optional images object.
 */
package com.lordalio.content.net.jsonhandle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.Advert;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertJsonHandle{
	
	public static Advert parseJson(String jsonData) throws ErrorMsgException{
		if(StringUtil.isEmpty(jsonData)){
			return null;
		}
		Advert advert = null;
		try {
			
			JSONObject resultJson = new JSONObject(jsonData);
			int code = JSONUtil.getInt(resultJson, "code");
			// A non-zero code returns null just like empty input does, so callers have to check
			// for null instead of catching an exception.
			if(code == 0){
				advert = new Advert();
				JSONObject data = resultJson.getJSONObject("data");
				advert.setStatus(JSONUtil.getInt(data, "status"));
				advert.setDurationSeconds(JSONUtil.getLong(data, "duration"));
				advert.setUpdatetimeValue(JSONUtil.getLong(data, "updatetime_value"));
				advert.setStarttimeValue(JSONUtil.getLong(data, "starttime_value"));
				advert.setEndtimeValue(JSONUtil.getLong(data, "endtime_value"));
				if(!data.isNull("images")){
					JSONObject images = data.getJSONObject("images");
					advert.setStandard(JSONUtil.getString(images, "standard"));
				}
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		} catch (Exception e) {
			throw new ErrorMsgException("数据格式错误");
		}
		return advert;
	}
	
	
}
