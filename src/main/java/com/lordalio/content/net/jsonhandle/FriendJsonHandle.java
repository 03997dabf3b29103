/*
 * Parses friend-related server responses: a user profile, a follow result, friend and
 * recommended-user pages, a fan count and rank, and name lists from a social import. Methods that
 * check "code" treat 0 as success and otherwise throw ErrorMsgException with the server's "msg"; a
 * JSONException is wrapped in an ErrorMsgException with a fixed format-error message. The import
 * methods record names in the shared static TangYuanAPI.INSTALLED map.
 */
package com.lordalio.content.net.jsonhandle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.common.constants.TangYuanAPI;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendJsonHandle extends BaseJsonHandle {
	public static BasicUser parseBasicUserInfo(String JStr)
			throws ErrorMsgException {
		try {
			JSONObject obj = new JSONObject(JStr);
			int dataStatus = getInt(obj, "code");
			if (dataStatus == 0) {
				// When "data" is absent or null, the whole response, parsed again from the string,
				// is read as the user instead.
				return obj.isNull("data") ? UserJsonHandle.parseBasicUser(
						new JSONObject(JStr), null) : UserJsonHandle
						.parseBasicUser(obj.getJSONObject("data"), null);
			} else {
				throw new ErrorMsgException(getString(obj, "msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}
	}

	/**
	 * Clears the shared INSTALLED map and puts each string of "ins" as a key with an empty value,
	 * so a name listed twice is kept once; a malformed element stops the loop with the map partly
	 * filled.
	 */
	public static ArrayList<BasicUser> parseImportByWeibo(JSONObject data)
			throws ErrorMsgException {
		ArrayList<BasicUser> dataList = new ArrayList<BasicUser>();
		try {
			JSONArray ins = data.getJSONArray("ins");
			if (ins != null) {
				TangYuanAPI.INSTALLED.clear();
				for (int k = 0; k < ins.length(); k++) {
					TangYuanAPI.INSTALLED.put(ins.getString(k), "");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式有误");
		}

		return dataList;
	}

	/**
	 * Works like the Weibo import: "ins" is required, and its strings replace the previous
	 * contents of INSTALLED.
	 */
	public static ArrayList<BasicUser> parseImportByQQ(JSONObject data)
			throws ErrorMsgException {
		ArrayList<BasicUser> dataList = new ArrayList<BasicUser>();
		try {
			JSONArray ins = data.getJSONArray("ins");
			TangYuanAPI.INSTALLED.clear();
			if (ins != null) {
				for (int k = 0; k < ins.length(); k++) {
					TangYuanAPI.INSTALLED.put(ins.getString(k), "");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式有误");
		}

		return dataList;

	}

	/**
	 * Never returns false: any non-zero code throws with the server's message.
	 */
	public static boolean parsedoFollow(JSONObject j) throws ErrorMsgException {
		try {
			int dataStatus = getInt(j, "code");
			if (dataStatus == 0) {

				return true;
			} else {
				throw new ErrorMsgException(getString(j, "msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式有误");
		}
	}

	/**
	 * 解析返回的数据
	 * 
	 * @param j
	 * @param list
	 * @return
	 * @throws ErrorMsgException
	 */

	public static boolean parseFriendsData(JSONObject j, List<User> list)
			throws ErrorMsgException {
		
		// Defaults to false, so a response whose "has_more" is absent or null reads as the last
		// page.
		boolean hasmore=false;

		try {

			int dataStatus = getInt(j, "code");

			if (dataStatus == 0) {
				
				JSONObject data = j.getJSONObject("data");

				if (data != null) { // 获取数据节点
					if(!data.isNull("has_more")){
						hasmore = data.getBoolean("has_more");
					}
					// "friends" is required; each element becomes a User appended to the caller's
					// list, which is not cleared first.
					JSONArray array = data.getJSONArray("friends");

					if (array != null) {

						for (int i = 0; i < array.length(); i++) {

							JSONObject o = array.getJSONObject(i);

							list.add(UserJsonHandle.parseUser(o));

						}

					}

				}

			} else {

				throw new ErrorMsgException(getString(j, "msg"));

			}

		} catch (JSONException e) {

			e.printStackTrace();

			throw new ErrorMsgException("数据格式有误");

		}
		return hasmore;

	}

	public static HashMap<String, String> parseDoFunsRank(String JStr)
			throws ErrorMsgException {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject j = new JSONObject(JStr);
			int dataStatus = getInt(j, "code");
			if (dataStatus == 0) {

				JSONObject data = j.getJSONObject("data");

				// Counts are stored as decimal strings, e.g. a funs_count of 12 becomes "12".
				map.put("funs_count",
						new StringBuilder(String.valueOf(getInt(data,
								"funs_count"))).toString());
				map.put("rank", new StringBuilder(String.valueOf(getInt(data,
						"rank"))).toString());
				return map;

			} else {
				throw new ErrorMsgException(getString(j, "msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式有误");
		}
	}

	public static boolean parseRecommendUser(JSONObject obj,
			ArrayList<User> users) throws ErrorMsgException {
		
		boolean has_more = false;
		try{
			int dataStatus = getInt(obj, "code");
			if (dataStatus == 0) {
				JSONObject data = obj.getJSONObject("data");
				// "friends" is read before "has_more", so a missing array fails as a format error
				// whatever the flag says; the flag still defaults to false when absent.
				JSONArray friends = data.getJSONArray("friends");
				if(!data.isNull("has_more")){
					has_more = data.getBoolean("has_more");
				}
				if (friends != null) {
					for (int i = 0; i < friends.length(); i++) {
						JSONObject o = friends.getJSONObject(i);
						users.add(UserJsonHandle.parseUser(o));
						
					}

				} 

			}else {
				throw new ErrorMsgException(getString(obj, "msg"));
			}
		}catch(JSONException e){
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}
		
		return has_more;
		
	}
}
