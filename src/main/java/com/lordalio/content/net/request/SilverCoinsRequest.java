/*
 * Wraps the silver-coin task and asset endpoints. Every path except the gift task puts in the
 * current user id from AccountManager. Index and record responses are mapped to beans with Gson.
 * Task completion calls return the boolean from requestSuccess, and the results are not parsed.
 * One instance is created lazily and reused.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.silvercoins.SilverCoinsIndex;
import com.lordalio.content.bean.silvercoins.SilverCoinsRecord;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.PaginationDeserializer;
import com.lordalio.content.session.AccountManager;

import java.util.HashMap;

import org.json.JSONObject;

public class SilverCoinsRequest extends ApiRequestBase{

	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static SilverCoinsRequest instance = null;
	
	public static SilverCoinsRequest getInstance() {
		if(instance == null) {
			instance = new SilverCoinsRequest();
		}
		return instance;
	}
	
	public SilverCoinsIndex getSilverCoinsIndex() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		// The first placeholder is the current user id, and task_version is always sent as 1.
		requestWrapper.setAction(String.format("https://api.example/task/%1$s/index.json?task_version=%2$s",
				AccountManager.getInstance().getUserId(), 1));
		
		return requestObject(requestWrapper, new DataMapper<SilverCoinsIndex>() {
			@Override
			public SilverCoinsIndex parse(JSONObject serverResponseJson)
					throws ErrorMsgException {
				Gson gson = new Gson();
				// Gson fills SilverCoinsIndex by matching JSON keys to field names, and keys with
				// no matching field are ignored.
				return gson.fromJson(serverResponseJson.toString(), SilverCoinsIndex.class);
			}
		});
	}
	
	/**
	 * 完成VideoTask请求，成功返回true，否则返回false
	 */
	public boolean completeVideoTask(String videoTaskId) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		// The task id comes first in the path and the user id second. The result is only the
		// success flag and carries no response data.
		requestWrapper.setAction(String.format("https://api.example/task/video/%1$s/%2$s.json", 
				videoTaskId, AccountManager.getInstance().getUserId()));
		
		return requestSuccess(requestWrapper);
	}
	
	public boolean completeSilverTask(String silverTaskId) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		// Same path layout as the video task, with "silver" in place of "video".
		requestWrapper.setAction(String.format("https://api.example/task/silver/%1$s/%2$s.json", 
				silverTaskId, AccountManager.getInstance().getUserId()));
		
		return requestSuccess(requestWrapper);
	}
	
	/**
	 * Paging is offset-based here. For example, offset = 20 and size = 10 ask for records 20 to 29
	 * of the given flow type.
	 */
	public Pagination<SilverCoinsRecord> getSilverCoinsRecords(int flowType, 
			int offset, int size) throws ErrorMsgException {
		String action = String.format("https://api.example/asset/user/silvers/records/%1$s.json", 
				AccountManager.getInstance().getUserId());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("flow_type", String.valueOf(flowType));
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(size));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setParams(params);
		requestWrapper.setAction(action);
		return requestObject(requestWrapper, 
				new DataMapper<Pagination<SilverCoinsRecord>>() {
			@Override
			public Pagination<SilverCoinsRecord> parse(JSONObject serverResponseJson)
					throws ErrorMsgException {
				Pagination<SilverCoinsRecord> flow = null;
				// A null response gives null instead of an empty pagination.
				if (serverResponseJson != null) {
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.serializeNulls();
					// Registering the adapter under the exact generic type makes Gson send this
					// Pagination<SilverCoinsRecord> parse through PaginationDeserializer. The
					// deserializer is given the element class and the "records" key.
					gsonBuilder.registerTypeAdapter(new TypeToken<Pagination<SilverCoinsRecord>>(){}.getType(),
							new PaginationDeserializer(SilverCoinsRecord.class, "records"));
					Gson gson = gsonBuilder.create();
					flow = gson.fromJson(serverResponseJson.toString(), 
							new TypeToken<Pagination<SilverCoinsRecord>>(){}.getType());
				}
				return flow;

			}
		});
	}
	
	public boolean receiveGiftTask(long taskId, long giftUserId) throws ErrorMsgException {
		// Unlike the other task calls, the path uses the given task id and gift user id and not
		// the current user's id.
		String action = String.format("https://api.example/task/gift/%1$s/%2$s.json", taskId, giftUserId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return requestSuccess(requestWrapper);
	}
}
