/*
 * Turns JSON objects into Comment and Revert beans, passing nested author, tag book and liker
 * objects to UserJsonParser and BookParser. parseComment and parseRevert return null for null
 * input and wrap any JSONException in ErrorMsgException. parseSimpleComment fills a smaller set of
 * fields, needs a non-null object, and lets JSONException reach its caller. Each call builds a
 * fresh bean and keeps no state between calls.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.Revert;
import com.lordalio.content.bean.user.TagUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser extends JsonFieldReader{
   
    /**
     * 将JSON数据解析为评论
     */
    public static Comment parseComment(JSONObject json) throws ErrorMsgException{
        Comment comment = null;
        if(json!=null){
        	comment = new Comment();        	
        	try {
        		comment.setId(JSONUtil.getLong(json, "id"));
				comment.setBookid(JSONUtil.getLong(json, "book_id"));
				comment.setBookauthorid(JSONUtil.getLong(json, "book_author_id"));
				// author_tag and book_tag are optional. isNull is true both when the key is absent
				// and when it holds JSON null, so either case leaves the field unset instead of
				// throwing from getJSONObject.
				if(!json.isNull("author_tag"))
					comment.setAuthor(UserJsonParser.fillTagUser(json.getJSONObject("author_tag"),null));
				if(!json.isNull("book_tag"))
					comment.setTagBook(BookParser.parseTagBook(json.getJSONObject("book_tag"),null));
				comment.setTitle(JSONUtil.getString(json, "title"));
				comment.setContent(JSONUtil.getString(json, "content"));
				comment.setLastRevert(JSONUtil.getLong(json, "last_revert"));
				comment.setReleaseTime(JSONUtil.getLong(json, "release_time_value"));
				comment.setRevertCount(JSONUtil.getLong(json, "revert_count"));
				comment.setLiked(JSONUtil.getBoolean(json, "liked"));
				comment.setLikeCount(JSONUtil.getLong(json, "like_count"));
				comment.setEssential(JSONUtil.getBoolean(json, "essential"));
				comment.setOntop(JSONUtil.getBoolean(json, "ontop"));
				//评论是否为守护发帖
				comment.setUserGuardFlag(JSONUtil.getBoolean(json, "user_guard_flag"));
				//书评赞的人列表
				if (!json.isNull("likers_info")) {
					JSONArray array = json.getJSONArray("likers_info");
					ArrayList<TagUser> likerList = new ArrayList<TagUser>();
					int size = array == null ? 0 : array.length();
					for (int i = 0; i < size; i++) {
						// Each liker goes through fillTagUser, and a null result is dropped, so
						// the list can be shorter than likers_info. For example, three entries
						// with one null result give a list of two.
						TagUser user = UserJsonParser.fillTagUser(array.getJSONObject(i), null);
						if (user != null)
							likerList.add(user);
					}
					comment.setLikers(likerList);
				}
				if(!json.isNull("chapter_tag")){
					// Both title and id come from the same chapter_tag object, and the chapter id
					// is kept as a string.
					comment.setChapter(JSONUtil.getString(json.getJSONObject("chapter_tag"), "title"));
					comment.setChapterId(JSONUtil.getString(json.getJSONObject("chapter_tag"), "id"));
				}
            } catch (JSONException e) {
                // A JSONException, such as a field holding the wrong type, discards the partly
                // filled bean and surfaces as ErrorMsgException with a fixed message.
                e.printStackTrace();
                throw new ErrorMsgException("JSON数据解析错误");
            }
        }
        return comment;
    }
    
    /**
     * 将JSON数据解析为评论回复
     */
    public static Revert parseRevert(JSONObject json) throws ErrorMsgException{
        Revert revert = null;
        if(json!=null){
            revert = new Revert();
            try {
				revert.setId(JSONUtil.getLong(json, "id"));
				revert.setCommentid(JSONUtil.getLong(json, "comment_id"));
				revert.setContent(JSONUtil.getString(json, "content"));
				revert.setReleaseTime(JSONUtil.getLong(json, "release_time_value"));
				//评论是否为守护读者
				revert.setUserGuardFlag(JSONUtil.getBoolean(json, "user_guard_flag"));
				//评论回复是否为守护读者
				revert.setReplyUserGuardFlag(JSONUtil.getBoolean(json, "reply_user_guard_flag"));
				// Unlike parseComment, author_tag is required here. getJSONObject throws when it
				// is missing or null, and that ends in ErrorMsgException.
				revert.setAuthor(UserJsonParser.fillTagUser(json.getJSONObject("author_tag"),null));
				//回复的回复
				if(!json.isNull("replyto_author_tag")){
				    // This is filled only for a reply to another reply; otherwise the replied-to
				    // author stays unset.
				    revert.setReplytoAuthor(UserJsonParser.fillTagUser(json.getJSONObject("replyto_author_tag"), null));
				}
            } catch (JSONException e) {
                e.printStackTrace();
                throw new ErrorMsgException("JSON数据解析错误");
            }
        }
        return revert;
    }
    
    /**
     * 将JSON数据解析为评论
     */
    public static Comment parseSimpleComment(JSONObject json) throws JSONException, ErrorMsgException {
    	// There is no null check, so a null json throws NullPointerException at the first isNull
    	// call. JSONException is declared rather than wrapped. Guard flag, tag book and chapter id
    	// are never read here.
    	Comment comment = new Comment();
    	comment.setId(getLong(json, "id"));
    	comment.setBookid(getLong(json, "book_id"));
    	comment.setBookauthorid(getLong(json, "book_author_id"));
    	if (!json.isNull("author_tag"))
    		comment.setAuthor(UserJsonParser.fillTagUser(json.getJSONObject("author_tag"),null));
    	comment.setTitle(getString(json, "title"));
    	comment.setContent(getString(json, "content"));
    	comment.setLastRevert(getLong(json, "last_revert"));
    	comment.setReleaseTime(getLong(json, "release_time_value"));
    	comment.setRevertCount(getLong(json, "revert_count"));
    	comment.setLiked(JSONUtil.getBoolean(json, "liked"));
		comment.setLikeCount(JSONUtil.getLong(json, "like_count"));
		comment.setEssential(JSONUtil.getBoolean(json, "essential"));
		comment.setOntop(JSONUtil.getBoolean(json, "ontop"));
		//书评赞的人列表
		if (!json.isNull("likers_info")) {
			JSONArray array = json.getJSONArray("likers_info");
			ArrayList<TagUser> likerList = new ArrayList<TagUser>();
			int size = array == null ? 0 : array.length();
			for (int i = 0; i < size; i++) {
				TagUser user = UserJsonParser.fillTagUser(array.getJSONObject(i), null);
				if (user != null)
					likerList.add(user);
			}
			comment.setLikers(likerList);
		}
		if(!json.isNull("chapter_tag")){
			comment.setChapter(JSONUtil.getString(json.getJSONObject("chapter_tag"), "title"));
		}
    	return comment;
    }

}
