/*
 * Creates, updates, fetches, deletes and lists the user's written stories and loads genres,
 * keeping the local story table in step with what the server returns. Most mutating and fetching
 * calls parse the response into a WriteStory with Gson and write it through the story DAO before
 * returning. Listing writes the whole page in one batch and then posts
 * WriteStoryRefreshLocalMessage. Requests that carry a cover image go through upload2 as a
 * multipart "cover" field, and the rest go through requestObject or requestSuccess.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.zhaomi.StoryShowable;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.GenreDetail;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.StoryListParser;
import com.lordalio.message.zhaomi.WriteStoryRefreshLocalMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteStoryRequest extends ApiRequestBase {
	
	public static WriteStoryRequest instance;
	public static WriteStoryRequest getInstance(){
		if(instance==null)
			instance=new WriteStoryRequest();
		return instance;
	}

	public WriteStory saveStory(final WriteStory story) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uniq_id", story.getUniq_id());
		params.put("name", story.getName());
		params.put("genre_id", ""+story.getGenre_id());
		params.put("summary", story.getSummary());
		// The cover url is treated here as a local file path. An empty one leaves file null, so
		// the story is created without an upload.
		File file=null;
		if(!StringUtil.isEmpty(story.getCover_url()))
			file=new File(story.getCover_url());
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.zhaomiCreateStory);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		// Only an existing regular file switches creation to a multipart upload. A url that names
		// no local file falls back to a plain POST with the same parameters.
		if(file!=null && file.exists() && file.isFile()){
			return upload2(request, "cover", file, new UploadResultMapper<WriteStory>() {
				@Override
				public WriteStory parse(JSONObject result) throws ErrorMsgException {
					try {
						// The upload response carries the story under "data", which is stored with
						// insertOrUpdateServerStory; a missing "data" returns null.
						if(!result.isNull("data")){
							JSONObject storyJSONObject=result.getJSONObject("data");
							Gson gson=new Gson();
							WriteStory writeStory=gson.fromJson(storyJSONObject.toString(), WriteStory.class);
							DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().insertOrUpdateServerStory(writeStory);
							return writeStory;
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("Json解析错误!");
					}
					return null;
				}
			});
		}else{
			return requestObject(request, new DataMapper<WriteStory>() {
				@Override
				public WriteStory parse(JSONObject result) throws ErrorMsgException {
					if(result!=null){
						Gson gson=new Gson();
						WriteStory writeStory=gson.fromJson(result.toString(), WriteStory.class);
						// This branch stores the parsed story with insertOrUpdateLocalStory rather
						// than the server variant the upload branch uses, so the two ways of
						// creating a story reach different DAO methods.
						DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().insertOrUpdateLocalStory(writeStory);
						return writeStory;
					}
					return null;
				}
			});
		}
	}
	
	public boolean updateStory(final WriteStory story) throws ErrorMsgException {
		// The story id goes in the path and name, genre_id and summary are posted; uniq_id and the
		// cover are not sent on update.
		String url = String.format("http://i.storyapp.example/zhaomi/write/update/story/%1$s.json", story.getId());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", story.getName());
		params.put("genre_id", String.valueOf(story.getGenre_id()));
		params.put("summary", story.getSummary());
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return requestObject(request, new DataMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject result) throws ErrorMsgException {
				// Returns true only for a non-null body, which is also written to the local story
				// table.
				if(result!=null){
					Gson gson=new Gson();
					WriteStory writeStory=gson.fromJson(result.toString(), WriteStory.class);
					DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().insertOrUpdateServerStory(writeStory);
					return true;
				}
				return false;
			}
		});
	}

	public WriteStory fetchStory(final long story_id) throws ErrorMsgException {
		String url = String.format("http://i.storyapp.example/zhaomi/story/info/%1$s.json", story_id);
		ServerRequestWrapper request = new ServerRequestWrapper();
	    request.setAction(url);
	    // The fetched story is stored before it is returned, so reading a story also refreshes its
	    // local row.
	    return requestObject(request, new DataMapper<WriteStory>() {
			@Override
			public WriteStory parse(JSONObject result) throws ErrorMsgException {
				if(result!=null){
					Gson gson=new Gson();
					WriteStory writeStory=gson.fromJson(result.toString(), WriteStory.class);
					DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().insertOrUpdateServerStory(writeStory);
					return writeStory;
				}
				return null;
			}
		});
		 
	}
	
	public boolean deleteStory(long storyId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// Deletion posts no parameters: the id fills the ApiUrls.zhaomiDeleteStory template, and
		// only the boolean from requestSuccess comes back.
		request.setAction(String.format(ApiUrls.zhaomiDeleteStory,storyId));
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return requestSuccess(request);
	}
	
	public ArrayList<GenreDetail> fetchGenres() throws ErrorMsgException {
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.zhaomiGenreList);
		return requestObject(request, new DataMapper<ArrayList<GenreDetail>>() {
			@Override
			public ArrayList<GenreDetail> parse(JSONObject result)
					throws ErrorMsgException {
				if(result!=null && !result.isNull("genres")){
					// optString returns the array's JSON text, which Gson parses into GenreDetail
					// objects. A null result, or a missing or JSON-null "genres", gives null.
					String json=result.optString("genres");
					Gson gson=new Gson();
					return gson.fromJson(json, new TypeToken<ArrayList<GenreDetail>>(){}.getType());
				}
				return null;
			}
		});
	}
	
	public WriteStory uploadStoryCover(long storyId, String filePath) throws ErrorMsgException {
		String url = String.format("http://i.storyapp.example/zhaomi/write/upload/story/cover/%1$s.json", storyId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		request.setAction(url);
		File file=new File(filePath);
		// A missing path or a directory throws an ErrorMsgException before any request, and the
		// upload response is read from "data" as in saveStory.
		if(file.exists() && file.isFile())
			return upload2(request, "cover", file, new UploadResultMapper<WriteStory>() {
				@Override
				public WriteStory parse(JSONObject result) throws ErrorMsgException {
					try {
						if(!result.isNull("data")){
							JSONObject storyJSONObject=result.getJSONObject("data");
							Gson gson=new Gson();
							WriteStory writeStory=gson.fromJson(storyJSONObject.toString(), WriteStory.class);
							DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().insertOrUpdateServerStory(writeStory);
							return writeStory;
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("Json解析错误!");
					}
					return null;
				}
			});
		else
			throw new ErrorMsgException("图片不存在!");
	}
	
	public List<StoryShowable> fetchStories(final int offset, final int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// Offset and count go as query strings on an explicit GET; for example, offset 40 and
		// count 20 send "40" and "20".
		params.put("offset", "" + offset);
		params.put("count", "" + count);

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.zhaomiUserStorys);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return requestObject(request, new DataMapper<List<StoryShowable>>() {
			@Override
			public List<StoryShowable> parse(JSONObject result)
					throws ErrorMsgException {
				List<StoryShowable> stories=StoryListParser.parseStoryList(result);
				List<WriteStory> writeStorys=new ArrayList<WriteStory>();
				for(StoryShowable object:stories){
					// Every parsed item is cast to WriteStory, so a parser result that is not a
					// WriteStory throws ClassCastException here before anything is stored.
					writeStorys.add((WriteStory) object);
				}
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().insertOrUpdateServerStorys(writeStorys);
				// The refresh message is posted only after the batch write, so a listener that
				// reloads from the database sees this page.
				EventBus.getDefault().post(new WriteStoryRefreshLocalMessage());
				return stories;
			}
		});
	}
}
