/*
 * Turns forum JSON objects into board, thread, post and appendix beans, building richer parsers on
 * top of leaner ones: board tag, then basic, then detail; thread tag, then basic, detail or the
 * full form. Each parser returns null for a null input. A JSONException raised while reading is
 * replaced by an ErrorMsgException that carries only a fixed message, so callers see one exception
 * type. An ErrorMsgException from a nested parser is not caught by these handlers and passes
 * through unchanged. The official thread and post parsers read the plain thread or post fields and
 * their own extra fields from the same flat object.
 */
package com.lordalio.content.net.parser;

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

/**
 * 论坛的JSON解析器。
 */
public class ForumJsonParser extends BaseJsonParser {


	
	/**
	 * json数据转换成OfficialBoard类型的官方版块标签信息
	 * @param data 
	 * @return OfficialBoard 官方板块标签信息
	 * @throws ErrorMsgException
	 */
	public static OfficialBoard parseOfficialBoardTag(JSONObject data) throws ErrorMsgException{
		// Stays null only when data is null; the basic and detail parsers pass non-null data, so
		// they always get a new board back to extend.
		OfficialBoard officialBoard = null;
		if (data != null){
			officialBoard = new OfficialBoard();
			try {
				// id and name are the only fields of the tag form; the same form is reused for the
				// board reference inside parseOfficialForumThreadDetail.
				officialBoard.setId(getInt(data, "id"));
				officialBoard.setName(getString(data, "name"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return officialBoard;
	}
	

	
	/**
	 * json数据转换成OfficialBoard类型的官方版块基本信息（不包括版主信息）
	 * @param data 
	 * @return OfficialBoard 官方板块基本信息（不包括版主信息）
	 * @throws ErrorMsgException
	 */
	public static OfficialBoard parseOfficialBoardBasic(JSONObject data) throws ErrorMsgException{
		OfficialBoard officialBoard = null;
		if (data != null){
			// data is non-null here, so the tag parser returns a fresh board with id and name,
			// which this method then extends with the basic fields.
			officialBoard = parseOfficialBoardTag(data);
			try {
				officialBoard.setLogoUrl(getString(data, "logo_url"));
				officialBoard.setIntroduction(getString(data, "introduction"));
				// thread_count is read as a long while role is an int.
				officialBoard.setThreadCount(getLong(data, "thread_count"));
				officialBoard.setRole(getInt(data, "role"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return officialBoard;
	}
	
	/**
	 * json数据转换成OfficialBoard类型的官方版块详情信息
	 * @param data 
	 * @return OfficialBoard 版块详情信息
	 * @throws ErrorMsgException
	 */
	public static OfficialBoard parseOfficialBoardDetail(JSONObject data) throws ErrorMsgException{
		OfficialBoard officialBoard = null;
		if (data != null){
			officialBoard = parseOfficialBoardBasic(data);
			try {
				// org.json's getJSONArray throws when moderator_infos is absent or not an array,
				// so a detail payload without it ends in ErrorMsgException.
				JSONArray moderatorInfos = data.getJSONArray("moderator_infos");
				if (moderatorInfos != null){
					List<TagUser> tagUserList = new ArrayList<TagUser>();
					for (int i = 0; i < moderatorInfos.length(); i++) {
						// Moderators keep their array order; each element must be a JSON object,
						// and turning it into a TagUser is left to UserJsonParser.
						tagUserList.add(UserJsonParser.parseTagUser(moderatorInfos.getJSONObject(i)));
					}
					officialBoard.setModeratorInfos(tagUserList);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return officialBoard;
	}
	
	/**
	 * json数据转换成ForumThread类型的帖子的基本信息
	 * @param data 
	 * @return ForumThread 新帖基本信息
	 * @throws ErrorMsgException
	 */
	public static ForumThread parseForumThreadTag(JSONObject data) throws ErrorMsgException{
		ForumThread forumThread = null;
		if (data != null){
			forumThread = new ForumThread();
			try {
				// The tag form is the base for every thread parser below; each of them starts from
				// this object and adds its own fields.
				forumThread.setId(getLong(data, "id"));
				forumThread.setTitle(getString(data, "title"));
				// author_info is optional: isNull is true both for a missing key and for an
				// explicit JSON null, and in either case the author stays unset.
				if(!data.isNull("author_info")){
					forumThread.setAuthorInfo(UserJsonParser.parseTagUser(data.getJSONObject("author_info")));
				}
				
				forumThread.setEssential(getBoolean(data, "essential"));
				forumThread.setStuck(getBoolean(data, "stuck"));
				forumThread.setLikeCount(getLong(data, "like_count"));
				forumThread.setLiked(getBoolean(data, "liked"));
				forumThread.setPostCount(getLong(data, "post_count"));
				// Both times are stored as the raw long values sent in the payload; no conversion
				// happens here.
				forumThread.setReleaseTimeValue(getLong(data, "release_time_value"));
				forumThread.setActiveTimeValue(getLong(data, "active_time_value"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return forumThread;
	}
	
	/**
	 * json数据转换成ForumThread类型的帖子的基本信息（包括内容摘要和图片）
	 * @param data 
	 * @return ForumThread 新帖基本信息
	 * @throws ErrorMsgException
	 */
	public static ForumThread parseForumThreadBasic(JSONObject data) throws ErrorMsgException{
		ForumThread forumThread = null;
		if (data != null){
			// The basic form is the tag form plus the content summary and the image list.
			forumThread = parseForumThreadTag(data);
			try {
				forumThread.setContentSummary(getString(data, "content_summary"));
				// Unlike parseForumThread, image_urls is required here: a missing key makes
				// getJSONArray throw, which surfaces as ErrorMsgException.
				JSONArray imageUrls = data.getJSONArray("image_urls");
				if (imageUrls != null){
					List<String> imgUrlList = new ArrayList<String>();
					for (int i = 0; i < imageUrls.length(); i++) {
						// Elements are read with getString directly, without the empty-string
						// substitution for null slots that parseForumThread performs.
						imgUrlList.add(imageUrls.getString(i));
					}
					forumThread.setImages(imgUrlList);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return forumThread;
	}

	
	
	/**
	 * json数据转换成ForumThread类型的帖子详情信息
	 * @param data
	 * @return ForumThread 帖子的详情信息（包括内容和附录）
	 * @throws ErrorMsgException
	 */
	public static ForumThread parseForumThreadDetail(JSONObject data) throws ErrorMsgException{
		ForumThread forumThread = null;
		if (data != null){
			// The detail form is the tag form plus the full content and the appendix; it does not
			// read the summary or the images.
			forumThread = parseForumThreadTag(data);
			try {
				forumThread.setContent(getString(data, "content"));
				// content_appendix is optional; when it is present it must be an object, and it is
				// handed to parseForumContentAppendix.
				if(!data.isNull("content_appendix")){
					ForumContentAppendix contentAppendix = parseForumContentAppendix(data.getJSONObject("content_appendix"));
					forumThread.setContentAppendix(contentAppendix);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		
		return forumThread;
	}
	
	/**
	 * json数据转换成ForumThread类型的详尽的帖子信息
	 * @param data
	 * @return ForumThread 帖子的详尽信息（包括全部字段）
	 * @throws ErrorMsgException
	 */
	public static ForumThread parseForumThread(JSONObject data) throws ErrorMsgException{
		ForumThread forumThread = null;
		if (data != null){
			// Every field after the tag form is optional here and is read only when its key is
			// present and not JSON null, so one method serves both list and detail payloads.
			forumThread = parseForumThreadTag(data);
			try {
				if(!data.isNull("content_summary"))
					forumThread.setContentSummary(getString(data, "content_summary"));
				
				if(!data.isNull("image_urls")){
					JSONArray imageUrls = data.getJSONArray("image_urls");
					if (imageUrls != null){
						List<String> imgUrlList = new ArrayList<String>();
						for (int i = 0; i < imageUrls.length(); i++) {
							// Null slots become empty strings so that positions stay aligned, e.g.
							// ["a.jpg", null] yields ["a.jpg", ""].
							if (imageUrls.isNull(i)) {
								imgUrlList.add("");
							} else {
								imgUrlList.add(imageUrls.getString(i));
							}
						}
						forumThread.setImages(imgUrlList);
					}
				}
				
				if(!data.isNull("content")){
					forumThread.setContent(getString(data, "content"));
				}
				
				if(!data.isNull("content_appendix")){
					ForumContentAppendix contentAppendix = parseForumContentAppendix(data.getJSONObject("content_appendix"));
					forumThread.setContentAppendix(contentAppendix);
				}
				
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		
		return forumThread;
	}
	
	/**
	 * json数据转换成ForumContentAppendix的图片，链接等数据
	 * @param data 
	 * @return ForumContentAppendix 帖子内容的附录信息（例如图片，链接等）
	 * @throws ErrorMsgException
	 */
	public static ForumContentAppendix parseForumContentAppendix(JSONObject data) throws ErrorMsgException{
		ForumContentAppendix contentAppendix = null;
		if (data != null){
			// An appendix is created for any non-null input, even one with none of the three
			// sections; in that case its maps are simply never set.
			contentAppendix = new ForumContentAppendix();
			try {
				// Each section is an object keyed by strings. has() is checked rather than
				// isNull(), so a section that is present but JSON null makes getJSONObject throw.
				if(data.has("imgs")){
					HashMap<String, String> imgHm = new HashMap<String, String>() ;
					JSONObject imgs = data.getJSONObject("imgs");
					Iterator<String> ite = imgs.keys();
					while(ite.hasNext()){
						String key = ite.next();
						// Keys whose value is JSON null are kept with a null value instead of
						// being dropped; for {"p1":"u","p2":null} the map holds p1 to u and p2 to
						// null.
						if(imgs.has(key) && !imgs.isNull(key)){
							String value = imgs.optString(key);
							imgHm.put(key, value);
						}else {
							imgHm.put(key, null);
						}
					}
					
					contentAppendix.setImgs(imgHm);
				}
				
				if(data.has("imglinks")){
					HashMap<String, String> imglinkHm = new HashMap<String, String>();
					JSONObject imgLinks = data.getJSONObject("imglinks");
					Iterator<String> it = imgLinks.keys();
					while (it.hasNext()) {
						String key = it.next();
						// Same rule as for imgs: a null link value is stored as a null map entry.
						if(imgLinks.has(key) && !imgLinks.isNull(key)){
							String value = imgLinks.optString(key);
							imglinkHm.put(key, value);
						}else {
							imglinkHm.put(key, null);
						}
						
					}
					
					contentAppendix.setImglinks(imglinkHm);
				}
				
				if(data.has("books")){
					HashMap<String, ReadBook> bookHm = new HashMap<String, ReadBook>();
					JSONObject books = data.getJSONObject("books");
					Iterator<String> ite = books.keys();
					while (ite.hasNext()) {
						String key = ite.next();
						// optJSONObject yields null for a value that is not an object, and that
						// null is passed to BookJsonParser.parseReadBook; whatever it returns is
						// stored under the key.
						JSONObject jsonObject = books.optJSONObject(key);
						ReadBook book = BookJsonParser.parseReadBook(jsonObject);
						bookHm.put(key, book);
					}
					
					contentAppendix.setBooks(bookHm);
				}
				
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		
		return contentAppendix;
	}
	
	/**
	 * json数据转换成OfficialForumThread类型的帖子的基本信息
	 * @param data 
	 * @return OfficialForumThread 优帖列表的基本信息
	 * @throws ErrorMsgException
	 */
	public static OfficialForumThread parseOfficialForumThreadBasic(JSONObject data) throws ErrorMsgException{
		OfficialForumThread officialForumThread = null;
		if (data != null){
			officialForumThread = new OfficialForumThread();
			try {
				// The thread fields come from the same object as recommended and role, and are
				// parsed with the form in which every field is optional.
				officialForumThread.setThreadInfo(parseForumThread(data));
				officialForumThread.setRecommended(getBoolean(data, "recommended"));
				officialForumThread.setRole(getInt(data, "role"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return officialForumThread;
	}
	
	/**
	 * json数据转换成OfficialForumThread类型的帖子详情（包括所属官方版块）
	 * @param data
	 * @return OfficialForumThread 帖子的详情 
	 * @throws ErrorMsgException
	 */
	public static OfficialForumThread parseOfficialForumThreadDetail(JSONObject data) throws ErrorMsgException{
		OfficialForumThread officialForumThreadDetail = null;
		if (data != null){
			officialForumThreadDetail = new OfficialForumThread();
			try {
				officialForumThreadDetail.setThreadInfo(parseForumThread(data));
				officialForumThreadDetail.setRecommended(getBoolean(data, "recommended"));
				officialForumThreadDetail.setRole(getInt(data, "role"));
				// Apart from this optional board, the detail form matches
				// parseOfficialForumThreadBasic; the board is read only in its tag form, id and
				// name.
				if (!data.isNull("official_board_info")){
					officialForumThreadDetail.setOfficialBoardInfo(parseOfficialBoardTag(data.getJSONObject("official_board_info")));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return officialForumThreadDetail;
	}
	
	/**
	 * json数据转换成ForumPost类型的帖子回复的基本信息
	 * @param data 
	 * @return ForumPost 帖子回复的基本信息
	 * @throws ErrorMsgException
	 */
	public static ForumPost parseForumPostTag(JSONObject data) throws ErrorMsgException{
		ForumPost forumPostTag = null;
		if (data != null){
			// The tag form of a post holds only id, author and summary; parseForumPostDetail uses
			// it for the replied-to post.
			forumPostTag = new ForumPost();
			try {
				forumPostTag.setId(getLong(data, "id"));
				if(!data.isNull("author_info")){
					forumPostTag.setAuthorInfo(UserJsonParser.parseTagUser(data.getJSONObject("author_info")));
				}
				forumPostTag.setContentSummary(getString(data, "content_summary"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return forumPostTag;
	}
	
	/**
	 * json数据转换成ForumPost的帖子回复详情
	 * @param data
	 * @return ForumPost 帖子回复的详情 
	 * @throws ErrorMsgException
	 */
	public static ForumPost parseForumPostDetail(JSONObject data) throws ErrorMsgException{
		ForumPost forumPostDetail = null;
		if (data != null){
			forumPostDetail = new ForumPost();
			try {
				forumPostDetail.setId(getLong(data, "id"));
				forumPostDetail.setContent(getString(data, "content"));
				if(!data.isNull("content_appendix")){
					ForumContentAppendix contentAppendix = parseForumContentAppendix(data.getJSONObject("content_appendix"));
					forumPostDetail.setContentAppendix(contentAppendix);
				}
				// Unlike the optional author in the tag parsers, author_info is required here:
				// getJSONObject throws on a missing or null value, so the whole post fails with
				// ErrorMsgException.
				forumPostDetail.setAuthorInfo(UserJsonParser.parseTagUser(data.getJSONObject("author_info")));
				forumPostDetail.setFloor(getInt(data, "floor"));
				if(!data.isNull("replyto_post_info")){
					// The replied-to post is read in tag form only, so nesting stops after one
					// level even when that object holds its own reply.
					forumPostDetail.setReplytoPostInfo(parseForumPostTag(data.getJSONObject("replyto_post_info")));
				}
				forumPostDetail.setReleaseTimeValue(getLong(data, "release_time_value"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return forumPostDetail;
	}
	
	/**
	 * json数据转换成OfficialForumPost类型的官方版块帖子回复的详情
	 * @param data
	 * @return OfficialForumPost 官方版块帖子回复的详情 
	 * @throws ErrorMsgException
	 */
	public static OfficialForumPost parseOfficialForumPostDetail(JSONObject data) throws ErrorMsgException{
		OfficialForumPost officialForumPostDetail = null;
		if (data != null){
			officialForumPostDetail = new OfficialForumPost();
			try {
				// Post fields and role are read from the same flat object; an ErrorMsgException
				// from parseForumPostDetail passes through the catch below, which handles only
				// JSONException.
				officialForumPostDetail.setPostInfo(parseForumPostDetail(data));
				officialForumPostDetail.setRole(getInt(data, "role"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return officialForumPostDetail;
	}
	
}
