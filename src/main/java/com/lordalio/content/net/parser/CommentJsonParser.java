/*
 * Builds Comment and Revert beans from JSON objects, including the nested author, reply-to author,
 * likers and chapter objects. Tagged users are read through UserJsonParser.parseTagUser. There are
 * two comment paths. parseComment null-checks its input and wraps JSONException in
 * ErrorMsgException. parseCommentData unwraps a "comment" key and hands it to praseComment, which
 * works on the same keys but does not set the user guard flag. praseComment also lets
 * JSONException propagate for the caller to convert.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.Revert;
import com.lordalio.content.bean.user.TagUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentJsonParser extends BaseJsonParser {
	/**
	 * 解析JSON对象为书评对象
	 * 
	 * @param jsonObj
	 *            包含评论的JSON对象
	 * @return 解析出来的书评对象
	 */
	public static Comment parseComment(JSONObject jsonObj)
			throws ErrorMsgException {
		// Returns null only when jsonObj is null. Otherwise every key below is read from the same
		// object, and any JSONException is printed and then rethrown as ErrorMsgException.
		Comment comment = null;
		if (jsonObj != null) {
			comment = new Comment();
			try {
				comment.setId(JSONUtil.getLong(jsonObj, "id"));
				comment.setBookid(JSONUtil.getLong(jsonObj, "book_id"));
				comment.setBookauthorid(JSONUtil.getLong(jsonObj,"book_author_id"));
				// The author is optional. isNull is true for both a missing key and a JSON null,
				// so in either case the author is left unset.
				if(!jsonObj.isNull("author_tag")){
					comment.setAuthor(UserJsonParser.parseTagUser(jsonObj.getJSONObject("author_tag"), null));
				}
				comment.setTitle(JSONUtil.getString(jsonObj, "title"));
				comment.setContent(JSONUtil.getString(jsonObj, "content"));
				comment.setLastRevert(JSONUtil.getLong(jsonObj, "last_revert"));
				comment.setReleaseTime(JSONUtil.getLong(jsonObj,"release_time_value"));
				comment.setRevertCount(JSONUtil.getLong(jsonObj, "revert_count"));
				comment.setLiked(JSONUtil.getBoolean(jsonObj, "liked"));
				comment.setLikeCount(JSONUtil.getLong(jsonObj, "like_count"));
				comment.setEssential(JSONUtil.getBoolean(jsonObj, "essential"));
				comment.setOntop(JSONUtil.getBoolean(jsonObj, "ontop"));
				comment.setUserGuardFlag(JSONUtil.getBoolean(jsonObj,"user_guard_flag"));
				
				// A likers list is only set when "likers_info" is present. A missing array leaves
				// likers unset, which differs from an empty array, which gives an empty list.
				if(!jsonObj.isNull("likers_info")){
					JSONArray likersAarray = jsonObj.getJSONArray("likers_info");
					ArrayList<TagUser> users = new ArrayList<TagUser>();
					int size = likersAarray == null ? 0 : likersAarray.length();
					for(int i = 0; i < size; i++) {
						TagUser tagUser = UserJsonParser.parseTagUser(likersAarray.getJSONObject(i), null);
						// Users that parseTagUser returns as null are dropped. For example, a
						// three-element array with one null result gives a list of two users.
						if(tagUser != null) {
							users.add(tagUser);
						}
					}
					comment.setLikers(users);
				}
				// Only the chapter's title string is kept, not the chapter object.
				if(!jsonObj.isNull("chapter_tag")){
					comment.setChapter(JSONUtil.getString(jsonObj.getJSONObject("chapter_tag"),"title"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return comment;
	}
	
	
	/**
	 * 解析JSON对象为回复对象
	 * 
	 * @param jsonObj
	 *            包含回复的JSON对象
	 * @return 解析出来的回复评论
	 */
	public static Revert parseRevert(JSONObject jsonObj) throws ErrorMsgException{
		// Returns null for a null input. "author_tag" is required here, because getJSONObject
		// throws when it is missing, which ends in ErrorMsgException. "replyto_author_tag" is
		// optional.
		Revert revert = null;
		if(jsonObj != null) {
			revert = new Revert();
			try {
				revert.setId(JSONUtil.getLong(jsonObj, "id"));
				revert.setCommentid(JSONUtil.getLong(jsonObj,"comment_id"));
				revert.setContent(JSONUtil.getString(jsonObj, "content"));
				revert.setReleaseTime(JSONUtil.getLong(jsonObj,"release_time_value"));
				revert.setUserGuardFlag(JSONUtil.getBoolean(jsonObj,"user_guard_flag"));
				revert.setReplyUserGuardFlag(JSONUtil.getBoolean(jsonObj, "reply_user_guard_flag"));
				revert.setAuthor(UserJsonParser.parseTagUser(jsonObj.getJSONObject("author_tag"), null));
				if(!jsonObj.isNull("replyto_author_tag")){
					revert.setReplytoAuthor(UserJsonParser.parseTagUser(jsonObj.getJSONObject("replyto_author_tag"), null));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return revert;
	}
	
	
	/**
	 * Expects a wrapper object and parses its "comment" member. A JSONException from either step
	 * becomes ErrorMsgException with a data-format message rather than the parse-error message
	 * used elsewhere.
	 */
	public static Comment parseCommentData(JSONObject data) throws ErrorMsgException{
		Comment c = null;
		
		JSONObject jsonComment;
		try {
			
			jsonComment = data.getJSONObject("comment");
			c = praseComment(jsonComment);
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式有误");
		}
		
		
		
		return c;
		
	}
	
	/**
	 * Always returns a new Comment and never null. Unlike parseComment it does not check its
	 * argument for null and does not read "user_guard_flag". It declares JSONException so that
	 * parseCommentData can convert it.
	 */
	public static Comment praseComment(JSONObject jsonComment) throws JSONException, ErrorMsgException{
		Comment c = new Comment();
		c.setId(getLong(jsonComment,"id"));
		c.setBookid(getLong(jsonComment,"book_id"));
		c.setBookauthorid(getLong(jsonComment,"book_author_id"));
		// Optional author, handled as in parseComment.
		if(!jsonComment.isNull("author_tag")){
			c.setAuthor(UserJsonParser.parseTagUser(jsonComment.getJSONObject("author_tag"), null));			
		}
		c.setTitle(getString(jsonComment,"title"));
		c.setContent(getString(jsonComment,"content"));
		c.setLastRevert(getLong(jsonComment,"last_revert"));
		c.setReleaseTime(getLong(jsonComment,"release_time_value"));
		c.setRevertCount(getLong(jsonComment,"revert_count"));
		c.setLiked(JSONUtil.getBoolean(jsonComment, "liked"));
		c.setLikeCount(JSONUtil.getLong(jsonComment, "like_count"));
		c.setEssential(JSONUtil.getBoolean(jsonComment, "essential"));
		c.setOntop(JSONUtil.getBoolean(jsonComment, "ontop"));
		
		// Same liker handling as parseComment: the list is only set when the key is present, and
		// null users are skipped.
		if(!jsonComment.isNull("likers_info")) {
			JSONArray likers = jsonComment.getJSONArray("likers_info"); 
			ArrayList<TagUser> users = new ArrayList<TagUser>();   
			int size = likers == null ? 0 : likers.length();
			for(int i = 0; i < size; i++) {	
				JSONObject userJson = likers.getJSONObject(i);
				TagUser tagUser = UserJsonParser.parseTagUser(userJson, null);
				if(tagUser != null) {
					users.add(tagUser);
				}
			}
			c.setLikers(users);
		}
		
		// Keeps only the chapter title.
		if(!jsonComment.isNull("chapter_tag")){
			c.setChapter(JSONUtil.getString(jsonComment.getJSONObject("chapter_tag"),"title"));
		}
		return c;
		
	}

}
