/*
 * Turns server JSON replies about users and follow relations into user beans, fan counts and
 * has-more flags. Each method first reads the integer "code". When it is not 0, the method throws
 * ErrorMsgException with the "msg" text, and only after that is "data" read. Any JSONException is
 * printed and rethrown as ErrorMsgException with a fixed format-error message, so callers handle
 * only that one exception type. The list methods append to the caller's list and return the
 * has_more flag.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendJsonParser extends BaseJsonParser {

	public static BasicUser parseBasicUserInfo(String jsonStr) throws ErrorMsgException{
		try {
			JSONObject obj = new JSONObject(jsonStr);
			int dataStatus = getInt(obj, "code");
			if (dataStatus != 0)
				throw new ErrorMsgException(getString(obj, "msg"));
			// When "data" is absent or JSON null, the whole response object is passed to
			// parseBasicUser instead, so user fields may also sit at the top level.
			if(!obj.isNull("data")){
				return UserJsonParser.parseBasicUser(obj.getJSONObject("data"), null);
			} else{
				return UserJsonParser.parseBasicUser(new JSONObject(jsonStr), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	/**
	 * This is only a success check: it returns true for code 0 and never returns false, because
	 * any other code surfaces as an exception.
	 */
	public static boolean parsedoFollow(JSONObject j) throws ErrorMsgException{
		try {
			int dataStatus = getInt(j, "code");
			if (dataStatus != 0){
				throw new ErrorMsgException(getString(j, "msg"));
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式有误");
		}
	}
	
	public static boolean parseFriendsData(JSONObject j, List<User> users) throws ErrorMsgException{
		boolean hasmore = false;
		try {
			int dataStatus = getInt(j, "code");
			if (dataStatus != 0){
				throw new ErrorMsgException(getString(j, "msg"));
			}
			JSONObject data = j.getJSONObject("data");
			if(data != null){
				// A missing or null has_more leaves the result false, which tells the caller there
				// are no further pages.
				if(!data.isNull("has_more"))
					hasmore = data.getBoolean("has_more");
				JSONArray array = data.getJSONArray("friends");
				if(array != null){
					for(int i=0; i<array.length(); i++){
						JSONObject o = array.getJSONObject(i);
						User user = UserJsonParser.parseUser(o);
						// Users are appended, so the caller's list grows across pages. A JSON
						// error partway through the array leaves the users parsed before it in the
						// list.
						users.add(user);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式有误");
		}
		return hasmore;
	}
	
	public static HashMap<String, String> parseDoFunsRank(String jsonStr)throws ErrorMsgException{
		HashMap<String, String> map = new HashMap<String,String>();
		try {
			JSONObject j = new JSONObject(jsonStr);
			int dataStatus = getInt(j, "code");
			if (dataStatus != 0){
				throw new ErrorMsgException(getString(j, "msg"));
			}
			JSONObject data = j.getJSONObject("data");
			
			// Both numbers are stored as decimal strings; for example, a funs_count of 12 becomes
			// "12".
			map.put("funs_count", getInt(data, "funs_count") + "");
			map.put("rank", getInt(data, "rank") + "");
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式有误");
		}
		return map;
	}
	
	
	public static boolean parseRecommendUser(JSONObject obj,
			ArrayList<User> users)  throws ErrorMsgException {
		boolean has_more = false;
		try {
			int dataStatus = getInt(obj, "code");
			if (dataStatus != 0) {
				throw new ErrorMsgException(getString(obj, "msg"));
			}
			JSONObject data = obj.getJSONObject("data");
			JSONArray friends = data.getJSONArray("friends");
			
			if (!data.isNull("has_more"))
				has_more = data.getBoolean("has_more");
			if (friends != null) {
				JSONObject o = null;
				for (int i = 0; i < friends.length(); i++) {
					o = friends.getJSONObject(i);
					User user = UserJsonParser.parseUser(o);
					users.add(user);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}
		return has_more;
	}
	
}
