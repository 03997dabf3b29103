/*
 * Turns a response's storys array into story items by letting Gson deserialize the array's JSON
 * text as a list of MyStory objects.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.zhaomi.MyStory;
import com.lordalio.content.bean.zhaomi.StoryShowable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryListParser extends JsonFieldReader {
	public static List<StoryShowable> parseStoryList(JSONObject json) throws ErrorMsgException {
		List<MyStory> list;
		List<StoryShowable> stories = new ArrayList<StoryShowable>();
		
		TypeToken<List<MyStory>> token = new TypeToken<List<MyStory>>() { };
		Gson g = new Gson();
		
		// optJSONArray returns null for a missing or non-array storys, and in that case the method
		// returns an empty list, never null.
		JSONArray storys = json.optJSONArray("storys");
		list = storys == null ? null : (List<MyStory>) g.fromJson(storys.toString(), token.getType());
		if(list != null) {
			stories.addAll(list);
		}
		return stories;
		
	}
}
