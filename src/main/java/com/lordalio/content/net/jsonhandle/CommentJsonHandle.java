/*
 * Turns comment JSON from the server into Comment beans: parseCommentsData reads a whole list
 * response string, parseCommentData unwraps one "comment" object, and praseComment builds a single
 * bean. parseCommentsData and parseCommentData turn any JSONException into an ErrorMsgException
 * with a fixed format-error message, while praseComment lets JSONException reach its caller.
 */
package com.lordalio.content.net.jsonhandle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.user.TagUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentJsonHandle extends BaseJsonHandle {
	public CommentJsonHandle() {
	}
	/*
	 * 解析评论接口
	 */
	public static boolean parseCommentsData(String JStr,
			ArrayList<Comment> commentlist) throws ErrorMsgException {
		// Parsed comments are appended to the caller's list, which is never cleared here; if entry
		// three of five is malformed, the first two stay in the list when the exception is thrown.
		try {
			JSONObject j = new JSONObject(JStr);
			int dataStatus = getInt(j, "code");
			// A non-zero code returns false with nothing added, the same result as a last page.
			if (dataStatus == 0) {
				JSONObject data = j.getJSONObject("data");
				// "has_more" is read before the array and is required, so a missing flag fails the
				// whole response as a format error.
				boolean z = data.getBoolean("has_more");
				JSONArray comments = data.getJSONArray("comments");
				if (comments == null) {
					throw new ErrorMsgException(getString(j, "msg"));
				}
				for (int i = 0; i < comments.length(); i++) {
					JSONObject result = comments.getJSONObject(i);
					Comment c = new Comment();
					c.setId(JSONUtil.getLong(result, "id"));
					c.setBookid(JSONUtil.getLong(result, "book_id"));
					c.setBookauthorid(JSONUtil.getLong(result, "book_author_id"));
					// "author_tag" is required; parseTagUser gets it with a null second argument.
					c.setAuthor(UserJsonHandle.parseTagUser(
							result.getJSONObject("author_tag"), null));
					c.setTitle(JSONUtil.getString(result, "title"));
					c.setContent(JSONUtil.getString(result, "content"));
					c.setLastRevert(JSONUtil.getLong(result, "last_revert"));
					c.setReleaseTime(JSONUtil.getLong(result,
							"release_time_value"));
					c.setRevertCount(JSONUtil.getLong(result, "revert_count"));
					c.setLiked(JSONUtil.getBoolean(result, "liked"));
					c.setLikeCount(JSONUtil.getLong(result, "like_count"));
					c.setEssential(JSONUtil.getBoolean(result,"essential"));
					c.setOntop(JSONUtil.getBoolean(result, "ontop"));
					// isNull is true both when "chapter_tag" is absent and when it is JSON null,
					// and then the chapter stays unset.
					if (!result.isNull("chapter_tag")) {
						c.setChapter(JSONUtil.getString(result.getJSONObject("chapter_tag"),"title"));
					}
					commentlist.add(c);
				}
				return z;
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式有误");
		}
	}

	/*
	 * 解析评论信息接口
	 */
	public static Comment parseCommentData(JSONObject data)
			throws ErrorMsgException {
		try {
			JSONObject jsonComment = data.getJSONObject("comment");
			return praseComment(jsonComment);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式有误");
		}
	}

	/**
	 * Builds one Comment from the same fields as a list entry, without the chapter but with the
	 * "likers_info" array.
	 */
	public static Comment praseComment(JSONObject jsonComment)
			throws JSONException, ErrorMsgException {
		Comment c = new Comment();
		c.setId(getLong(jsonComment, "id"));
		c.setBookid(getLong(jsonComment, "book_id"));
		c.setBookauthorid(getLong(jsonComment, "book_author_id"));
		c.setAuthor(UserJsonHandle.parseTagUser(
				jsonComment.getJSONObject("author_tag"), null));
		c.setTitle(getString(jsonComment, "title"));
		c.setContent(getString(jsonComment, "content"));
		c.setLastRevert(getLong(jsonComment, "last_revert"));
		c.setReleaseTime(getLong(jsonComment, "release_time_value"));
		c.setRevertCount(getLong(jsonComment, "revert_count"));
		c.setLiked(JSONUtil.getBoolean(jsonComment, "liked"));
		c.setLikeCount(JSONUtil.getLong(jsonComment, "like_count"));

		c.setEssential(JSONUtil.getBoolean(jsonComment, "essential"));
		c.setOntop(JSONUtil.getBoolean(jsonComment, "ontop"));
		// Likers are set only when "likers_info" is present and not null; entries for which
		// parseTagUser returns null are dropped, so three raw entries with one null give a list of
		// two.
		if (!jsonComment.isNull("likers_info")) {
			JSONArray likers = jsonComment.getJSONArray("likers_info");
			ArrayList<TagUser> users = new ArrayList<TagUser>();
			int size = likers == null ? 0 : likers.length();
			for (int i = 0; i < size; i++) {
				JSONObject userJson = likers.getJSONObject(i);
				TagUser tagUser = UserJsonHandle.parseTagUser(userJson, null);
				if (tagUser != null) {
					users.add(tagUser);
				}
			}
			c.setLikers(users);
		}
		return c;
	}
}
