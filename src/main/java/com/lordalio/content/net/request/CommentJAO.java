/*
 * Sends comment requests to the server and turns the replies into Comment, Revert and Pagination
 * objects or yes/no outcomes. Each public method fills a fresh ServerRequestWrapper with an action
 * built by formatting a TangYuanAPI template with its ids, adds form params and sets POST where
 * needed. It then hands the request to one of the inherited helpers: isServerResponseOK for plain
 * success checks, simpleJsonRequest with a SimpleJsonParse, or rawJsonReqeust with a RawJsonParse
 * that reads code and msg itself. Single items are parsed by CommentJsonParser, and the class
 * holds no state beyond its shared instance.
 */
package com.lordalio.content.net.request;

import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.Revert;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.CommentJsonParser;
import com.lordalio.message.jscallback.JSCommentPublishedMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment的数据访问对象.
 */
public class CommentJAO extends NetworkBaseJAO {
	/**
	 * Created on the first getInstance call; the private constructor leaves getInstance as the
	 * only way to obtain an object.
	 */
	private static CommentJAO instance = null;

	/**
	 * Each call after the first returns the same object created by the first call.
	 */
	public static CommentJAO getInstance() {
		if (instance == null) {
			instance = new CommentJAO();
		}
		return instance;
	}

	private CommentJAO() {
	}

	public boolean deleteComment(String commentId) throws ErrorMsgException {
		boolean result = false;
		// A blank id returns false without sending anything. Otherwise the id is formatted into
		// the delete action, and no HTTP method is set here, unlike the like and top methods,
		// which set POST.
		if (!StringUtil.isBlank(commentId)) {
			ServerRequestWrapper request = new ServerRequestWrapper();
			request.setAction(String.format(TangYuanAPI.DEL_COMMENT, commentId));
			result = isServerResponseOK(request);
		}
		return result;
	}
	
