/*
 * Fetches leaderboard data: the list of rank groups, a single group by id, and a page of entries
 * for one rank. Parsing is done with Gson on the JSON text of the payload rather than field by
 * field. The group list is requested with a platform name and INDEX_VERSION. Entries are decoded
 * into book or user element types depending on the type string the caller passes.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.content.bean.rank.UserBaseRankElement;
import com.lordalio.content.net.NetworkBaseJAO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 排行榜页面
 */
public class RankJAO extends NetworkBaseJAO {
	/**
	 * Sent as the version param with the group list request.
	 */
	public static final String INDEX_VERSION="1";

	public List<RankGroup> getRankGroup()throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("version", INDEX_VERSION);
		request.setParams(params);
		request.setAction("http://api.readingapp.example/rank/config.json");
		return this.simpleJsonRequest(request, new SimpleJsonParse<List<RankGroup>>() {

			@Override
			public List<RankGroup> parseJson(JSONObject dataJson)
					throws ErrorMsgException {
				List<RankGroup> rankList;
				Gson gson = new Gson();
				Type type = new TypeToken<List<RankGroup>>(){}.getType();
				// optString yields an empty string instead of throwing when rank_groups is absent.
				rankList = gson.fromJson(dataJson.optString("rank_groups"), type);
				return rankList;
			}
		});
	}
	/**
	 * type only picks how elements are decoded; it is not sent to the server.
	 */
	public Pagination getRankContent(final String type,String group_id,String rank_id,int offset,int count)throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("group_id", group_id);
		params.put("rank_id", rank_id);
		params.put("offset", offset+"");
		params.put("count", count+"");
		request.setParams(params);
		request.setAction("http://api.readingapp.example/rank/range.json");
		return this.simpleJsonRequest(request, new SimpleJsonParse<Pagination>() {
			@Override
			public Pagination parseJson(JSONObject dataJson) throws ErrorMsgException {
				Pagination result = new Pagination();
				result.setHasMore(dataJson.optBoolean("has_more"));
				result.setCount(dataJson.optInt("count"));
				result.setOffset(dataJson.optInt("offset"));
				Gson gson = new Gson();
				// An absent elements array is treated as "[]", giving an empty list instead of a
				// parse error.
				String elements = dataJson.optJSONArray("elements") == null ? "[]" : dataJson.optJSONArray("elements").toString();
				// A type other than book or user leaves the dataset unset, while the paging fields
				// are still filled.
				if("book".equals(type)){
				List<BookBaseRankElement> collection = gson.fromJson(elements, new TypeToken<List<BookBaseRankElement>>(){}.getType());
				result.setDataset(collection);
				}else if("user".equals(type)){
				List<BookBaseRankElement> collection = gson.fromJson(elements, new TypeToken<List<UserBaseRankElement>>(){}.getType());
				result.setDataset(collection);
				}
				return result;
			}
		});
	}
	
	/**
	 * 请求还未require完成的排行榜板块数据
	 * @param groupId
	 * @return
	 * @throws ErrorMsgException
	 */
	public RankGroup getRankGroup(String groupId)throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", groupId);
		request.setParams(params);
		request.setAction("http://api.readingapp.example/rank/config/group.json");
		// This request names GET explicitly; the other two set no method.
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return this.simpleJsonRequest(request, new SimpleJsonParse<RankGroup>() {

			@Override
			public RankGroup parseJson(JSONObject dataJson)
					throws ErrorMsgException {

				Gson gson = new Gson();
				// The whole payload maps onto one RankGroup.
				return gson.fromJson(dataJson.toString().toString(), RankGroup.class);
			}
		});
	}
}
