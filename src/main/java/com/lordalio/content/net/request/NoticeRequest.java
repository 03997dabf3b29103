/*
 * Wraps notice, story and book endpoints behind one shared NoticeRequest instance obtained through
 * getInstance. Each method builds a fresh ServerRequestWrapper from a fixed or formatted URL and
 * optional parameters, then passes it to the inherited requestObject or requestSuccess. When the
 * JSON payload must become a map or a list, an anonymous DataMapper is passed as well. JSON shape
 * errors inside those mappers are rethrown as ErrorMsgException with a fixed message.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.BookParser;
import com.lordalio.content.json.WriteStoryParser;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteStory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeRequest extends ApiRequestBase {
	private static NoticeRequest instance = null;
	/**
	 * Endpoint used by getNoticeCounts, which both sends the client identifiers and reads back the
	 * unread counts.
	 */
	private static String touchUrl = "https://i.storyapp.example/touch.json";
	/**
	 * Each clear URL is used by its matching clear method with no parameters.
	 */
	private static String userNoticeClearUrl = "https://i.storyapp.example/notice/superior/clear/user_notice.json";
	private static String friendClearUrl = "https://i.storyapp.example/notice/superior/clear/friend.json";
	private static String funsClearUrl = "https://i.storyapp.example/notice/superior/clear/funs.json";
	private static String feedbackClearUrl = "https://i.storyapp.example/notice/superior/clear/feedback.json";
	private static String officialNoticeClearUrl = "https://i.storyapp.example/notice/superior/clear/official_notice.json";
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NoticeRequest getInstance(){
		if(instance == null){
			instance = new NoticeRequest();
		}
		return instance;
	}
	
	public Map<String, Integer> getNoticeCounts(String leancloudClientId,String deviceId) throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("leancloud_client_id", leancloudClientId);
		// client_id is sent only when no stored cookie named ty_fe exists; leancloud_client_id is
		// always sent.
		if(!DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().checkCookieItemExist("ty_fe")){
			params.put("client_id" , deviceId);
		}

		wrapper.setAction(touchUrl);
		// POST is set explicitly here, while the clear and list methods leave the wrapper's method
		// unset.
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		wrapper.setParams(params);

		return requestObject(wrapper,new DataMapper<Map<String,Integer>>(){
			@Override
			public Map<String, Integer> parse(JSONObject data) throws ErrorMsgException {
				Map<String, Integer> map = new HashMap<String, Integer>();
				try {
					// If superior is missing or JSON null, the returned map is empty rather than
					// filled with zeros, so callers must treat an absent key as zero.
					if(data.has("superior") && !data.isNull("superior")){
						
						JSONObject superior = data.getJSONObject("superior");
						
						// Each count defaults to 0 when its key is absent, and a present but
						// non-numeric value makes getInt throw, which surfaces as
						// ErrorMsgException; for example superior {"funs":3} yields funs=3 and 0
						// for the other five keys.
						int fansNoticeCount =superior.has("funs")?superior.getInt("funs"):0;
						int friendNoticeCount =superior.has("friend")? superior.getInt("friend"):0;
						int feedbackNoticeCount =superior.has("feedback")? superior.getInt("feedback"):0;
						int friendStatusRemindCount = superior.has("friendstatusremind")? superior.getInt("friendstatusremind"):0;
						int userNoticeCount = superior.has("user_notice")? superior.getInt("user_notice"):0;
						int officialNoticeCount = superior.has("official_notice")? superior.getInt("official_notice"):0;
						
						// Map keys reuse the server's JSON key names, so callers must look counts
						// up with those same strings.
						map.put("user_notice", userNoticeCount);
						map.put("friend", friendNoticeCount);
						map.put("funs", fansNoticeCount);
						map.put("feedback", feedbackNoticeCount);
						map.put("official_notice", officialNoticeCount);
						map.put("friendstatusremind", friendStatusRemindCount);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			
				return map;
			}			
		});

	}
	
	public boolean clearOfficialNotice() throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		
		wrapper.setAction(officialNoticeClearUrl);
		// The clear endpoints take no arguments, and the boolean result comes straight from
		// requestSuccess.
		wrapper.setParams(null);
		return requestSuccess(wrapper); 
	}
	
	public boolean clearFriendNotice() throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		
		wrapper.setAction(friendClearUrl);
		wrapper.setParams(null);
		return requestSuccess(wrapper);
	}
	
	public boolean clearFunsNotice() throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		
		wrapper.setAction(funsClearUrl);
		wrapper.setParams(null);
		return requestSuccess(wrapper);
	}
	
	public boolean clearUserNotice() throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		
		wrapper.setAction(userNoticeClearUrl);
		wrapper.setParams(null);
		return requestSuccess(wrapper);
	}
	
	public List<WriteStory> getWriteStories(String userId) throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		
		// The user id is substituted into the format string held in ApiUrls.zhaomiOwnerStorys.
		wrapper.setAction(String.format(ApiUrls.zhaomiOwnerStorys, userId));
		return requestObject(wrapper, new DataMapper<List<WriteStory>>() {

			@Override
			public List<WriteStory> parse(JSONObject data) throws ErrorMsgException {
				List<WriteStory> result = null;
				// A null payload returns null, while an empty storys array returns an empty list,
				// so callers must handle both.
				if(data != null){
					result = new ArrayList<WriteStory>();
					try{
						// getJSONArray throws when storys is missing or is not an array, so that
						// case becomes ErrorMsgException instead of an empty list.
						JSONArray jsonStorys = data.getJSONArray("storys");
						if(jsonStorys != null){
							for(int i = 0 ; i < jsonStorys.length(); i++){
								// A null second argument is passed, so no existing WriteStory is
								// supplied to the parser for this element.
								WriteStory item = WriteStoryParser.parseStory(jsonStorys.getJSONObject(i), (WriteStory) null);
								result.add(item);
							}
						}
					}catch(JSONException e){
						throw new ErrorMsgException("数据格式错误");
					}
				}
				return result;
			}
			
		});
	}
	
	public boolean clearFeedbackNotice() throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		
		wrapper.setAction(feedbackClearUrl);
		wrapper.setParams(null);
		return requestSuccess(wrapper);
	}
	
	public List<ReadBook> getReadBooks(String userId) throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// The user id is substituted into ApiUrls.userBooks, and the response is parsed the same
		// way as in getWriteStories, except that it reads books.
		wrapper.setAction(String.format(ApiUrls.userBooks, userId));
		return requestObject(wrapper,new DataMapper<List<ReadBook>>() {

			@Override
			public List<ReadBook> parse(JSONObject data) throws ErrorMsgException {
				List<ReadBook> result = null;
				if(data != null){
					result = new ArrayList<ReadBook>();
					try{
						// A missing or non-array books key raises JSONException, which is rethrown
						// as ErrorMsgException.
						JSONArray jsonBooks = data.getJSONArray("books");
						if(jsonBooks != null){
							for(int i = 0 ; i < jsonBooks.length(); i++){
								ReadBook item = BookParser.parseReadBook(jsonBooks.getJSONObject(i));
								result.add(item);
							}
						}
					}catch(JSONException e){
						throw new ErrorMsgException("数据格式错误");
					}
				}
				return result;
			}
			
		});
	}
	
}
