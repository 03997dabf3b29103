/*
 * Parses a friend activity entry into a FriendStatus, choosing how to read the attached pinned
 * item from its type string and handing books, threads and users to the other parsers. Null input
 * yields null, and a JSONException becomes an ErrorMsgException.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.bookfriendfeed.PinnedItem;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemBook;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemChapter;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemForum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the other parsers, this one reads fields through JSONUtil instead of extending
 * BaseJsonParser.
 */
public class FriendStatusJsonParser {
	/**
	 * json数据转换成FriendStatus类型的好友动态
	 * 
	 * @param data
	 * @return FriendStatus 好友动态
	 * @throws ErrorMsgException
	 */
	public static FriendStatus parseFriendStatus(JSONObject data)
			throws ErrorMsgException {
		FriendStatus friendStatus = null;
		if (data != null) {
			friendStatus = new FriendStatus();
			try {
				friendStatus.setId(JSONUtil.getInt(data, "id"));
				// The type comes from pinned_item_type_name and must be set before the pinned item
				// below, whose parsing branches on it.
				friendStatus.setType(JSONUtil.getString(data,
						"pinned_item_type_name"));
				friendStatus.setEvent_type(JSONUtil
						.getInt(data, "event_type"));
				friendStatus.setCreate_time(JSONUtil.getLong(data,
						"create_time_value"));
				friendStatus.setEvent_description(JSONUtil.getString(data,
						"event_description"));
				friendStatus.setTitle_content(JSONUtil.getString(data,
						"title_content"));
				friendStatus.setText_content(JSONUtil.getString(data,
						"text_content"));
				friendStatus.setTarget(JSONUtil.getString(data, "target"));
				if (!data.isNull("pinned_item_info")) {
					JSONObject pinnedinfo = data.getJSONObject("pinned_item_info");

					// Types other than book, chapter and official_forum_thread leave item null, so
					// painned is set to null even when pinned_item_info is present.
					PinnedItem item = null;
					if ("book".equals(friendStatus.getType())) {
						PinnedItemBook bitem = new PinnedItemBook();
						bitem.book = BookJsonParser.parseBasicBook(pinnedinfo);
						item = bitem;
					} else if ("chapter".equals(friendStatus.getType())) {
						PinnedItemChapter citem = new PinnedItemChapter();
						citem.setContent(JSONUtil.getString(pinnedinfo, "html_content_abstract"));
						citem.setId(JSONUtil.getInt(pinnedinfo, "id"));
						citem.setTitle(JSONUtil.getString(pinnedinfo, "title"));
						if (!pinnedinfo.isNull("book_info")) {
							citem.setBook(BookJsonParser.parseBasicBook(pinnedinfo.getJSONObject("book_info")));
						}
						item = citem;
					} else if ("official_forum_thread".equals(friendStatus.getType())) {
						PinnedItemForum fitem = new PinnedItemForum();
						// Forum items use the basic thread form, which requires image_urls inside
						// pinned_item_info.
						fitem.forumThread = ForumJsonParser.parseForumThreadBasic(pinnedinfo);
						item = fitem;
					}
					friendStatus.painned = item;
				}
				if(!data.isNull("author_info")){
					friendStatus.user = UserJsonParser.parseBasicUser(data.getJSONObject("author_info"), null);
				}

			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return friendStatus;
	}
	
}
