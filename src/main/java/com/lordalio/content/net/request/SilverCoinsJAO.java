/*
 * Calls the silver-coin task endpoints: reads the task index, claims coins for a task or a watched
 * reward video, pages through coin records and exchanges coins for a gift. Most paths embed the
 * signed-in account's uc id from AccountManager, read when the request is built. Claim and
 * exchange calls reduce the reply to a boolean via isServerResponseOK, while the index and record
 * calls map response data into beans with Gson. One lazily created shared instance serves all
 * callers.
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
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.PaginationDeserializer;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class SilverCoinsJAO extends NetworkBaseJAO {

	private static SilverCoinsJAO instance;

	public static SilverCoinsJAO getInstance() {
		if (instance == null) {
			instance = new SilverCoinsJAO();
		}
		return instance;
	}

	/**
	 * 获取任务的详细情况
	 */
	public SilverCoinsIndex getSliverIndex() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		// The uc id is read on each call, so the index belongs to whoever is signed in at that
		// moment.
		request.setAction(String.format("https://i.lordalio.com/task/%1$s/index.json",
				AccountManager.getInstance().getUcId()));
		return simpleJsonRequest(request, new SimpleJsonParse<SilverCoinsIndex>() {
			@Override
			public SilverCoinsIndex parseJson(JSONObject data)
					throws ErrorMsgException {
				// Gson fills SilverCoinsIndex from matching JSON field names; fields absent from
				// the data keep their defaults.
				return new Gson().fromJson(data.toString(), SilverCoinsIndex.class);
			}
		});
	}
	
	
	/**
	 * 领取银币
	 */
	public boolean receiveSliver(String taskId) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		// The task id comes first, then the uc id; e.g. task 7 for uc id 42 gives the path
		// segments 7/42.json.
		request.setAction(String.format("https://i.lordalio.com/task/silver/%1$s/%2$s.json",
				taskId, AccountManager.getInstance().getUcId()));
		return this.isServerResponseOK(request);
	}
	
	
	/**
	 * 领取观看激励广告视频获得银币收益
	 */
	public boolean recieveRewardVideoSilver(String taskId) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		// Same shape as receiveSliver but under the video path; true only when isServerResponseOK
		// accepts the reply.
		request.setAction(String.format("https://i.lordalio.com/task/video/%1$s/%2$s.json",
				taskId, AccountManager.getInstance().getUcId()));
		return this.isServerResponseOK(request);
	}
	
	/**
	 * 获取用户银币详细列表
	 */
	public Pagination<SilverCoinsRecord> getSilvercoinsDetail(final int flow_type, int offset, int count)
			throws ErrorMsgException {
		String action = String.format("https://i.lordalio.com/asset/user/silvers/records/%1$s.json", 
				AccountManager.getInstance().getUcId());
		// Paging values go as string params, e.g. flow_type 1, offset 20, count 10 become "1",
		// "20" and "10"; no HTTP method is set here, so the wrapper's default applies.
		HashMap<String, String> params = new HashMap<>();
		params.put("flow_type", String.valueOf(flow_type));
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setParams(params);
		request.setAction(action);
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<SilverCoinsRecord>>() {
			@Override
			public Pagination<SilverCoinsRecord> parseJson(
					JSONObject data) throws ErrorMsgException {
				// Null data yields null rather than an empty page, so callers must check the
				// result.
				if (data != null) {
					Pagination<SilverCoinsRecord> result = null;
					GsonBuilder gsonBuilder = new GsonBuilder();
					Type t = new TypeToken<Pagination<SilverCoinsRecord>>(){}.getType();
					// The adapter is registered for this exact Pagination<SilverCoinsRecord> type,
					// so it takes over parsing and builds SilverCoinsRecord items from the
					// "records" key.
					PaginationDeserializer delerializer = 
							new PaginationDeserializer(SilverCoinsRecord.class,"records");
					Type delerializerType = new TypeToken<Pagination<SilverCoinsRecord>>(){}.getType();
					result = gsonBuilder.serializeNulls()
							.registerTypeAdapter(delerializerType, delerializer)
							.create().
							fromJson(data.toString(), t);
						return result;
					}else{
						return null;
					}
				}
			});
	}
	
	
	/**
	 * 银币兑换礼品
	 */
	public boolean exchangeGift(long gift_id, long user_id) throws ErrorMsgException{
		// Unlike the other calls, the user id comes from the caller, not AccountManager; e.g. gift
		// 3 and user 42 give the path segments 3/42.json.
		String action = String.format("https://i.lordalio.com/task/gift/%1$s/%2$s.json",
				gift_id,user_id);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		return isServerResponseOK(request);
	}
}
