/*
 * Maps forum JSON into thread, post and official board beans, with each richer parser building on
 * a simpler one. parseForumThreadWithContent and parseForumThreadSummary start from
 * parseForumThread, and parseOfficialBoardWithModerators starts from parseOfficialBoard, which
 * itself starts from parseOfficialBoardSummary. The Official* parsers wrap a thread or post parse
 * of the same JSON object. Each method returns null for null input and turns a caught
 * JSONException into ErrorMsgException with the same message. Content appendices map string keys
 * to image addresses, click targets and books, and attach to both posts and threads.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.ForumContentAppendix;
import com.lordalio.content.bean.forum.ForumPost;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.bean.user.TagUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumParser extends JsonFieldReader{

	/**
	 * 将JSON数据解析为Image附录
	 */
	public static ForumContentAppendix parseForumContentAppendix(JSONObject json) throws ErrorMsgException {
		ForumContentAppendix object = null;
		if (json != null) {
			object = new ForumContentAppendix();
			try {
				//图片地址关联关系
				if (json.has("imgs")) {
					// The imgs block is entered whenever the key exists. has is true even for a
					// JSON null value, and in that case getJSONObject throws and the whole
					// appendix fails.
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject sub = json.getJSONObject("imgs");
					Iterator<String> i_key = sub.keys();
					while (i_key.hasNext()) {
						String key = i_key.next();
						// Keys holding JSON null are kept with a null value, so the map has the
						// same key set as the source. Other values go through optString, which
						// turns non-string values into text.
						if (!sub.has(key) || sub.isNull(key))
							map.put(key, null);
						else
							map.put(key, sub.optString(key));
					}
					object.setImgs(map);
				}
				//图片点击链接关联关系
				if (json.has("imglinks")) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject sub = json.getJSONObject("imglinks");
					Iterator<String> i_key = sub.keys();
					while (i_key.hasNext()) {
						String key = i_key.next();
						if (!sub.has(key) || sub.isNull(key))
							map.put(key, null);
						else
							map.put(key, sub.optString(key));
					}
					object.setImglinks(map);
				}
				//图书关联关系
				if (json.has("books")) {
					HashMap<String, ReadBook> map = new HashMap<String, ReadBook>();
					JSONObject sub = json.getJSONObject("books");
					Iterator<String> i_key = sub.keys();
					while (i_key.hasNext()) {
						String key = i_key.next();
						// optJSONObject yields null for a value that is not an object, and that
						// null is handed to BookParser as is. The result is stored under the same
						// key.
						ReadBook readBook = BookParser.parseBasicReadBook(sub.optJSONObject(key));
						map.put(key, readBook);
					}
					object.setBooks(map);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return object;
	}
	
	/**
	 * 将JSON数据解析为板块帖子
	 */
	public static ForumPost parseForumPost(JSONObject json) throws ErrorMsgException {
		ForumPost object = null;
		if (json != null) {
			object = new ForumPost();
			try {
				object.setId(getLong(json, "id"));
				object.setContent(getString(json, "content"));
				if (!json.isNull("content_appendix"))
					object.setContentAppendix(parseForumContentAppendix(json.getJSONObject("content_appendix")));
				// author_info is required here, while content_appendix and replyto_post_info are
				// optional. The quoted post is parsed only as a summary with id, author and
				// content_summary.
				object.setAuthorInfo(UserJsonParser.parseTagUser(json.getJSONObject("author_info")));
				object.setFloor(getInt(json, "floor"));
				if (!json.isNull("replyto_post_info"))
					object.setReplytoPostInfo(parseForumPostSummary(json.getJSONObject("replyto_post_info")));
				object.setReleaseTimeValue(getLong(json, "release_time_value"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return object;
	}
	
	/**
	 * 将JSON数据解析为板块帖子的概要信息
	 */
	public static ForumPost parseForumPostSummary(JSONObject json) throws ErrorMsgException {
		ForumPost object = null;
		if (json != null) {
			object = new ForumPost();
			try {
				object.setId(getLong(json, "id"));
				if (!json.isNull("author_info"))
					object.setAuthorInfo(UserJsonParser.parseTagUser(json.getJSONObject("author_info")));
				object.setContentSummary(getString(json, "content_summary"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return object;
	}
	
	/**
	 * 将JSON数据解析为带有发贴内容的板块主题
	 */
	public static ForumThread parseForumThreadWithContent(JSONObject json) throws ErrorMsgException {
		ForumThread object = null;
		if (json != null) {
			// Base fields come first from parseForumThread. Each extra field below is guarded by
			// isNull, so an absent summary, board, image list, content or appendix leaves that
			// property as parseForumThread left it.
			object = parseForumThread(json);
			try {
				//板块主题的摘要信息
				if (!json.isNull("content_summary"))
					object.setContentSummary(getString(json, "content_summary"));
				//官方板块信息
				if (!json.isNull("official_board_info"))
					object.setOfficialBoardInfo(parseOfficialBoardSummary(json.getJSONObject("official_board_info")));
				//图片地址列表，空项记为空字符串
				if (!json.isNull("image_urls")) {
					JSONArray urls = json.getJSONArray("image_urls");
					if (urls != null) {
						List<String> imageList = new ArrayList<String>();
						for (int i = 0; i < urls.length(); i++) {
							// Null entries become empty strings so that positions still line up
							// with the source array. For example, ["a", null, "b"] gives ["a", "",
							// "b"].
							if (!urls.isNull(i)) {
								imageList.add(urls.getString(i));
							} else{
								imageList.add("");
							}
						}
						object.setImages(imageList);
					}
				}
				if (!json.isNull("content"))
					object.setContent(getString(json, "content"));
				if (!json.isNull("content_appendix"))
					object.setContentAppendix(parseForumContentAppendix(json.getJSONObject("content_appendix")));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return object;
	}
	
	/**
	 * 将JSON数据解析为板块主题的概要信息
	 */
	public static ForumThread parseForumThreadSummary(JSONObject json) throws ErrorMsgException {
		ForumThread object = null;
		if (json != null) {
			object = parseForumThread(json);
			try {
				//板块主题的摘要信息
				object.setContentSummary(getString(json, "content_summary"));
				// Unlike the content variant, image_urls is read with no isNull guard and null
				// entries get no replacement. A missing image_urls key throws JSONException and
				// fails the whole parse.
				JSONArray urls = json.getJSONArray("image_urls");
				if (urls != null) {
					List<String> imageList = new ArrayList<String>();
					for (int i = 0; i < urls.length(); i++) {
						imageList.add(urls.getString(i));
					}
					object.setImages(imageList);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return object;
	}
	
	/**
	 * 将JSON数据解析为板块主题基本信息（摘要/内容通用的项目）
	 */
	public static ForumThread parseForumThread(JSONObject json) throws ErrorMsgException {
		ForumThread object = null;
		if (json != null) {
			object = new ForumThread();
			try {
				object.setId(getLong(json, "id"));
				object.setTitle(getString(json, "title"));
				object.shareUrl = getString(json, "share_url");
				// author_info is optional at this level, although parseForumPost requires it for
				// posts.
				if (!json.isNull("author_info"))
					object.setAuthorInfo(UserJsonParser.parseTagUser(json.getJSONObject("author_info")));
				object.setEssential(getBoolean(json, "essential"));
				object.setStuck(getBoolean(json, "stuck"));
				object.setLikeCount(getLong(json, "like_count"));
				object.setLiked(getBoolean(json, "liked"));
				object.setPostCount(getLong(json, "post_count"));
				object.setReleaseTimeValue(getLong(json, "release_time_value"));
				object.setActiveTimeValue(getLong(json, "active_time_value"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return object;
	}
	
	/**
	 * 将JSON数据解析为有管理人员信息的官方板块
	 */
	public static OfficialBoard parseOfficialBoardWithModerators(JSONObject json) throws ErrorMsgException {
		OfficialBoard object = null;
		if (json != null) {
			// Board summary and details are filled first. After that, moderator_infos is required,
			// and each entry is added without a null filter, so the list has one element per array
			// entry.
			object = parseOfficialBoard(json);
			try {
				JSONArray moderators = json.getJSONArray("moderator_infos");
				if (moderators != null) {
					List<TagUser> moderatorList = new ArrayList<TagUser>();
					for (int i = 0; i < moderators.length(); i++) {
						moderatorList.add(UserJsonParser.parseTagUser(moderators.getJSONObject(i)));
					}
					object.setModeratorInfos(moderatorList);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return object;
	}
	
	/**
	 * 将JSON数据解析为官方板块
	 */
	public static OfficialBoard parseOfficialBoard(JSONObject json) throws ErrorMsgException {
		OfficialBoard object = null;
		if (json != null) {
			// This overwrites logo_url, introduction and thread_count already set by
			// parseOfficialBoardSummary, this time reading thread_count through getLong rather
			// than getInt. It then adds role.
			object = parseOfficialBoardSummary(json);
			try {
				object.setLogoUrl(getString(json, "logo_url"));
				object.setIntroduction(getString(json, "introduction"));
				object.setThreadCount(getLong(json, "thread_count"));
				object.setRole(getInt(json, "role"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return object;
	}
	
	/**
	 * 将JSON数据解析为官方板块摘要信息
	 */
	public static OfficialBoard parseOfficialBoardSummary(JSONObject json) throws ErrorMsgException {
		OfficialBoard object = null;
		if (json != null) {
			object = new OfficialBoard();
			try {
				// Board id and thread count are read as int here; parseOfficialBoard reads
				// thread_count again as a long.
				object.setId(getInt(json, "id"));
				object.setName(getString(json, "name"));
				object.setLogoUrl(getString(json, "logo_url"));
				object.setIntroduction(getString(json, "introduction"));
				object.setThreadCount(getInt(json, "thread_count"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return object;
	}
	
	/**
	 * 将JSON数据解析为带有角色信息的板块主题
	 */
	public static OfficialForumThread parseOfficialForumThread(JSONObject json) throws ErrorMsgException {
		OfficialForumThread object = null;
		if (json != null) {
			object = new OfficialForumThread();
			try {
				// Thread fields, content and images come from parseForumThreadWithContent on the
				// same JSON. recommended and role are read from the same level as the thread
				// fields.
				object.setThreadInfo(parseForumThreadWithContent(json));
				object.setRecommended(getBoolean(json, "recommended"));
				object.setRole(getInt(json, "role"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return object;
	}
	
	/**
	 * 将JSON数据解析为带有角色信息及官方板块信息的板块主题
	 */
	public static OfficialForumThread parseOfficialForumThreadWithBoard(JSONObject json) throws ErrorMsgException {
		OfficialForumThread object = null;
		if (json != null) {
			object = new OfficialForumThread();
			try {
				// This matches parseOfficialForumThread and also puts a board summary on the
				// wrapper. The inner thread gets its own separately parsed board from the same
				// official_board_info key.
				object.setThreadInfo(parseForumThreadWithContent(json));
				object.setRecommended(getBoolean(json, "recommended"));
				object.setRole(getInt(json, "role"));
				if (!json.isNull("official_board_info"))
					object.setOfficialBoardInfo(parseOfficialBoardSummary(json.getJSONObject("official_board_info")));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return object;
	}
	
	/**
	 * 将JSON数据解析为带有角色信息的板块回复
	 */
	public static OfficialForumPost parseOfficialForumPost(JSONObject json) throws ErrorMsgException {
		OfficialForumPost object = null;
		if (json != null) {
			object = new OfficialForumPost();
			try {
				// Post fields come from parseForumPost on the same object, so author_info is
				// required here too.
				object.setPostInfo(parseForumPost(json));
				object.setRole(getInt(json, "role"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return object;
	}
}
