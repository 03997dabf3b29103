/*
 * Loads the notification feed and the bookshelf announcement text link. getCommonFeeds requests
 * one page for a mode, optionally saving the raw JSON of the first page, and parseFeedPagination
 * with parseCommonFeed turns the response into a Pagination of NoticeFeed beans. Both parsers are
 * public, so callers can also apply them to JSON held elsewhere, such as text saved into saveJson.
 * getWriteNotice maps a single nested object with Gson.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.content.net.NetworkBaseJAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 获取用户动态通知 
 */
public class NoticeJAO extends NetworkBaseJAO {
	
	/**
	 * Public and filled lazily by getInstance; nothing here resets it.
	 */
	public static NoticeJAO instance = null;
	
	public static NoticeJAO getInstance(){
		// Created on first call without any locking.
		if(instance == null){
			instance = new NoticeJAO();
		}
		return instance;
	}
	
	/**
	 * @description  获取Notice feed流
	 * @param mode
	 * @param offset
	 * @param count
	 * @param saveJson  首次获取（offset为0）返回了数据的话，会将数据追加到其中
	 * @throws ErrorMsgException
	 */
	public Pagination<NoticeFeed> getCommonFeeds(String mode,int offset, int count,final StringBuffer saveJson) throws ErrorMsgException {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("offset", String.valueOf(offset));
		paras.put("count", String.valueOf(count));

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// The mode string becomes the last path segment before ".json", e.g. mode "all" gives
		// list/all.json; no HTTP method is set, so the wrapper's default applies.
		String action = String.format("http://i.notice-host.example/notice/list/%1$s.json",mode);
		requestWrapper.setAction(action);
		requestWrapper.setParams(paras);
		
		return simpleJsonRequest(requestWrapper,
				new SimpleJsonParse<Pagination<NoticeFeed>>() {
					@Override
					public Pagination<NoticeFeed> parseJson(JSONObject data)
							throws ErrorMsgException {
						// Only a first page (offset 0) with data is copied, and it is appended, so
						// a buffer reused across calls collects several JSON texts.
						if(data!=null&&offset==0){
							if(saveJson!=null){
								saveJson.append(data.toString());
							}
						}
						return parseFeedPagination(data);
					}
				});
	};
	
	public Pagination<NoticeFeed> parseFeedPagination(JSONObject data) throws ErrorMsgException {
		Pagination<NoticeFeed> result = new Pagination<NoticeFeed>();
		// Null data is an error here, unlike parseCommonFeed, which returns null for null input.
		if (data == null) {
			throw new ErrorMsgException("JSON数据解析错误");
		}
		try {
			result.setHasMore(data.getBoolean("has_more"));
			result.setOffset(data.getInt("offset"));
			result.setCount(data.getInt("count"));
			// Each notice is added as parsed; parseCommonFeed swallows its own JSON errors, so a
			// bad notice yields a partly filled feed rather than failing the page.
			JSONArray feedArray = data.getJSONArray("notices");
			if (feedArray != null) {
				List<NoticeFeed> feeds = new ArrayList<NoticeFeed>();
				for (int i = 0; i < feedArray.length(); i++) {
					feeds.add(parseCommonFeed(feedArray.getJSONObject(i)));
				}
				result.setDataset(feeds);
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}
		return result;
	};
	
	public NoticeFeed parseCommonFeed(JSONObject data){
		NoticeFeed feed = null;
		if(data != null){
			feed = new NoticeFeed();
			try {
				feed.setType(JSONUtil.getString(data, "type"));
				feed.setTime(JSONUtil.getLong(data, "time"));
				feed.setTitle(JSONUtil.getString(data, "title"));
				feed.setBody(JSONUtil.getString(data, "body"));
				// action的相关
				List<String> actions = new ArrayList<String>();
				// The action, icon and icon_action arrays are optional: an absent or JSON null key
				// yields an empty list.
				if (!data.isNull("action")) {
					JSONArray actionArray = data.getJSONArray("action");
					if (actionArray != null) {
						for (int i = 0; i < actionArray.length(); i++) {
							String action = actionArray.getString(i);
							actions.add(action);
						}
					}
				}
				feed.setAction(actions);
				// icon相关
				List<String> icons = new ArrayList<String>();
				if (!data.isNull("icon")) {
					JSONArray iconArray = data.getJSONArray("icon");
					if (iconArray != null) {
						for (int i = 0; i < iconArray.length(); i++) {
							String icon = iconArray.getString(i);
							icons.add(icon);
						}
					}
				}
				feed.setIcon(icons);
				// icon action
				List<String> iconActions = new ArrayList<String>();
				if (!data.isNull("icon_action")) {
					JSONArray iconActionArray = data.getJSONArray("icon_action");
					if (iconActionArray != null) {
						for (int i = 0; i < iconActionArray.length(); i++) {
							String iconAction = iconActionArray.getString(i);
							iconActions.add(iconAction);
						}
					}
				}
				feed.setIcon_action(iconActions);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return feed;
	};


	
	/**
	 * 获取书架首页scrolltext文本
	 * @throws ErrorMsgException
	 */
	public TextLink getWriteNotice() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.BOOK_INDEX_NOTICE);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return simpleJsonRequest(requestWrapper,
				new SimpleJsonParse<TextLink>() {
					@Override
					public TextLink parseJson(JSONObject data) throws ErrorMsgException {
						if(data!=null){
							// optJSONObject gives null for a missing or non-object value, so the
							// method returns null then, and also when Gson cannot map the object.
							JSONObject obj = data.optJSONObject("announcement_text_link");
							if(obj!=null){
								try {
									// Gson fills TextLink by matching its field names to the
									// object's keys.
									Gson gson = new Gson();
									return gson.fromJson(obj.toString(), TextLink.class);
								}catch(JsonSyntaxException e){
									e.printStackTrace();
								}
							}
						}
						return null;
					}
				});
	}

}
