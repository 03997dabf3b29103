/*
 * Fetches paged system notices and a single announcement link over HTTP and turns the JSON replies
 * into feed objects. Both list calls send offset and count, differing only in the request path,
 * and share one parser: parsePagination reads the page fields and hands each element of the
 * notices array to getErrorData. Callers that pass a StringBuffer get the raw JSON of the first
 * page (offset 0) appended to it. All requests go through the base class's requestObject, which
 * hands the reply JSON to the supplied DataMapper.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.content.network.ApiRequestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知
 */
public class NoticeRequest2 extends ApiRequestBase {

	/**
	 * Shared lazily created instance; it stays null until getInstance is first called.
	 */
	public static NoticeRequest2 instance;

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static NoticeRequest2 getInstance() {
		if (instance == null) {
			instance = new NoticeRequest2();
		}
		return instance;
	}

	/**
	 * 获取通知列表
	 * @param service_name 系统标识
	 * @param offset 偏移
	 * @param count 单页数量
	 * @param out offset 为 0 时追加返回的 JSON
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<NoticeFeed> getNotices(final String service_name, final int offset, final int count,final StringBuffer out) throws ErrorMsgException{
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// The service name fills the single placeholder in the path; offset and count travel as
		// string parameters.
		wrapper.setAction(String.format("http://i.lordalio.com/notice/list/%1$s.json", service_name));
		wrapper.setParams(params);
		return requestObject(wrapper, new DataMapper<Pagination<NoticeFeed>>() {
			
			// The raw reply is captured only for the first page, so a caller paging through
			// offsets 0, 20, 40 gets text appended once, for offset 0.
			@Override
			public Pagination<NoticeFeed> parse(JSONObject json) throws ErrorMsgException {
				if (json != null && offset == 0 && out != null) {
					out.append(json.toString());
				}
				return parsePagination(json);
			}
		});
	}
	
	/**
	 * 获取官方通知列表
	 * @param service_name 系统标识
	 * @param offset 偏移
	 * @param count 单页数量
	 * @param out offset 为 0 时追加返回的 JSON
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<NoticeFeed> getOfficialNotices(final String service_name, final int offset, final int count,final StringBuffer out) throws ErrorMsgException{
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// Same request and parsing as getNotices, with a different path for the official list.
		wrapper.setAction(String.format("http://i.lordalio.com/notice/list/official/%1$s.json", service_name));
		wrapper.setParams(params);
		return requestObject(wrapper, new DataMapper<Pagination<NoticeFeed>>() {
			
			@Override
			public Pagination<NoticeFeed> parse(JSONObject json) throws ErrorMsgException {
				if (json != null && offset == 0 && out != null) {
					out.append(json.toString());
				}
				return parsePagination(json);
			}
		});
	}

	/**
	 * 从 JSON 构建通知 Feed 对象
	 * @param json
	 * @return
	 */
	public NoticeFeed getErrorData(JSONObject json){
		// A null element yields a null entry in the parsed list rather than an exception.
		if(json == null){
			return null;
		}
		NoticeFeed noteTo = new NoticeFeed();
		try {
			noteTo.setType(JSONUtil.getString(json,"type"));
			noteTo.setTime(JSONUtil.getLong(json,"time"));
			noteTo.setTitle(JSONUtil.getString(json,"title"));
			noteTo.setBody(JSONUtil.getString(json,"body"));
			List<String> actionlist = new ArrayList<String>();
			// Absent or JSON-null action, icon and icon_action keys leave the matching list empty
			// rather than null, so callers can iterate without checks.
			if(!json.isNull("action")){
				JSONArray action = json.getJSONArray("action");
				if(action != null){
					for(int i=0; i<action.length(); i++){
						actionlist.add(action.getString(i));
					}
				}
			}
			noteTo.setAction(actionlist);
			List<String> iconlist = new ArrayList<String>();
			if(!json.isNull("icon")){
				JSONArray icon = json.getJSONArray("icon");
				if(icon != null){
					for(int i=0; i<icon.length(); i++){
						iconlist.add(icon.getString(i));
					}
				}
			}
			noteTo.setIcon(iconlist);
			List<String> iconationlist = new ArrayList<String>();
			if(!json.isNull("icon_action")){
				JSONArray iconaction = json.getJSONArray("icon_action");
				if(iconaction != null){
					for(int i=0; i<iconaction.length(); i++){
						iconationlist.add(iconaction.getString(i));
					}
				}
			}
			noteTo.setIcon_action(iconationlist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return noteTo;
	}
	
	/**
	 * Any missing or mistyped page field or notice element turns into one ErrorMsgException with a
	 * generic parse-error message, so callers see a single failure type.
	 */
	public Pagination<NoticeFeed> parsePagination(JSONObject json) throws ErrorMsgException{
		Pagination<NoticeFeed> pagination = new Pagination<NoticeFeed>();
		try {
			pagination.setHasMore(json.getBoolean("has_more"));
			pagination.setOffset(json.getInt("offset"));
			pagination.setCount(json.getInt("count"));
			JSONArray jsonArray = json.getJSONArray("notices");
			if (jsonArray != null) {
				List<NoticeFeed> notelist = new ArrayList<NoticeFeed>();
				for (int i = 0; i < jsonArray.length(); ++i) {
					notelist.add(getErrorData(jsonArray.getJSONObject(i)));
				}
				pagination.setDataset(notelist);
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}
		return pagination;
	}
	
	/**
	 * 获取写作中心的一个公告链接
	 * @return
	 * @throws ErrorMsgException
	 */
	public TextLink getAnnouncementLink() throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(ApiUrls.writeIndex);
		wrapper.setHttpMethod(HttpRequestMethod.GET);
		
		return requestObject(wrapper, new DataMapper<TextLink>() {

			@Override
			public TextLink parse(JSONObject json) throws ErrorMsgException {
				if (json != null) {
					// optJSONObject returns null instead of throwing when the key is absent or not
					// an object.
					JSONObject linkJson = json.optJSONObject("announcement_text_link");
					if (null != linkJson) {
						Gson gson = new Gson();
						TextLink textLink = null;
						try{
							textLink = gson.fromJson(linkJson.toString(), TextLink.class);
						}catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return textLink;
					}
					
				}
				return null;
			}
			
		});
	}
}
