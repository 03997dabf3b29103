/*
 * Fetches share data through one lazily created shared instance: the template set via the
 * raw-parse helper with an explicit GET, and a per-book share link read from the "share_index_url"
 * field of the response data.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.net.NetworkBaseJAO;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJAO extends NetworkBaseJAO{
	
	private static ShareJAO instance;
	
	public static ShareJAO getInstance(){
		if(instance == null){
			instance = new ShareJAO();
		}
		return instance;
	}
	
	private static String SHARE_MESSAGE_TEMPLATE="https://i.lordalio.com/client/share/templates.json";
	/**
	 * 获取远程配置的分享消息模版
	 */
	public String getRemoteShareMessageTemplates() throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(SHARE_MESSAGE_TEMPLATE);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		// The raw-parse callback receives the JSON object, which is returned as text for the
		// caller to parse.
		return rawJsonReqeust(request, new RawJsonParse<String>() {
			@Override
			public String parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				return jsonObject.toString();
			}
		});
	}
	
	/**
	 * 获取书籍首页的分享URL
	 */
	public String getBookIndexShareUrl(String bookId) throws ErrorMsgException{
		// The book id is put into the path as given, e.g. "12" becomes the segment "12.json".
		String action = String.format("https://i.lordalio.com/share/book/info/%1$s.json", bookId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		return simpleJsonRequest(request, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				String bookIndexUrl = "";
				// A JSONException while reading the field becomes an ErrorMsgException, so callers
				// deal with one exception type.
				try {
					bookIndexUrl = JSONUtil.getString(data, "share_index_url");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return bookIndexUrl;
			}
		});
	}

}
