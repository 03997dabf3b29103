/*
 * Builds a FriendStatus feed entry from JSON. The bean type of its pinned item is chosen from the
 * pinned_item_type_name string, and the item body is handed to BookParser, ForumParser or
 * ReadStoryParser. Null input gives null, and JSONException becomes ErrorMsgException.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.bookfriendfeed.PinnedItem;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemBook;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemChapter;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemForum;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemStory;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendStatusParser {
	/**
	 * 将json数据转换成 bean类
	 */
	public static FriendStatus parseFriendStatus(JSONObject json) throws ErrorMsgException{
		FriendStatus status = null;
		if(json!=null){
			status = new FriendStatus();
			try {
				status.setId(JSONUtil.getInt(json, "id"));
				status.setType(JSONUtil.getString(json, "pinned_item_type_name"));
				status.setEvent_type(JSONUtil.getInt(json, "event_type"));
				status.setCreate_time(JSONUtil.getLong(json, "create_time_value"));
				status.setEvent_description(JSONUtil.getString(json, "event_description"));
				status.setTitle_content(JSONUtil.getString(json,"title_content"));
				status.setText_content(JSONUtil.getString(json,"text_content"));
				status.setTarget(JSONUtil.getString(json,"target"));
				
				if(!json.isNull("pinned_item_info")){
					JSONObject inner_json = json.getJSONObject("pinned_item_info");
					
					// setType must run before this block because the branches read the type back
					// through getType. A type other than book, chapter, official_forum_thread or
					// story leaves painned null, and that null is still assigned.
					PinnedItem painned = null;						
					
					if("book".equals(status.getType())){
						// For a book, pinned_item_info itself is parsed as the book. For a
						// chapter, the book sits in a nested, optional book_info object.
						painned = new PinnedItemBook();
						((PinnedItemBook) painned).book = BookParser.parseReadBook(inner_json);								
					}else if("chapter".equals(status.getType())){
						painned = new PinnedItemChapter();
						((PinnedItemChapter) painned).setContent(JSONUtil.getString(inner_json, "html_content_abstract"));
						((PinnedItemChapter) painned).setId(JSONUtil.getInt(inner_json, "id"));
						((PinnedItemChapter) painned).setTitle(JSONUtil.getString(inner_json, "title"));
						if(!inner_json.isNull("book_info"))
							((PinnedItemChapter) painned).setBook(BookParser.parseReadBook(inner_json.getJSONObject("book_info")));
					}else if("official_forum_thread".equals(status.getType())){
						// Forum items use the summary parser, so pinned_item_info must carry
						// image_urls or the whole status fails to parse.
						painned = new PinnedItemForum();
						((PinnedItemForum) painned).forumThread = ForumParser.parseForumThreadSummary(inner_json);
					}else if("story".equals(status.getType())){
						painned = new PinnedItemStory();
						((PinnedItemStory) painned).readStory = ReadStoryParser.parseReadStory(inner_json, null);
					}
					status.painned = painned;
				}
				if(!json.isNull("author_info")){
					// author_info is optional, and fillBasicUser receives null as its second
					// argument.
					status.user = UserJsonParser.fillBasicUser(json.getJSONObject("author_info"), null);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return status;
	}
}
