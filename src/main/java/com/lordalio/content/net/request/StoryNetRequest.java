/*
 * Wraps story endpoints: story info, valid scene ids, status checks, recommendations, search,
 * batch verification, and tick-based sync of scenes and dialogs. Each method builds a
 * ServerRequestWrapper and passes it to requestObject with an anonymous DataMapper that reads the
 * response JSONObject. Most mappers let Gson bind the JSON straight onto beans, and the paged ones
 * register PaginationDeserializer for the "storys" key. Two methods also write to the local
 * database as a side effect: getStoryInfo upserts the story and getValidSceneIds stores its scene
 * id list. Every mapper returns null or false when it receives a null JSONObject.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadDialogsWithTick;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.db.model.ReadStorysWithTick;
import com.lordalio.content.network.ApiRequestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryNetRequest extends ApiRequestBase {
	public static StoryNetRequest instance;

	/**
	 * Lazily creates the shared instance on first call, with no locking.
	 */
	public static StoryNetRequest getInstance() {
		if (instance == null) {
			instance = new StoryNetRequest();
		}
		return instance;
	}

	/**
	 * 获取故事信息
	 * 
	 * @param story_id
	 * @return
	 * @throws ErrorMsgException
	 */
	public ReadStory getStoryInfo(final long story_id) throws ErrorMsgException {

		String action = String.format("https://api.reader.example/zhaomi/story/info/%1$s.json", story_id);

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);

		return this.requestObject(request, new DataMapper<ReadStory>() {
			@Override
			public ReadStory parse(JSONObject json) throws ErrorMsgException {
				if (json != null) {
					Gson gson = new Gson();
					// Gson binds the whole response onto ReadStory, so field names in the JSON
					// must match the bean.
					ReadStory story = gson.fromJson(json.toString(), ReadStory.class);

					// Every successful fetch also upserts the story into the local database before
					// returning it; a null response skips the write.
					DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().insertOrUpdateStoryInfo(story);

					return story;
				}
				return null;
			}
		});

	}

	/**
	 * 获取有效的选项
	 * 
	 * @param story_id
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<Long> getValidSceneIds(final long story_id) throws ErrorMsgException {

		String action = String.format("https://api.reader.example/zhaomi/story/valid/scenes/%1$s.json", story_id);

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);

		return this.requestObject(request, new DataMapper<List<Long>>() {
			@Override
			public List<Long> parse(JSONObject json) throws ErrorMsgException {
				if (json != null) {
					List<Long> sceneIds = new ArrayList<Long>();
					try {
						// An absent or null "valid_scene_ids" returns null rather than an empty
						// list, so callers must tell "no data" apart from "no scenes".
						if (!json.isNull("valid_scene_ids")) {
							JSONArray array = json.getJSONArray("valid_scene_ids");
							Gson gson = new Gson();
							sceneIds = gson.fromJson(array.toString(), new TypeToken<ArrayList<Long>>() {
							}.getType());
							Map<String, Object> values = new HashMap<String, Object>();
							// The raw array text is stored, e.g. ids 3 and 5 are saved as "[3,5]"
							// in the sceneids column.
							values.put("sceneids", array.toString());
							// story_id is read inside the anonymous mapper, which is why the
							// parameter is final; the where clause targets only that story's row.
							String whereClause = "id=" + story_id;
							DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().updateData(values, whereClause);
							return sceneIds;
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("Json解析错误!");
					}
				}
				return null;
			}
		});

	}

	/**
	 * 故事状态查询
	 * 
	 * @param story_id
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean checkStoryStatus(long story_id) throws ErrorMsgException {
		// Builds the URL from the ApiUrls.zhaomiUserUnfavor template with the story id filled in.
		String action = String.format(ApiUrls.zhaomiUserUnfavor, story_id);

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);

		return this.requestObject(request, new DataMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				if (json != null) {
					// True only when "status" is exactly 1; a missing status reads as 0 and gives
					// false.
					return json.optInt("status") == 1;
				}
				return false;
			}
		});

	}

	/**
	 * 获取故事推荐页
	 * 
	 * @param offset
	 * @param count
	 * @param genre_id
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<ReadStory> getRecommendStories(int offset, int count, int genre_id)
			throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		// A genre id of 0 or less sends no genre parameter at all, so the request carries no genre
		// filter.
		if (genre_id > 0)
			params.put("genre_id", String.valueOf(genre_id));

		String action = "https://api.reader.example/zhaomi/recommend/index.json";
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(params);

		return this.requestObject(request, new DataMapper<Pagination<ReadStory>>() {
			@Override
			public Pagination<ReadStory> parse(JSONObject json) throws ErrorMsgException {
				if (json != null) {
					GsonBuilder builder = new GsonBuilder();
					// The adapter is registered for Pagination<ReadStory> specifically, so the
					// fromJson call below must use the same TypeToken for it to apply.
					builder.serializeNulls().registerTypeAdapter(
							new TypeToken<Pagination<ReadStory>>() {
							}.getType(),
							new PaginationDeserializer(ReadStory.class, "storys"));
					Gson gson = builder.create();
					return gson.fromJson(json.toString(), new TypeToken<Pagination<ReadStory>>() {
					}.getType());
				}
				return null;
			}
		});
	}

	/**
	 * 获取同步的场景列表
	 * 
	 * @param story_id   作品ID
	 * @param tick       上次同步的节点
	 * @return 
	 * @throws ErrorMsgException 
	 */
	public ReadStorysWithTick getSyncedScenes(final long story_id, long tick) throws ErrorMsgException {

		// Story id and last synced tick fill the two path slots, e.g. story 8 at tick 120 gives
		// ".../sync/8/120.json".
		String action = "https://api.reader.example/zhaomi/story/scenes/sync/%1$s/%2$s.json";
		action = String.format(action, story_id, tick);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);

		return this.requestObject(request, new DataMapper<ReadStorysWithTick>() {
						
			@Override
			public ReadStorysWithTick parse(JSONObject json) throws ErrorMsgException {
				if(json != null){
					Gson gson = new Gson();
					// Unlike getStoryInfo, the synced scenes are only returned, not written to the
					// database here.
					return gson.fromJson(json.toString(), ReadStorysWithTick.class);
				}
				return null;
			}
		});
	}
	
	/**
	 * 获取同步的对话列表
	 * @param story_id   作品ID
	 * @param scene_id   场景ID
	 * @param tick       上次同步的节点
	 */
	public ReadDialogsWithTick getSyncedDialogs(long story_id, long scene_id, long tick) throws ErrorMsgException {
		
		// Three path slots are story id, scene id and tick, in that order.
		String action = "https://api.reader.example/zhaomi/story/scene/dialogs/sync/%1$s/%2$s/%3$s.json";
        action = String.format(action, story_id, scene_id, tick);

        ServerRequestWrapper request = new ServerRequestWrapper();
        request.setAction(action);

        return this.requestObject(request, new DataMapper<ReadDialogsWithTick>() {
					
			@Override
			public ReadDialogsWithTick parse(JSONObject json) throws ErrorMsgException {
				if(json != null){
					Gson gson = new Gson();
					return gson.fromJson(json.toString(), ReadDialogsWithTick.class);
				}
				return null;
			}
		});
	}
	
	
	/**
	 * 作品批量验证
	 * 
	 * @param items
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean verifyStories(List<ReadStory> items) throws ErrorMsgException {
		// A null or empty list returns false without sending any request.
		if (items == null || items.size() == 0)
			return false;
		String action = ApiUrls.zhaomiUnfavorBatch;
		HashMap<String, String> params = new HashMap<String, String>();
		// The ids are joined with commas and no trailing comma, e.g. ids 7, 9 and 12 become
		// "7,9,12"; size*2 is only an initial capacity.
		StringBuffer sf = new StringBuffer(items.size() * 2);
		for (int i = 0; i < items.size(); i++) {
			sf.append(items.get(i).getId());
			if (i != items.size() - 1) {
				sf.append(",");
			}
		}
		params.put("story_ids", sf.toString());
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);

		return this.requestObject(request, new DataMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				// True whenever "ok_ids" is present as an array, even an empty one; the ids inside
				// are not checked.
				if (json != null && json.optJSONArray("ok_ids") != null) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 选项状态查询
	 * 
	 * @param scene_id
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean checkSceneStatus(long scene_id) throws ErrorMsgException {
		String zhaomiUserFavor = ApiUrls.zhaomiUserFavor;
		// The URL comes from the ApiUrls.zhaomiUserFavor template with the scene id filled in; as
		// in checkStoryStatus, only status 1 gives true.
		String action = String.format(zhaomiUserFavor, scene_id);

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);

		return this.requestObject(request, new DataMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				if (json != null) {
					return json.optInt("status") == 1;
				}
				return false;
			}
		});
	}
	
	/**
	 * 获取关键字搜索书籍信息
	 * 
	 * @param keyword
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<ReadStory> searchStories(String keyword, Integer offset, Integer count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		// Offset and count are boxed, so a null value is sent as the text "null".
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction("https://api.reader.example/zhaomi/search/story.json");
		request.setParams(params);

		return this.requestObject(request, new DataMapper<Pagination<ReadStory>>() {
			@Override
			public Pagination<ReadStory> parse(JSONObject json) throws ErrorMsgException {
				if (json != null) {
					GsonBuilder builder = new GsonBuilder();
					// Same Pagination<ReadStory> binding on "storys" as getRecommendStories, so
					// search results come back in the same shape.
					builder.serializeNulls().registerTypeAdapter(new TypeToken<Pagination<ReadStory>>() {
					}.getType(), new PaginationDeserializer(ReadStory.class, "storys"));
					Gson gson = builder.create();
					return gson.fromJson(json.toString(), new TypeToken<Pagination<ReadStory>>() {
					}.getType());
				}
				return null;
			}
		});
	}
}
