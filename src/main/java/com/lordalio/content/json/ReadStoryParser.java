/*
 * Fills a ReadStory database model from a read-story JSON object. parseReadStory supplies a new
 * instance when none is given and delegates to fillReadStory. fillReadStory writes ten fields in
 * place through JsonFieldReader's getters and returns the same object.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.model.ReadStory;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 朗读剧解析
 */
public class ReadStoryParser extends JsonFieldReader{
	/**
	 * 解析朗读剧
	 */
	public static ReadStory parseReadStory(JSONObject json,ReadStory readStory) throws ErrorMsgException{
		// Passing an existing ReadStory lets the caller refresh that object in place, and the
		// returned reference is that same object.
		if(null==readStory){
			readStory=new ReadStory();
		}
		fillReadStory(json, readStory);
		return readStory;
	}
	
	/**
	 * 填充朗读剧数据
	 * @throws ErrorMsgException
	 */
	public static ReadStory fillReadStory(JSONObject json,ReadStory readStory)throws ErrorMsgException{
		try {
			readStory.setOwner_id(getInt(json, "owner_id"));
			readStory.setName(getString(json, "name"));
			readStory.setSummary(getString(json, "summary"));
			readStory.setGenre_name(getString(json, "genre_name"));
			readStory.setCover_url(getString(json, "cover_url"));
			// id and modify_time_value are read as long, while owner_id and the two counts are
			// read as int.
			readStory.setId(getLong(json, "id"));
			readStory.setScene_count(getInt(json, "scene_count"));
			readStory.setModify_time_value(getLong(json, "modify_time_value"));
			readStory.setOwner_nickname(getString(json, "owner_nickname"));
			readStory.setRead_count(getInt(json, "read_count"));
			return readStory;
		} catch (JSONException e) {
			e.printStackTrace();
			// The JSONException is printed and then replaced by ErrorMsgException, so the first
			// field that fails leaves readStory partly filled.
			throw new ErrorMsgException("数据格式错误");
		}
	}
}
