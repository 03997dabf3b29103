/*
 * Appends one FriendStatus to the caller's list for each entry of the "statuses" array, attaching
 * an optional pinned book or chapter and an optional author. Nothing is added when "statuses" is
 * absent or null, and a JSONException from a malformed entry propagates unwrapped, leaving earlier
 * entries in the list.
 */
package com.lordalio.content.net.jsonhandle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.bookfriendfeed.PinnedItem;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemBook;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemChapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFeedJsonHandler {
	
	public static void parseFriendstatus(ArrayList<FriendStatus> datas,JSONObject dataobj) throws JSONException, ErrorMsgException {
		if(!dataobj.isNull("statuses")){
			JSONArray array = dataobj.getJSONArray("statuses");
			int length = array.length();
			for(int i=0;i<length;i++){
				JSONObject obj = array.getJSONObject(i);
				FriendStatus status = new FriendStatus();
				
				status.setId(JSONUtil.getInt(obj, "id"));
				status.setType(JSONUtil.getString(obj, "pinned_item_type_name"));
				status.setEvent_type(JSONUtil.getInt(obj, "event_type"));
				status.setCreate_time(JSONUtil.getLong(obj, "create_time_value"));
				status.setEvent_description(JSONUtil.getString(obj, "event_description"));
				status.setText_content(JSONUtil.getString(obj, "text_content"));
				status.setTarget(JSONUtil.getString(obj, "target"));
				// "total" comes from the outer object, so every status from one response carries
				// the same total.
				status.setTotal(JSONUtil.getInt(dataobj, "total"));
				
				
				if(!obj.isNull("pinned_item_info")){
					JSONObject pinnedinfo = obj.getJSONObject("pinned_item_info");
					// The pinned type name picks the item: "book" parses the info as a basic book,
					// "chapter" builds a chapter from its abstract, id, title and optional book,
					// and any other name leaves painned null.
					PinnedItem item = null;
					if("book".equals(status.getType())){
						PinnedItemBook bitem = new PinnedItemBook();
						bitem.book = BookJSONHandle.parseBasicBook(pinnedinfo);
						item = bitem;
					}else if("chapter".equals(status.getType())){
						PinnedItemChapter citem = new PinnedItemChapter();
						citem.setContent(JSONUtil.getString(pinnedinfo, "html_content_abstract"));
						citem.setId(JSONUtil.getInt(pinnedinfo, "id"));
						citem.setTitle(JSONUtil.getString(pinnedinfo, "title"));
						// A chapter without "book_info" keeps its content, id and title but gets
						// no book.
						if(!pinnedinfo.isNull("book_info")){
							citem.setBook(BookJSONHandle.parseBasicBook(pinnedinfo.getJSONObject("book_info")));
						}
						item = citem;
					}
					status.painned = item;
				}
				
				if(!obj.isNull("author_info")){
					status.user = UserJsonHandle.parseBasicUser(obj.getJSONObject("author_info"), null);
				}
				
				datas.add(status);
			}
		}
	}

}
