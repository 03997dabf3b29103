/*
 * Wraps the comment and reply endpoints of the book service. Each public method builds a
 * ServerRequestWrapper whose action is a TangYuanAPI template filled with ids, attaches the stored
 * cookie, adds parameters and, for writes, POST, then passes it to an inherited request helper
 * with a parsing callback. Callbacks given to complexJsonReuqest report their outcome by writing
 * boolean fields that the method returns once the helper comes back, while simpleJsonRequest
 * callbacks return a parsed Comment or Revert directly. List methods append parsed items to a list
 * the caller supplies, and every call made through the singleton shares the same flag fields.
 */
package com.lordalio.content.net.jsonRequest;

import android.os.Bundle;
import android.os.Message;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.execption.TokenIdExpiredException;
import com.ixneren.gluepudding.network.NetworkService.CookieHandleType;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.common.constants.TangYuanAPI;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.Revert;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.BaseJsonHandle;
import com.lordalio.content.net.jsonhandle.CommentJsonHandle;
import com.lordalio.content.net.jsonhandle.UserJsonHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentJaoImpl extends NetworkBaseJAO {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	public static CommentJaoImpl instance;
	/**
	 * Outcome flags are written from inside the anonymous callbacks and read right after the
	 * request returns. They must be fields, because an anonymous class cannot assign to the
	 * enclosing method's local variables.
	 */
	boolean del = false;
	boolean rev_del = false;
	boolean isSuccess = false;
	/**
	 * Holds the has_more value from the last reply page that getReverts parsed.
	 */
	private boolean reverHasmore = false;
	private boolean isLike = false;
	private boolean isDisLike = false;
	private boolean issettop = false;
	private boolean iscancletop = false;
	private boolean issetessential = false;
	private boolean iscancleessential = false;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CommentJaoImpl getInstance() {
		if (null == instance) {
			instance = new CommentJaoImpl();
		}
		return instance;
	}

	/**
	 * Returns false without sending anything when the id is null or empty. Otherwise it returns
	 * del, which only the callback sets to true.
	 */
	public boolean doDelComment(String commentid) throws ErrorMsgException {
		if (null == commentid || commentid.length() == 0) {
			return false;
		}
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.DEL_COMMENT, commentid));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				del = true;
			}
		});
		return del;
	}

	public boolean doDelRevert(String revertid) throws ErrorMsgException {
		if (null == revertid || revertid.length() == 0) {
			return false;
		}
		// Cleared first so that a true left over from an earlier deletion is not returned when
		// this request's callback never runs.
		rev_del = false;
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.DEL_REV_COMMENT, revertid));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				rev_del = true;
			}
		});
		return rev_del;
	}

	/**
	 * ordertype goes into the URL path, and offset and count become query parameters only when
	 * they are zero or more. For example, offset 20 and count 10 send offset=20 and count=10,
	 * while offset -1 sends no offset key. Both Integers are unboxed for the comparison, so they
	 * must be non-null.
	 */
	public boolean getComments(final String bookid, final Integer offset, final Integer count, final ArrayList<Comment> commentlist, String ordertype) throws ErrorMsgException {
		if (null == bookid || bookid.length() == 0) {
			return false;
		}
		// Reset so that the return value reflects only this request.
		isSuccess = false;
		HashMap<String, String> params = new HashMap<String, String>();
		if (offset >= 0)
			params.put("offset", String.valueOf(offset));
		if (count >= 0)
			params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.COMMENT_LIST, bookid, ordertype));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		request.setParams(params);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				// The whole response is serialized again and parsed into commentlist, which gains
				// items rather than being replaced. The parser's boolean becomes this method's
				// result.
				isSuccess = CommentJsonHandle.parseCommentsData(jsonObject.toString(), commentlist);
			}
		});
		return isSuccess;
	}

	/**
	 * Returns null for a null or empty id. Otherwise it returns whatever simpleJsonRequest
	 * produces with CommentJsonHandle.parseCommentData as the parser.
	 */
	public Comment doComment(String commentid) throws ErrorMsgException {
		if (null == commentid || commentid.length() == 0) {
			return null;
		}
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.LIST_WITH_COMMENT, commentid));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		return simpleJsonRequest(request, new SimpleJsonParse<Comment>() {
			@Override
			public Comment parseJson(JSONObject data) throws ErrorMsgException {
				return CommentJsonHandle.parseCommentData(data);
			}
		});
	}

	/**
	 * The return value is the server's has_more flag, not a success flag, and the parsed replies
	 * are appended to revertlist. commentid is not checked for emptiness. reverse=1 is always
	 * sent, and offset and count follow the same non-negative rule as getComments.
	 */
	public boolean getReverts(String commentid, Integer offset, Integer count, final ArrayList<Revert> revertlist) throws ErrorMsgException {
		HashMap<String, String> paras = new HashMap<String, String>();
		if (offset >= 0)
			paras.put("offset", String.valueOf(offset));
		if (count >= 0)
			paras.put("count", String.valueOf(count));
		paras.put("reverse", "1");
		ServerRequestWrapper request = new ServerRequestWrapper();
		// Reset before the request, so that false is returned when no page is parsed.
		reverHasmore = false;
		request.setAction(String.format(TangYuanAPI.REVERTLIST, commentid));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		request.setParams(paras);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					// Expects a response shaped like {"data":{"has_more":...,"reverts":[...]}}.
					// getJSONObject, getBoolean and getJSONArray throw JSONException when a key is
					// missing, and the catch below turns that into an ErrorMsgException with a
					// fixed message.
					JSONObject dataJson = jsonObject.getJSONObject("data");
					reverHasmore = dataJson.getBoolean("has_more");
					JSONArray comments = dataJson.getJSONArray("reverts");
					JSONObject result;
					Revert c;
					if (null != comments) {
						for (int i = 0; i < comments.length(); i++) {
							result = comments.getJSONObject(i);
							c = new Revert();
							c.setId(JSONUtil.getLong(result, "id"));
							c.setCommentid(JSONUtil.getLong(result, "comment_id"));
							c.setContent(JSONUtil.getString(result, "content"));
							c.setReleaseTime(JSONUtil.getLong(result, "release_time_value"));
							// author_tag is required, and a missing one ends the whole page with
							// an exception. replyto_author_tag is optional: isNull is true both
							// when it is absent and when it is JSON null, and in either case the
							// reply-to author stays unset.
							c.setAuthor(UserJsonHandle.parseTagUser(result.getJSONObject("author_tag"), null));
							if (!result.isNull("replyto_author_tag")) {
								c.setReplytoAuthor(UserJsonHandle.parseTagUser(result.getJSONObject("replyto_author_tag"), null));
							}
							// Items are added one by one, so an exception partway through leaves
							// the entries parsed before it in revertlist.
							revertlist.add(c);
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式有误");
				}
			}
		});
		return reverHasmore;
	}

	/**
	 * Posts the title, replaced by an empty string when it is null, and the content to the
	 * CREATE_COMMENT path formatted with the numeric book id. Nothing is returned, so the only
	 * signals of failure are exceptions.
	 */
	public void publisNewComment(final Comment comment, final String callbackid) throws ErrorMsgException, TokenIdExpiredException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", (comment.getTitle() == null ? "" : comment.getTitle()));
		params.put("content", comment.getContent());
		ServerRequestWrapper request = new ServerRequestWrapper();
		long bookid = comment.getBookid();
		request.setAction(String.format(TangYuanAPI.CREATE_COMMENT, bookid));
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				// The broadcast runs before the response code is checked. Listeners therefore
				// receive the raw response, keyed by callbackid, even when parsePublisNewComment
				// throws right after.
				if (callbackid != null) {
					Message msg = new Message();
					msg.what = 184549382;
					Bundle bundle = new Bundle();
					bundle.putString("callbackid", callbackid);
					bundle.putString("respoData", jsonObject.toString());
					msg.setData(bundle);
					MessageManager.getInstance().broadcast(msg);
				}
				parsePublisNewComment(jsonObject.toString());
			}
		});
	}

	/**
	 * Parses the text again and throws the server's msg when code is not 0. For example,
	 * {"code":0} returns normally, while {"code":5,"msg":"x"} throws ErrorMsgException("x"). Text
	 * that is not valid JSON becomes the fixed format error.
	 */
	private void parsePublisNewComment(String json) throws ErrorMsgException {
		try {
			JSONObject j = new JSONObject(json);
			int dataStatus = BaseJsonHandle.getInt(j, "code");
			if (dataStatus != 0) {
				String errormsg = BaseJsonHandle.getString(j, "msg");
				throw new ErrorMsgException(errormsg);
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式有误");
		}
	}

	/**
	 * Posts the reply text to the REVERT_COMMENT path for the comment id. It then builds a Revert
	 * from the same fields that getReverts reads for each list entry, under the same rule that
	 * author_tag is required and replyto_author_tag is optional.
	 */
	public Revert replyComment(long commentId, String content) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.REVERT_COMMENT, commentId));
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		return simpleJsonRequest(request, new SimpleJsonParse<Revert>() {
			@Override
			public Revert parseJson(JSONObject data) throws ErrorMsgException {
				Revert revert = new Revert();
				try {
					revert.setId(JSONUtil.getLong(data, "id"));
					revert.setCommentid(JSONUtil.getLong(data, "comment_id"));
					revert.setContent(JSONUtil.getString(data, "content"));
					revert.setReleaseTime(JSONUtil.getLong(data, "release_time_value"));
					revert.setAuthor(UserJsonHandle.parseTagUser(data.getJSONObject("author_tag"), null));
					if (!data.isNull("replyto_author_tag")) {
						revert.setReplytoAuthor(UserJsonHandle.parseTagUser(data.getJSONObject("replyto_author_tag"), null));
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式有误");
				}
				return revert;
			}
		});
	}

	/**
	 * Same as replyComment, except that the template takes the comment id first and the replied-to
	 * revert id second, and that order must match the template's placeholders.
	 */
	public Revert replyRevert(long commentId, long revertId, String content) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.REVERT_REVERT, commentId, revertId));
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		return simpleJsonRequest(request, new SimpleJsonParse<Revert>() {
			@Override
			public Revert parseJson(JSONObject data) throws ErrorMsgException {
				Revert revert = new Revert();
				try {
					revert.setId(JSONUtil.getLong(data, "id"));
					revert.setCommentid(JSONUtil.getLong(data, "comment_id"));
					revert.setContent(JSONUtil.getString(data, "content"));
					revert.setReleaseTime(JSONUtil.getLong(data, "release_time_value"));
					revert.setAuthor(UserJsonHandle.parseTagUser(data.getJSONObject("author_tag"), null));
					if (!data.isNull("replyto_author_tag")) {
						revert.setReplytoAuthor(UserJsonHandle.parseTagUser(data.getJSONObject("replyto_author_tag"), null));
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式有误");
				}
				return revert;
			}
		});
	}

	/**
	 * The flag is cleared before the POST, so true means the callback ran for this call.
	 */
	public boolean dolike(long commentId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		isLike = false;
		request.setAction(String.format(TangYuanAPI.COMMENT_LIKE, commentId));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		request.setHttpMethod(HttpRequestMethod.POST);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				isLike = true;
			}
		});
		return isLike;
	}

	/**
	 * Mirrors dolike against the dislike endpoint, with its own flag.
	 */
	public boolean dodislike(long commentId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		isDisLike = false;
		request.setAction(String.format(TangYuanAPI.COMMENT_DISLIKE, commentId));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		request.setHttpMethod(HttpRequestMethod.POST);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				isDisLike = true;
			}
		});
		return isDisLike;
	}

	/**
	 * Unlike dolike, this takes the comment id as a String, which is formatted straight into the
	 * action path. The result is issettop, which only the callback sets to true.
	 */
	public boolean dosetop(String commentId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.COMMENT_SET_TOP, commentId));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		request.setHttpMethod(HttpRequestMethod.POST);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				issettop = true;
			}
		});
		return issettop;
	}

	/**
	 * The result is iscancletop, which only the callback sets to true.
	 */
	public boolean docancletop(String commentId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.COMMENT_CANCLE_TOP, commentId));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		request.setHttpMethod(HttpRequestMethod.POST);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				iscancletop = true;
			}
		});
		return iscancletop;
	}

	/**
	 * The result is issetessential, which only the callback sets to true.
	 */
	public boolean dosetessential(String commentId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.COMMENT_SET_ESSENTIAL, commentId));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		request.setHttpMethod(HttpRequestMethod.POST);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				issetessential = true;
			}
		});
		return issetessential;
	}

	/**
	 * The result is iscancleessential, which only the callback sets to true.
	 */
	public boolean docancleessential(String commentId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.COMMENT_CANCEL_ESSENTIAL, commentId));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		request.setHttpMethod(HttpRequestMethod.POST);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				iscancleessential = true;
			}
		});
		return iscancleessential;
	}

	/**
	 * 发表单章节评论api
	 * 
	 * @param comment
	 * @param bookid
	 * @param chapterid
	 * @throws ErrorMsgException
	 */
	public void sendSingleChapterComment(final Comment comment, String bookid, String chapterid) throws ErrorMsgException {
		// Only the comment's content is sent, and its title is not used. bookid and chapterid fill
		// the path template in that order.
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", comment.getContent());
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.SINGLE_CHAPTER_COMMENT, bookid, chapterid));
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				Message msg = new Message();
				msg.what = 12648452;
				// A nonzero response code is raised as ErrorMsgException, which is the only way a
				// caller learns of failure because the method returns nothing.
				parsePublisNewComment(jsonObject.toString());
			}
		});
	}

	/**
	 * 单章节评论列表api
	 * 
	 * @param bookid
	 * @param chapterid
	 * @param order_type
	 * @param offset
	 * @param count
	 * @param commentlist
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean getSingleChapterCommentList(final String bookid, String chapterid, String order_type, final Integer offset, final Integer count, final ArrayList<Comment> commentlist) throws ErrorMsgException {
		// Works like getComments, but the path template takes bookid, chapterid and order_type in
		// that order. Only bookid is checked for emptiness, and an empty bookid returns false with
		// no request sent.
		if (null == bookid || bookid.length() == 0) {
			return false;
		}
		isSuccess = false;
		HashMap<String, String> params = new HashMap<String, String>();
		if (offset >= 0)
			params.put("offset", String.valueOf(offset));
		if (count >= 0)
			params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.SINGLE_CHAPTER_COMMENTLIST, bookid, chapterid, order_type));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		request.setParams(params);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				// Appends the parsed comments to commentlist, and their success flag is what the
				// method returns.
				isSuccess = CommentJsonHandle.parseCommentsData(jsonObject.toString(), commentlist);
			}
		});
		return isSuccess;
	}
}
