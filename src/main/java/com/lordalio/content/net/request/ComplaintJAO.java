/*
 * Sends complaint requests through ApiRequestBase. One call fetches the list of reason strings for
 * a content type, and two overloads post a reason against a target id. Each method builds a
 * ServerRequestWrapper whose URL path comes from the type and id, then passes it with a DataMapper
 * to requestObject, which gives the response JSON to the mapper's parse. A single shared instance
 * is created lazily through getInstance.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.network.ApiRequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintJAO extends ApiRequestBase {
	
	private static ComplaintJAO instance;
	
	private ComplaintJAO(){};
	
	public static ComplaintJAO getInstance(){
		// The check is repeated inside the lock on the class so that two threads calling at once
		// create only one instance between them.
		if(instance == null){
			synchronized(ComplaintJAO.class){
				if(instance == null){
					instance = new ComplaintJAO();
				}
			}
		}
		return instance;
	}

	public enum ReasonType {
		comment, comment_revert, msgboard_thread, msgboard_post, forum_thread, forum_post, book, user, story, scene;
	}

	public String[] getStoryReasons() throws ErrorMsgException {
		return getReasons(ReasonType.story);
	}

	public String[] getReasons(ReasonType type) throws ErrorMsgException {
		String action = String.format("http://api.example/complaint/%1$s/reasons.json", type.name());
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		DataMapper<String[]> mapper = new DataMapper<String[]>() {
			public String[] parse(JSONObject data) throws ErrorMsgException {
				String[] result = null;
				try {
					// A missing or null reasons key leaves result null, so callers may get null
					// rather than an empty array. An element that is not a string fails the cast
					// with ClassCastException, which the JSONException catch does not handle.
					if (!data.isNull("reasons")) {
						JSONArray jsonArray = data.getJSONArray("reasons");
						result = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							result[i] = (String) jsonArray.get(i);
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON\u6570\u636e\u89e3\u6790\u9519\u8bef");
				}
				return result;
			}
		};
		return requestObject(requestWrapper, mapper);
	}

	public String reportStory(long storyId, String type) throws ErrorMsgException {
		// The fixed segment story matches ReasonType.story's name, so storyId 12 posts to the
		// story/12.json path with the given type sent as the reason.
		return submitComplaint("story", storyId, type);
	}
	
	public String submitComplaint(String action, long targetId, String reason) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		
		String complaintUrl = String.format("http://api.example/complaint/%1$s/%2$s.json", action, targetId);
		requestWrapper.setAction(complaintUrl);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		Map<String, String> params = new HashMap<String, String>();
		params.put("reason", reason);
		requestWrapper.setParams(params);
		
		DataMapper<String> mapper = new DataMapper<String>() {
			public String parse(JSONObject data) throws ErrorMsgException {
				if(data != null){
					// optString returns an empty string when tips is absent, and a null data
					// object also yields an empty string, so this parse raises no error for a
					// missing tip.
					return data.optString("tips");
				}else{
					return "";
				}
			}
		};
		return requestObject(requestWrapper, mapper);
	}
	
	public String submitComplaint(ReasonType type, int contentId, String reason) throws ErrorMsgException {
		String complaintUrl = String.format("http://api.example/complaint/%1$s/%2$s.json", type.name(), contentId);
		Map<String, String> params = new HashMap<String, String>();
		params.put("reason", reason);
		ServerRequestWrapper requester = new ServerRequestWrapper();
		requester.setAction(complaintUrl);
		requester.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requester.setParams(params);
		DataMapper<String> mapper = new DataMapper<String>() {
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					// Unlike the String overload, a missing tips key throws JSONException here,
					// which reaches the caller as ErrorMsgException.
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON\u6570\u636e\u89e3\u6790\u9519\u8bef");
				}
			}
		};
		return requestObject(requester, mapper);
	}
}