	/**
	 * 删除指定ID的评论或书评回复. 
	 * @param commentId 
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean deleteRevert(String commentId) throws ErrorMsgException {
		boolean result = false;
		// Same blank guard as deleteComment, but against the reply-delete action.
		if (!StringUtil.isBlank(commentId)) {
			ServerRequestWrapper request = new ServerRequestWrapper();
			request.setAction(String.format(TangYuanAPI.DEL_REV_COMMENT, commentId));
			result = isServerResponseOK(request);
		}
		return result;
	}

	/**
	 * 获取书的书评列表. 根据图书id和排序方式"time, hot, essential"获取书评内容.
	 * 
	 * @param bookId
	 *            图书id
	 * @param orderType
	 *            书评列表排序方式: 时间(time) 热度(hot) 精华(essential)
	 * @param offset
	 *            分页起始项
	 * @param count
	 *            每页查询数据总数
	 * @return Pagination 书评分页信息
	 * @throws ErrorMsgException
	 */
	public Pagination<Comment> getBookComments(String bookId, String orderType, int offset, int count) throws ErrorMsgException {

		// 设置为发送的数据
		HashMap<String, String> params = new HashMap<String, String>();
		// Offset and count are sent as form params without range checks, while bookId and
		// orderType go into the action path.
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.COMMENT_LIST, bookId, orderType));
		request.setParams(params);

		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<Pagination<Comment>>() {
			@Override
			public Pagination<Comment> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<Comment> result = new Pagination<Comment>();
				try {
					// getInt, getBoolean and getJSONArray throw JSONException when a key is
					// missing, so offset, count, has_more and comments must all be present or the
					// whole page fails with an ErrorMsgException.
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					result.setHasMore(data.getBoolean("has_more"));
					JSONArray commentsArray = data.getJSONArray("comments");
					if (commentsArray != null) {
						List<Comment> commentList = new ArrayList<Comment>();
						int size = commentsArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject obj = commentsArray.getJSONObject(i);
							Comment comment = CommentJsonParser.parseComment(obj);
							// Entries that parseComment returns null for are dropped, so the
							// dataset can be shorter than the array, e.g. 20 entries with 2
							// unparsable give 18 comments.
							if (comment != null) {
								commentList.add(comment);
							}
						}
						result.setDataset(commentList);
					}
					return result;
				} catch (JSONException e) {
					e.printStackTrace();
					// The JSONException detail is replaced by a fixed message; only the printed
					// stack trace keeps it.
					throw new ErrorMsgException("JSON数据解析错误");
				}

			}
		});
	}

	/**
	 * 获取用户发表的分享. 从服务器获取指定分享id的书评内容
	 * 
	 * @param commentId
	 *            书评id
	 * @return Comment 书评
	 * @throws ErrorMsgException
	 */
	public Comment doComment(String commentId) throws ErrorMsgException {
		Comment comment = null;
		// A blank id gives null without a request, so callers must handle a null Comment.
		if (StringUtil.isBlank(commentId)) {
			return comment;
		}

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.LIST_WITH_COMMENT, commentId));

		comment = simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<Comment>() {
			@Override
			public Comment parseJson(JSONObject data) throws ErrorMsgException {
				Comment comment = null;
				try {
					// The reply must hold a nested comment object, or parsing fails with
					// ErrorMsgException; even when present, parseComment may still yield null.
					JSONObject jsonComment = data.getJSONObject("comment");
					comment = CommentJsonParser.parseComment(jsonComment);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据解析错误");
				}

				return comment;
			}
		});
		return comment;
	}

	/**
	 * 获取回复内容. 
	 * 
	 * @param commentid
	 *            评论id
	 * @return Pagination 回复分页信息
	 * @throws ErrorMsgException
	 */
	public Pagination<Revert> getReverts(String commentid, final Integer offset, final Integer count) throws ErrorMsgException {
		// 设置发送的数据
		HashMap<String, String> params = new HashMap<String, String>();
		// The reverse param is always sent as "1". Offset and count are boxed, so null for either
		// throws NullPointerException when unboxed here. A negative value leaves its param out,
		// e.g. offset -1 with count 20 sends only reverse and count.
		params.put("reverse", "1");
		if (offset >= 0) {
			params.put("offset", String.valueOf(offset));
		}
		if (count >= 0) {
			params.put("count", String.valueOf(count));
		}

		// 构造请求对象
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.REVERTLIST, commentid));
		request.setParams(params);

		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<Pagination<Revert>>() {
			@Override
			public Pagination<Revert> parseJson(JSONObject dataJson) throws ErrorMsgException {
				Pagination<Revert> pagination = new Pagination<Revert>();
				try {
					// optInt and optBoolean give 0 and false for missing keys instead of failing,
					// unlike the comment lists; here only reverts is required.
					pagination.setCount(dataJson.optInt("count"));
					pagination.setOffset(dataJson.optInt("offset"));
					pagination.setHasMore(dataJson.optBoolean("has_more"));
					JSONArray revertsArray = dataJson.getJSONArray("reverts");
					ArrayList<Revert> revertList = new ArrayList<Revert>();
					if (revertsArray != null) {
						for (int i = 0; i < revertsArray.length(); i++) {
							JSONObject jsonObj = revertsArray.getJSONObject(i);
							Revert revert = CommentJsonParser.parseRevert(jsonObj);
							if (revert != null) {
								revertList.add(revert);
							}
						}
					}
					// The dataset is always set, to an empty list if nothing parsed.
					pagination.setDataset(revertList);
				} catch (JSONException e) {
					// Unlike the comment parsers, this one prints no stack trace before replacing
					// the error.
					throw new ErrorMsgException("数据格式有误");
				}
				return pagination;
			}
		});
	}

	/**
	 * 发布一个书评. 发布comment，根据用户填写的评论在服务器上新建评论
	 * 
	 * @param comment
	 *            评论实体
	 * @param callbackid
	 *            JS回调id，不为null时发送发布结果消息
	 * @return 是否发布成功
	 * @throws ErrorMsgException
	 */
	public boolean publisNewComment(Comment comment, final String callbackid) throws ErrorMsgException {
		// The comment must be non-null; its book id goes into the create action, a null title is
		// sent as an empty string and the content is sent as given.
		long bookId = comment.getBookid();

		// 设置为发送的数据
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", comment.getTitle() == null ? "" : comment.getTitle());
		params.put("content", comment.getContent());

		// 创建构造发送服务的参数
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.CREATE_COMMENT, bookId));
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		return rawJsonReqeust(request, new NetworkBaseJAO.RawJsonParse<Boolean>() {
			public Boolean parseJson(JSONObject jsonObject) throws ErrorMsgException {
				// The JS message carries the raw response under callbackid and respoData. It is
				// posted before the code is checked, so the callback receives failure replies too;
				// no message is posted when callbackid is null.
				if (null != callbackid) {
					Bundle bundle = new Bundle();
					bundle.putString("callbackid", callbackid);
					bundle.putString("respoData", jsonObject.toString());
					EventBus.getDefault().post(new JSCommentPublishedMessage(bundle));
				}
				
				try {
					// Code 0 yields true; any other code throws ErrorMsgException with the
					// server's msg, so this parser never yields false. A missing code or msg
					// becomes the generic format error.
					int statuCode = jsonObject.getInt("code");
					if (statuCode != 0) {
						String failedReason = jsonObject.getString("msg");
						throw new ErrorMsgException(failedReason);
					} else {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("数据格式有误");
				}
			}
		});
	}

	/**
	 * 向服务器请求回复一个评论. 用户可以在评论页留言时回复其他用户的评论，对已经存在的评论发表回复
	 * 
	 * @param commentId
	 * @param content
	 *            回复内容
	 * @return
	 * @throws ErrorMsgException
	 */
	public Revert replyComment(long commentId, String content) throws ErrorMsgException {

		Map<String, String> params = new HashMap<String, String>();
		// Content is the only param; the target comment id goes into the action path.
		params.put("content", content);

		// 创建构造发送服务的参数
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.REVERT_COMMENT, commentId));
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<Revert>() {
			@Override
			public Revert parseJson(JSONObject data) throws ErrorMsgException {

				Revert revert = null;
				// The whole data object is handed to parseRevert, not a nested key, and whatever
				// it returns, null included, is returned to the caller.
				revert = CommentJsonParser.parseRevert(data);

				return revert;
			}
		});

	}

	/**
	 * 对回复的回复. 用户可对评论的回复页的回复发表回复
	 * 
	 * @param commentId
	 * @param revertId
	 * @param content
	 * @return
	 * @throws ErrorMsgException
	 */
	public Revert replyRevert(long commentId, long revertId, String content) throws ErrorMsgException {

		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);

		// 创建构造发送服务的参数
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The template receives commentId first and revertId second, so the argument order must
		// match TangYuanAPI.REVERT_REVERT.
		request.setAction(String.format(TangYuanAPI.REVERT_REVERT, commentId, revertId));
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<Revert>() {
			@Override
			public Revert parseJson(JSONObject data) throws ErrorMsgException {

				Revert revert = null;
				revert = CommentJsonParser.parseRevert(data);

				return revert;
			}
		});
	}

	/**
	 * Like and dislike send a bodiless POST and return isServerResponseOK's verdict.
	 */
	public boolean likeComment(long commentId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.COMMENT_LIKE, commentId));
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return isServerResponseOK(request);
	}

	public boolean dislikeComment(long commentId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.COMMENT_DISLIKE, commentId));
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return isServerResponseOK(request);
	}

	/**
	 * The top and essential actions take string ids and, unlike the delete methods, send the
	 * request even for a blank id.
	 */
	public boolean setCommentTop(final String commentId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.COMMENT_SET_TOP, commentId));
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return isServerResponseOK(request);
	}

	public boolean revokeCommentTop(final String commentId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.COMMENT_CANCEL_TOP, commentId));
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return isServerResponseOK(request);
	}

	public boolean setCommentEssential(final String commentId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.COMMENT_SET_ESSENTIAL, commentId));
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return isServerResponseOK(request);
	}

	public boolean revokeCommentEssential(final String commentId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.COMMENT_CANCEL_ESSENTIAL, commentId));
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return isServerResponseOK(request);
	}

	/**
	 * Parses replies exactly as getBookComments does, but chapterId is also formatted into the
	 * action; changes to the reply format must be made in both copies.
	 */
	public Pagination<Comment> getChapterComments(String bookId, String chapterId, String orderType, int offset, int count)
			throws ErrorMsgException {
		// 设置为发送的数据
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.SINGLE_CHAPTER_COMMENTLIST, bookId, chapterId, orderType));
		request.setParams(params);

		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<Pagination<Comment>>() {
			@Override
			public Pagination<Comment> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<Comment> result = new Pagination<Comment>();
				try {
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					result.setHasMore(data.getBoolean("has_more"));
					JSONArray commentsArray = data.getJSONArray("comments");
					if (commentsArray != null) {
						List<Comment> commentList = new ArrayList<Comment>();
						int size = commentsArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject obj = commentsArray.getJSONObject(i);
							Comment comment = CommentJsonParser.parseComment(obj);
							if (comment != null) {
								commentList.add(comment);
							}
						}
						result.setDataset(commentList);
					}
					return result;
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据解析错误");
				}

			}
		});
	}

	/**
	 * Sends only content, with no title and no JS message; the code check matches
	 * publisNewComment, so a non-zero code throws with the server's msg.
	 */
	public boolean publishChapterComment(Comment comment, String bookid, String chapterid) throws ErrorMsgException {
		// 设置为发送的数据
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", comment.getContent());

		// 创建构造发送服务的参数
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.SINGLE_CHAPTER_COMMENT, bookid, chapterid));
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		return rawJsonReqeust(request, new NetworkBaseJAO.RawJsonParse<Boolean>() {
			public Boolean parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					int statuCode = jsonObject.getInt("code");
					if (statuCode != 0) {
						String failedReason = jsonObject.getString("msg");
						throw new ErrorMsgException(failedReason);
					} else {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("数据格式有误");
				}
			}
		});
	}

}
