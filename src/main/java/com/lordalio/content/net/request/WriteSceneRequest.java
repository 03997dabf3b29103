/*
 * Fetches and edits the scenes of a written story on the server and mirrors each scene the server
 * returns into the local scene table. Create, update and cover upload all parse the response into
 * a WriteScene with Gson and pass it to insertOrUpdateServerScene before returning, so the local
 * copy follows the server's version. Fetching scenes and fetching valid ids only return data.
 * Plain calls go through requestObject or requestSuccess, and cover uploads go through upload2 as
 * a multipart field.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.network.ApiRequestBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteSceneRequest extends ApiRequestBase {
	
	public static WriteSceneRequest instance;
	public static WriteSceneRequest getInstance(){
		if(instance==null)
			instance=new WriteSceneRequest();
		return instance;
	}
	
	public ArrayList<WriteScene> fetchScenes(final long storyId) throws ErrorMsgException {
		String url = String.format("http://i.storyapp.example/zhaomi/write/story/scenes/%1$s.json", storyId);
        ServerRequestWrapper request = new ServerRequestWrapper();
        request.setAction(url);
        return requestObject(request, new DataMapper<ArrayList<WriteScene>>(){
			@Override
			public ArrayList<WriteScene> parse(JSONObject result) throws ErrorMsgException {
				// Returns null, not an empty list, when the result is null or when "scenes" is
				// missing or JSON null.
				if(result!=null && !result.isNull("scenes")){
					try {
						JSONArray jarr=result.getJSONArray("scenes");
						Gson gson=new Gson();
						// Gson needs the TypeToken to learn the ArrayList's element type, because
						// a plain class literal cannot carry the generic argument.
						return gson.fromJson(jarr.toString(), new TypeToken<ArrayList<WriteScene>>(){}.getType());
					} catch (JSONException e) {
						throw new ErrorMsgException("Json解析错误!");
					}
				}
				return null;
			}
        });
	}
	
	public WriteScene createScene(final WriteScene scene) throws ErrorMsgException {
		// The story id goes into the path, while uniq_id, order_value, title and summary are sent
		// as POST parameters.
		String url = String.format("http://i.storyapp.example/zhaomi/write/create/scene/%1$s.json", scene.getStory_id());
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uniq_id", scene.getUniq_id());
		params.put("order_value", String.valueOf(scene.getOrder_value()));
		params.put("title", scene.getTitle());
		params.put("summary", scene.getSummary());
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		request.setAction(url);
		return requestObject(request, new DataMapper<WriteScene>() {
			@Override
			public WriteScene parse(JSONObject result) throws ErrorMsgException {
				if(result!=null){
					Gson gson=new Gson();
					// The response body is itself the scene object, so it is parsed whole and
					// stored before being returned.
					WriteScene writeScene=gson.fromJson(result.toString(), WriteScene.class);
					DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().insertOrUpdateServerScene(writeScene);
					return writeScene;
				}
				return null;
			}
		});
	}
	
	public boolean updateScene(final WriteScene scene) throws ErrorMsgException {
		// Both the story id and the scene id go in the path, and uniq_id is not sent again on
		// update.
		String url = String.format("http://i.storyapp.example/zhaomi/write/update/scene/%1$s/%2$s.json",scene.getStory_id(), scene.getId());
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", scene.getTitle());
		params.put("summary", scene.getSummary());
		params.put("order_value", String.valueOf(scene.getOrder_value()));
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return requestObject(request, new DataMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject result) throws ErrorMsgException {
				// Returns true only when the server sent back a body, which is also written to the
				// local scene table; a null result gives false.
				if(result!=null){
					Gson gson=new Gson();
					WriteScene writeScene=gson.fromJson(result.toString(), WriteScene.class);
					DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().insertOrUpdateServerScene(writeScene);
					return true;
				}
				return false;
			}
		});
	}
	
	public List<Long> fetchValidSceneIds(long storyId) throws ErrorMsgException {
		String fetchScenesUrl=String.format("http://i.storyapp.example/zhaomi/write/story/valid/scenes/%1$s.json", storyId);
				ServerRequestWrapper request=new ServerRequestWrapper();
				request.setAction(fetchScenesUrl);
				return requestObject(request, new DataMapper<List<Long>>(){
					@Override
					public List<Long> parse(JSONObject result)
							throws ErrorMsgException {
						if(result!=null){
							List<Long> ids=new ArrayList<Long>();
							try {
								// A missing or JSON-null "valid_scene_ids" returns null. A
								// JSONException is printed and also ends in null, so callers have
								// to handle null rather than an empty list.
								if(!result.isNull("valid_scene_ids")){
									JSONArray jarr=result.getJSONArray("valid_scene_ids");
									Gson gson=new Gson();
									ids=gson.fromJson(jarr.toString(), new TypeToken<ArrayList<Long>>(){}.getType());
									return ids;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return null;
					}
				});
	}
	
	public boolean deleteScene(long storyId, long sceneId) throws ErrorMsgException {
		String url = String.format("http://i.storyapp.example/zhaomi/write/delete/scene/%1$s/%2$s.json", storyId, sceneId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		// Deletion sends no parameters: the ids travel in the path, and the boolean comes from
		// requestSuccess.
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return requestSuccess(request);
	}
	
	public WriteScene uploadSceneCover(long storyId, long sceneId, String filepath) throws ErrorMsgException {
		String url=String.format("http://i.storyapp.example/zhaomi/write/upload/scene/cover/%1$s/%2$s.json", storyId, sceneId);
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		request.setAction(url);
		// The file is checked before any request, so a missing path or a directory throws an
		// ErrorMsgException without touching the network.
		File file=new File(filepath);
		if(file.exists() && file.isFile())
			return upload2(request, "cover", file, new UploadResultMapper<WriteScene>() {
				@Override
				public WriteScene parse(JSONObject result) throws ErrorMsgException {
					try {
						// Upload responses wrap the scene under "data", unlike the requestObject
						// mappers above, which parse the result directly. Without "data" the
						// method returns null.
						if(!result.isNull("data")){
							JSONObject scene=result.getJSONObject("data");
							Gson gson=new Gson();
							WriteScene writeScene=gson.fromJson(scene.toString(), WriteScene.class);
							DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().insertOrUpdateServerScene(writeScene);
							return writeScene;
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
	
}
