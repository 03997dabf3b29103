/*
 * Fetches leaderboard configuration and ranked entries. getRankGroups and getRankGroup read group
 * definitions with Gson, while getRankRange requests one page of a rank and picks a parser by
 * element type. Each method fills a ServerRequestWrapper with query parameters and passes an
 * anonymous DataMapper to the inherited requestObject, which hands it the JSON data object to
 * convert.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.content.bean.rank.UserBaseRankElement;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.RankJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankRequest extends ApiRequestBase{

	/**
	 * 获取榜群信息
	 */
	public List<RankGroup> getRankGroups() throws ErrorMsgException {
		
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		// 3代表第3个版本
		params.put("version", "3");
		wrapper.setParams(params);
		wrapper.setAction("https://i.novelapp.example/rank/config.json");
		return requestObject(wrapper, new DataMapper<List<RankGroup>>() {

			@Override
			public List<RankGroup> parse(JSONObject data) throws ErrorMsgException {
				Gson gson = new Gson();
				// The rank_groups value is read as text and deserialized by Gson into a list; the
				// TypeToken carries the generic List<RankGroup> type that a plain class literal
				// cannot express.
				return gson.fromJson(data.optString("rank_groups"), new TypeToken<List<RankGroup>>(){}.getType());
			}
		});
	}

	/**
	 * 获取相应榜群中的榜区间
	 * @param type 榜单元素类型（book、user、story）
	 */
	public Pagination getRankRange(final String type, String groupId, String rankId,  int offset, int count) throws ErrorMsgException {

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", groupId);
		params.put("rank_id", rankId);
		// Paging values are sent as decimal strings, so offset 20 with count 10 becomes "20" and
		// "10".
		params.put("offset", offset + "");
		params.put("count", count + "");
		wrapper.setParams(params);
		wrapper.setAction("https://i.novelapp.example/rank/range.json");
		return requestObject(wrapper, new DataMapper<Pagination>() {

			@Override
			public Pagination parse(JSONObject data) throws ErrorMsgException {
				Pagination pagination = new Pagination();
				// The paging fields use opt getters, so absent keys fall back to false and 0
				// rather than failing the parse.
				pagination.setHasMore(data.optBoolean("has_more"));
				pagination.setCount(data.optInt("count"));
				pagination.setOffset(data.optInt("offset"));
				// The type string chooses the element parser; a type other than book, user or
				// story leaves the dataset unset on the returned Pagination.
				if ("book".equals(type)) {
					List dataset = new ArrayList();
					// A JSON error stops the loop but keeps the elements already added, so a
					// partial list is still set as the dataset.
					try {
						JSONArray jsonArray = data.getJSONArray("elements");
						for (int i = 0; i < jsonArray.length(); i++) {
							dataset.add(RankJsonParser.parseBookRank(jsonArray.getJSONObject(i)));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					pagination.setDataset(dataset);
				} else if("user".equals(type)) {
					Gson gson = new Gson();
					JSONArray elements = data.optJSONArray("elements");
					// A missing elements array gives an empty list; otherwise Gson maps the array
					// straight to UserBaseRankElement objects.
					pagination.setDataset(elements == null ? new ArrayList() : (List) gson.fromJson(elements.toString(), new TypeToken<List<UserBaseRankElement>>(){}.getType()));
				} else if ("story".equals(type)) {
					List dataset = new ArrayList();
					try {
						JSONArray jsonArray = data.getJSONArray("elements");
						for (int i = 0; i < jsonArray.length(); i++) {
							dataset.add(RankJsonParser.parseStoryRank(jsonArray.getJSONObject(i)));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					pagination.setDataset(dataset);
				}
				return pagination;
			}
		});
	}
	
	/** 获取榜群信息
	 * @param groupId
	 */
	public RankGroup getRankGroup(final String groupId) throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", groupId);
		wrapper.setParams(params);
		wrapper.setAction("https://i.novelapp.example/rank/config/group.json");
		// Only this method sets GET explicitly; the other requests in this class use the wrapper's
		// default method.
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return requestObject(wrapper, new DataMapper<RankGroup>() {

			@Override
			public RankGroup parse(JSONObject data) throws ErrorMsgException {
				Gson gson = new Gson();
				// The whole data object, not a nested field, is deserialized as the RankGroup.
				return gson.fromJson(data.toString().toString(), RankGroup.class);
			}
		});
	}
}
