/*
 * Turns one book or story ranking JSON object into its bean and returns null for a null object.
 * Both methods catch only JSONException: it is logged, and the bean is returned with the fields
 * set before the failure, so a partial element can reach callers.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.bean.rank.StoryBaseRankElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: 排行榜json解析</p>
 */
public class RankJsonParser extends JsonFieldReader {
	
	public static BookBaseRankElement parseBookRank(JSONObject jsonObject) throws ErrorMsgException {
		BookBaseRankElement bookBaseRank = null;
		if (jsonObject != null) {
			bookBaseRank = new BookBaseRankElement();
			try {
				// Top-level scalars use the opt getters, so a missing key becomes 0, false or an
				// empty string and never stops parsing.
				bookBaseRank.setRead_count(jsonObject.optInt("read_count"));
				bookBaseRank.setName(jsonObject.optString("name"));
				bookBaseRank.setRed_packet_flag(jsonObject.optBoolean("red_packet_flag"));
				bookBaseRank.setSigned(jsonObject.optBoolean("signed"));
				bookBaseRank.setCover_url(jsonObject.optString("cover_url"));
				bookBaseRank.setQuantum(jsonObject.optString("quantum"));
				bookBaseRank.setId(jsonObject.optInt("id"));
				if (!jsonObject.isNull("author_tag")) {
					JSONObject jsonObj = jsonObject.getJSONObject("author_tag");
					BookBaseRankElement.AuthorTag authorTag = new BookBaseRankElement.AuthorTag();
					authorTag.setId(jsonObj.optInt("id"));
					// nickname uses getString, so if it is missing the call throws before
					// setAuthor_tag; the book then has no author tag, and tag_words and
					// red_packet_info are skipped.
					authorTag.setNickname(jsonObj.getString("nickname"));
					bookBaseRank.setAuthor_tag(authorTag);
				}
				if (!jsonObject.isNull("tag_words")) {
					JSONArray jsonArr = jsonObject.getJSONArray("tag_words");
					List<String> keywords = new ArrayList<String>();
					for (int i= 0; i < jsonArr.length(); i++) {
						// Elements must be strings: each is cast to String, and a
						// ClassCastException is not caught here, so it reaches the caller.
						keywords.add((String) jsonArr.get(i));
					}
					bookBaseRank.setTag_words(keywords);
				}

				if (!jsonObject.isNull("red_packet_info")) {
					RedPacketInfo redPacketInfo = new RedPacketInfo();
					JSONObject jsonObj = jsonObject.getJSONObject("red_packet_info");
					redPacketInfo.setSurplus_pk_item_coins(jsonObj.optInt("surplus_pk_item_coins"));
					redPacketInfo.setSurplus_pk_item_num(jsonObj.optInt("surplus_pk_item_num"));
					bookBaseRank.setRedPacketInfo(redPacketInfo);
				}

			}catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return bookBaseRank;
	}

	public static StoryBaseRankElement parseStoryRank(JSONObject jsonObject) throws ErrorMsgException {
		StoryBaseRankElement storyBaseRank = null;
		if (jsonObject != null) {
			storyBaseRank = new StoryBaseRankElement();
			try {
				storyBaseRank.setRead_count(jsonObject.optInt("read_count"));
				// Unlike the book parser, these calls use strict getters. For example, a missing
				// cover_url leaves name set but quantum, id and owner_nickname unset.
				storyBaseRank.setName(jsonObject.getString("name"));
				storyBaseRank.setCover_url(jsonObject.getString("cover_url"));
				storyBaseRank.setQuantum(jsonObject.getString("quantum"));
				storyBaseRank.setId(jsonObject.getInt("id"));
				storyBaseRank.setOwner_nickname(jsonObject.getString("owner_nickname"));
			}catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return storyBaseRank;
	}
}
