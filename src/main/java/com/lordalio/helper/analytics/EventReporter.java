/*
 * Turns book, channel, chapter, write-book, reading and push data into JSON property objects and
 * sends them to SensorsTracker under an event name. reportBookEvent picks one of four book models
 * by runtime type and maps each one's fields onto a shared set of keys. reportExposure and
 * reportBookClick feed it fixed event names. Most methods build the JSON and track inside one try,
 * so a JSONException drops the event and prints the stack trace. reportBookChapterAction is the
 * exception: it tracks after the catch.
 */
package com.lordalio.helper.analytics;

import android.text.TextUtils;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.portlet.ChannelList;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.RankList;
import com.lordalio.content.db.model.BookInfo;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.umeng.UmItemFields;
import com.lordalio.umeng.UmTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报类
 */

public class EventReporter {

	/**
	 * Dispatches on the runtime type of bookInfo through an instanceof chain. A null or any other
	 * type matches no branch, so nothing is sent. Each branch first rejects an invalid book id,
	 * then takes the first tag word as officialTag, defaulting to "".
	 */
	public static void reportBookEvent(String event,Object bookInfo) {
		//书籍ID无效时不上报
		if(bookInfo instanceof HomePortletResult.BookInfo){
			HomePortletResult.BookInfo book=(HomePortletResult.BookInfo)bookInfo;
			// pinned_item_info is checked for null before its id is read. An empty id or the
			// string "0" ends the call before any JSON is built, so a book with id "0" is never
			// reported.
			if (book.pinned_item_info == null || TextUtils.isEmpty(book.pinned_item_info.id)||"0".equals(book.pinned_item_info.id) )
				return;
			String officialTag="";
			if(book.pinned_item_info.tag_words!=null&&book.pinned_item_info.tag_words.size()>0){
				officialTag=book.pinned_item_info.tag_words.get(0);
			}
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("pageType", book.pageType);
				jsonObject.put("pageName", book.pageName);
				jsonObject.put("pageParameter", book.pageParameter);
				jsonObject.put("pageParameterName", book.pageParameterName);
				jsonObject.put("channelName", book.channelName);
				jsonObject.put("moduleName", book.moduleName);
				jsonObject.put("moduleType", book.moduleType);
				jsonObject.put("bookId", book.pinned_item_info.id);
				jsonObject.put("bookName", book.name);
				jsonObject.put("officialTag", officialTag);
				// traceId and traceInfo are taken from the original Object argument, not from the
				// cast book.
				jsonObject.put("traceId", UmTracker.getTraceId(bookInfo));
				jsonObject.put("traceInfo", UmTracker.getTraceInfoValue(bookInfo));
				jsonObject.put("sectionId", book.uniqueKey);
				jsonObject.put("tags", UmItemFields.getTagWordsString(book));
				jsonObject.put("moduleSort", book.moduleSort);
				jsonObject.put("sceneId", UmTracker.getSceneId(book));
				// The number is turned into a string by concatenation, so a count of 12000 is sent
				// as "12000".
				jsonObject.put("wordCount", book.pinned_item_info.word_count + "");
				jsonObject.put("finished", book.pinned_item_info.finished);
				jsonObject.put("signed", book.signed);
				// The authorId and authorName keys are left out entirely when author_tag is null.
				if(book.author_tag!=null){
					jsonObject.put("authorId", book.author_tag.id);
					jsonObject.put("authorName", book.author_tag.nickname);
				}
				jsonObject.put("categoryName", UmItemFields.getCategoryName(book));
				jsonObject.put("categoryId", book.pinned_item_info.category_id);
				jsonObject.put("zoneName", UmItemFields.getZoneName(book));
				// Tracking sits inside the try, so a JSONException from any put above skips the
				// whole event.
				SensorsTracker.getInstance().trackEvent(event, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(bookInfo instanceof ReadBook){
			ReadBook book=(ReadBook)bookInfo;
			// ReadBook is checked through its string id; an empty id or "0" returns early, as in
			// the first branch.
			if (TextUtils.isEmpty(book.getId())|| "0".equals(book.getId()))
				return;
			String officialTag="";
			if(book.getTagList()!=null&&book.getTagList().size()>0){
				officialTag=book.getTagList().get(0);
			}
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("pageParameter", book.pageParameter);
				jsonObject.put("pageParameterName", book.pageParameterName);
				jsonObject.put("pageType", book.pageType);
				jsonObject.put("pageName", book.pageName);
				jsonObject.put("moduleName", book.moduleName);
				jsonObject.put("moduleType", book.moduleType);
				jsonObject.put("bookId", book.getId());
				jsonObject.put("bookName", book.getName());
				jsonObject.put("officialTag", officialTag);
				jsonObject.put("traceId", UmTracker.getTraceId(bookInfo));
				jsonObject.put("traceInfo", UmTracker.getTraceInfoValue(bookInfo));
				jsonObject.put("sectionId", book.uniqueKey);
				jsonObject.put("tags", UmItemFields.getTagWordsString(book));
				jsonObject.put("moduleSort", book.moduleSort);
				jsonObject.put("sceneId", UmTracker.getSceneId(book));
				jsonObject.put("wordCount", book.getWordCount() + "");
				jsonObject.put("finished", book.isFinished);
				jsonObject.put("signed", book.signed);
				// Only the ReadBook and BookInfo branches send updateTime.
				jsonObject.put("updateTime", DateFormatUtil.formatDateDay(book.getReleaseTime())+"");
				jsonObject.put("categoryName", UmItemFields.getCategoryName(book));
				jsonObject.put("categoryId", book.category_id+"");
				jsonObject.put("zoneName", UmItemFields.getZoneName(book));
				jsonObject.put("contentType", book.getContent_type()+"");

				if(book.author!=null){
					jsonObject.put("authorId", book.author.id);
					jsonObject.put("authorName", book.author.nickName);
				}
				SensorsTracker.getInstance().trackEvent(event, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (bookInfo instanceof BookInfo) {
			BookInfo book = (BookInfo) bookInfo ;
			// BookInfo has a numeric id, so any value of 0 or below means the book is not
			// reported.
			if(book.id<=0)
				return;
			String officialTag="";
			if(book.tag_words!=null&&book.tag_words.size()>0){
				officialTag=book.tag_words.get(0);
			}
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("pageParameter",  book.pageParameter);
				jsonObject.put("pageParameterName", book.pageParameterName);
				jsonObject.put("pageType", book.pageType);
				jsonObject.put("pageName",book.pageName);
				jsonObject.put("moduleName", book.moduleName);
				jsonObject.put("moduleType", book.moduleType);
				// The numeric id is concatenated into a string, e.g. 42 becomes "42", so bookId
				// has the same string form as in the first two branches.
				jsonObject.put("bookId", book.id+"");
				jsonObject.put("bookName", book.name);
				jsonObject.put("officialTag", officialTag);
				jsonObject.put("traceId", UmTracker.getTraceId(bookInfo));
				jsonObject.put("traceInfo", UmTracker.getTraceInfoValue(bookInfo));
				jsonObject.put("sectionId", book.uniqueKey);
				jsonObject.put("tags", UmItemFields.getTagWordsString(book));
				jsonObject.put("moduleSort", book.moduleSort);
				jsonObject.put("sceneId", UmTracker.getSceneId(book));
				jsonObject.put("wordCount", book.word_count + "");
				jsonObject.put("updateTime", DateFormatUtil.formatDateDay(book.release_time_value));
				jsonObject.put("categoryName", UmItemFields.getCategoryName(book));
				jsonObject.put("categoryId", book.category_id+"");
				jsonObject.put("zoneName", UmItemFields.getZoneName(book));
				jsonObject.put("finished", book.finished);
				jsonObject.put("signed", book.signed);

				if(book.author_tag!=null){
					jsonObject.put("authorId", book.author_tag.id);
					jsonObject.put("authorName", book.author_tag.nickName);
				}
				SensorsTracker.getInstance().trackEvent(event, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(bookInfo instanceof RankList.Elements){
			RankList.Elements book=(RankList.Elements)bookInfo;
			if(book.id<=0)
				return;
			String officialTag="";
			if(book.tag_words!=null&&book.tag_words.size()>0){
				officialTag=book.tag_words.get(0);
			}
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("pageParameter",  book.pageParameter);
				jsonObject.put("pageParameterName", book.pageParameterName);
				jsonObject.put("pageType", book.pageType);
				jsonObject.put("pageName",book.pageName);
				jsonObject.put("moduleName", book.moduleName);
				jsonObject.put("moduleType", book.moduleType);
				jsonObject.put("bookId", book.id+"");
				jsonObject.put("bookName", book.name);
				jsonObject.put("officialTag", officialTag);
				jsonObject.put("traceId", UmTracker.getTraceId(bookInfo));
				jsonObject.put("traceInfo", UmTracker.getTraceInfoValue(bookInfo));
				jsonObject.put("sectionId", book.uniqueKey);
				jsonObject.put("tags", UmItemFields.getTagWordsString(book));
				jsonObject.put("moduleSort", book.moduleSort);
				jsonObject.put("sceneId", UmTracker.getSceneId(book));
				jsonObject.put("categoryName", UmItemFields.getCategoryName(book));
				jsonObject.put("categoryId", book.category_id+"");
				jsonObject.put("zoneName", UmItemFields.getZoneName(book));
				jsonObject.put("signed", book.signed);

				if(book.author_tag!=null){
					jsonObject.put("authorId", book.author_tag.id);
					jsonObject.put("authorName", book.author_tag.nickname);
				}
				SensorsTracker.getInstance().trackEvent(event, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Only HomePortletResult.BookInfo and ReadBook exposures go through reportBookEvent, as
	 * AppIndexBookExposure. Channels send AppIndexChannelShow with unique_key, id and name.
	 * BookInfo, RankList.Elements and every other type are ignored here.
	 */
	public static void reportExposure(Object object) {
		if (object instanceof HomePortletResult.BookInfo||object instanceof ReadBook) {
			reportBookEvent("AppIndexBookExposure",object);
		}else if(object instanceof ChannelList.Channel){
			ChannelList.Channel channel=(ChannelList.Channel)object;
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("unique_key", channel.unique_key);
				jsonObject.put("channelId", channel.id);
				jsonObject.put("channelName", channel.name);
				SensorsTracker.getInstance().trackEvent("AppIndexChannelShow", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null returns early. Any type that reportBookEvent handles, including BookInfo and
	 * RankList.Elements, is sent as AppIndexBookClick.
	 */
	public static void reportBookClick(Object bookInfo) {
		if(bookInfo==null){
			return;
		}
		reportBookEvent("AppIndexBookClick",bookInfo);
	}

	/**
	 * 上报书籍动作
	 * @param book 书籍对象
	 * @param action 动作
	 */
	public static void reportBookIndexAction(ReadBook book, String action) {
		if(book!=null) {
			try {
				JSONObject jsonObject = new JSONObject();
				// action and authorName are added only when action is non-empty. With an empty
				// action, an empty JSON object is still sent along with the book.
				if (!TextUtils.isEmpty(action)){
					jsonObject.put("action", action);
					if (book.author != null)
						jsonObject.put("authorName", book.author.nickName);
				}
				// The book itself goes to trackEventWithExtra along with the extra JSON
				// properties.
				SensorsTracker.getInstance().trackEventWithExtra("bookIndexActions", book, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上报章节动作
	 * @param book 书籍对象
	 * @param action 动作
	 * @param chapter_id 章节ID
	 * @param chapter_name 章节名称
	 * @param isLocked 是否加锁
	 * @param shareChannel 分享方式
	 * @param pageOrientation 阅读页面方向
	 */
	public static void reportBookChapterAction(ReadBook book, String action, String chapter_id, String chapter_name, boolean isLocked, String shareChannel, int pageOrientation) {
		if(book!=null) {
			JSONObject jsonObject = new JSONObject();
			// Book-level values come from the ReadBook getters, and wordCount, isFinished,
			// isPublished, pageOrientation and contentType are sent as strings through
			// concatenation.
			try {
				//章节号
				jsonObject.put("chapterId", chapter_id);
				//章节名
				jsonObject.put("chapterName", chapter_name);
				//是否加锁
				jsonObject.put("isLocked", isLocked);
				//作者名
				if (book.author != null)
					jsonObject.put("authorName", book.author.nickName);
				//书籍字数
			    jsonObject.put("wordCount",book.getWordCount()+"");
				//是否完结
			    jsonObject.put("isFinished",book.isFinished()+"");
				//是否发布
			    jsonObject.put("isPublished",book.isPublished()+"");
				//创建时间
			    jsonObject.put("createTime", DateFormatUtil.formatDate(book.getCreateTime(),null));
				//最近更新时间
			    jsonObject.put("updateTime",DateFormatUtil.formatDate(book.getUdpateTime(),null));
			    //阅读页面方向
				jsonObject.put("pageOrientation", pageOrientation + "");
				jsonObject.put("contentType", book.getContent_type() + "");
				// action and shareChannel are left out when they are null or empty; the other keys
				// are always attempted.
				if (!TextUtils.isEmpty(action))
					jsonObject.put("action",action);
				if(!TextUtils.isEmpty(shareChannel))
					jsonObject.put("shareChannel",shareChannel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The event is sent after the catch, so a JSONException still sends it, carrying
			// whatever keys were put before the failing call.
			SensorsTracker.getInstance().trackEventWithExtra("bookChapterActions", book, jsonObject);
		}
	}

	/**
	 * 上报作者书籍动作
	 * @param book 书籍对象
	 * @param action 动作
	 */
	public static void reportWriteBookAction(WriteBook book, String action) {
		if(book!=null) {
			try {
				JSONObject jsonObject = new JSONObject();
				// All four keys depend on a non-empty action. Without one, writeBookIndexActions
				// is sent with an empty property object.
				if (!TextUtils.isEmpty(action)){
					jsonObject.put("action", action);
					jsonObject.put("bookName", book.getName());
					jsonObject.put("bookId", book.getBook_id());
					jsonObject.put("contentType", book.getContent_type() + "");
				}
				SensorsTracker.getInstance().trackEvent("writeBookIndexActions", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上报阅读事件
	 */
	public static void reportReadingEvent(String event,String bookId,String bookName,String bookTag,
										  String chapterId,String chapterName) {
		// bookId and bookName are put unconditionally. Under org.json rules a null value removes
		// the key instead of storing it, so a null bookId leaves the key out.
		try {
			JSONObject jsonObject = new JSONObject();
			//书籍ID
			jsonObject.put("bookId",bookId);
			//书籍名
			jsonObject.put("bookName", bookName);
			// The tag and chapter fields are added only when non-empty, so a reading event can
			// carry just bookId and bookName.
			if(!TextUtils.isEmpty(bookTag))
			jsonObject.put("bookTag", bookTag);
			if(!TextUtils.isEmpty(chapterId))
			jsonObject.put("chapterId",chapterId);
			if(!TextUtils.isEmpty(chapterName))
			jsonObject.put("chapterName",chapterName);
			SensorsTracker.getInstance().trackEvent(event, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报推送事件
	 */
	public static void reportPushEvent(String event, String pushTitle, String pushContent, String linkUrl, String pushType) {
		// Every push field is optional and skipped when null or empty. This method catches any
		// Exception, not just JSONException, so a failure inside trackEvent is printed as well.
		try {
			JSONObject jsonObject = new JSONObject();
			//推送标题
			if (!TextUtils.isEmpty(pushTitle))
			jsonObject.put("pushTitle",pushTitle);
			//推送内容
			if (!TextUtils.isEmpty(pushContent))
			jsonObject.put("pushContent",pushContent);
			//URl地址
			if (!TextUtils.isEmpty(linkUrl))
			jsonObject.put("linkUrl",linkUrl);
			//推送类型
			if (!TextUtils.isEmpty(pushType))
			jsonObject.put("pushType",pushType);
			SensorsTracker.getInstance().trackEvent(event, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
