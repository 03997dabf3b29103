/*
 * Builds an Advert from an advert JSON object: status, duration, the start, end and update time
 * values, the standard image URL and an optional target. Empty input returns null. Every parse
 * failure is rethrown as an ErrorMsgException carrying one fixed message.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.Advert;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertJsonParser {

	public static Advert parseJson(String jsonData)
			throws ErrorMsgException {
		Advert advert = null;
		if (StringUtil.isEmpty(jsonData)) {
			return null;
		}
		try {
			JSONObject data = new JSONObject(jsonData);
			advert = new Advert();
			advert.setStatus(JSONUtil.getInt(data, "status"));
			advert.setDurationSeconds(JSONUtil.getLong(data, "duration"));
			advert.setUpdatetimeValue(JSONUtil.getLong(data, "updatetime_value"));
			advert.setStarttimeValue(JSONUtil.getLong(data, "starttime_value"));
			advert.setEndtimeValue(JSONUtil.getLong(data, "endtime_value"));
			// Only the standard size is read from images, and a missing or null images block
			// leaves it unset.
			if (!data.isNull("images")) {
				// 取标准尺寸standard
				JSONObject jsonObject = data.getJSONObject("images");
				advert.setStandard(JSONUtil.getString(jsonObject, "standard"));
			}
			//解析target
			if(data.has("target") && !data.isNull("target")){
				advert.setTarget(data.getString("target"));
			}
		} catch (JSONException e) {
			// Both catches map to the same message, so callers receive the same error whatever the
			// cause.
			throw new ErrorMsgException("数据格式错误");
		} catch (Exception e) {
			throw new ErrorMsgException("数据格式错误");
		}

		return advert;
	}

}
