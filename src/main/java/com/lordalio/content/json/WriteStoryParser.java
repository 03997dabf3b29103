/*
 * Maps a story JSON object onto a WriteStory, either a new one or one the caller passes in to be
 * refreshed. It reads ten fields through the inherited JsonFieldReader helpers.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.model.WriteStory;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteStoryParser extends JsonFieldReader {
	
	/**
	 * A null story is replaced by a new WriteStory; otherwise the given object is overwritten in
	 * place and returned.
	 */
	public static WriteStory parseStory(JSONObject storyObj, WriteStory story) throws ErrorMsgException {
		if (story == null) {
			story = new WriteStory();
		}
		fillStory(storyObj, story);
		return story;
	}
	
	/**
	 * Only JSONException is turned into ErrorMsgException; other runtime exceptions propagate
	 * unchanged. Fields set before the failure stay on the story.
	 */
	public static WriteStory fillStory(JSONObject storyObj, WriteStory story) throws ErrorMsgException {
		try{
			story.setOwner_id(JsonFieldReader.getInt(storyObj, "owner_id"));
			story.setName(JsonFieldReader.getString(storyObj, "name"));
			story.setSummary(JsonFieldReader.getString(storyObj, "summary"));
			story.setGenre_name(JsonFieldReader.getString(storyObj, "genre_name"));
			story.setCover_url(JsonFieldReader.getString(storyObj, "cover_url"));
			story.setValid_scene_count(JsonFieldReader.getInt(storyObj, "valid_scene_count"));
			story.setId(JsonFieldReader.getLong(storyObj, "id"));
			story.setScene_count(JsonFieldReader.getInt(storyObj, "scene_count"));
			story.setModify_time_value(JsonFieldReader.getLong(storyObj, "modify_time_value"));
			story.setRead_count(JsonFieldReader.getInt(storyObj, "read_count"));
			return story;
		}catch(JSONException e){
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}

	}
}
