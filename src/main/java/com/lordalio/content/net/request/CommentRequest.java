/*
 * Sends comment and reply operations to the server: reading one comment, listing a book's
 * comments, a comment's replies and chapter segment comments, publishing comments and replies, and
 * posting moderation and like actions. Each method fills an ApiUrls format string with ids and
 * attaches any parameters. Most write calls set POST, while the two delete calls leave the method
 * unset. Plain actions return requestSuccess as a boolean, reads use requestObject with a
 * DataMapper, and the two publishing calls use requestWithMapper with a JsonObjectMapper that
 * checks a code field. publishComment also posts a JSCommentPublishedMessage on the default
 * EventBus when a callback id is given.
 */
package com.lordalio.content.net.request;

import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.Revert;
import com.lordalio.content.json.CommentParser;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.message.jscallback.JSCommentPublishedMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论请求
 */
public class CommentRequest extends ApiRequestBase {

	private static CommentRequest instance = null;
	
	private CommentRequest(){}
	
	/**
	 * Builds the instance lazily on the first call and returns the same one afterwards.
	 */
	public static CommentRequest getInstance(){
		if(instance == null){
			instance = new CommentRequest();
		}
		return instance;
	}
	
	/**
	 * 删除自己的评论或回复
	 * @param id 评论Id
	 * @return 是否操作成功
	 * @throws ErrorMsgException
	 */
	public boolean deleteComment(String id) throws ErrorMsgException{
		// A blank id returns false without any request, so false can mean either rejected input or
		// a failed request.
		if(StringUtil.isBlank(id)){
			return false;
		}
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.commentRevertDelete, id));
		return requestSuccess(wrapper);
	}

	/**
	 * A blank id returns null with no request. Otherwise the commentRevertListWithComment address
	 * is requested, and only the nested "comment" object of the response is parsed.
	 */
	public Comment getComment(String commentId) throws ErrorMsgException{
		if(StringUtil.isBlank(commentId)){
			return null;
		}
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.commentRevertListWithComment, commentId));
		return requestObject(wrapper, new DataMapper<Comment>() {
			
			@Override
			public Comment parse(JSONObject json) throws ErrorMsgException {
				Comment comment;
				try {
					comment = CommentParser.parseComment(json.getJSONObject("comment"));
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return comment;
			}
		});
	}

	/**
	 * 取消加精一条评论
	 * @param id 评论Id
	 * @return 是否操作成功
	 * @throws ErrorMsgException
	 */
	public boolean supportComment(String id) throws ErrorMsgException {
		// Formats ApiUrls.commentCancelEssential with the id and POSTs with no parameters; unlike
		// the delete calls, the id is not checked for blank.
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.commentCancelEssential, id));
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(wrapper);
	}
	
	/**
	 * 取消置顶一条评论
	 * @param id 评论Id
	 * @return 是否操作成功
	 * @throws ErrorMsgException
	 */
	public boolean opposeComment(String id) throws ErrorMsgException {
		// Formats ApiUrls.commentCancelTop and POSTs it with no parameters.
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.commentCancelTop, id));
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(wrapper);
	}
	
	/**
	 * 加精一条评论
	 * @param id 评论Id
	 * @return 是否操作成功
	 * @throws ErrorMsgException
	 */
	public boolean reportComment(String id) throws ErrorMsgException {
		// Formats ApiUrls.commentSetEssential and POSTs it with no parameters.
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.commentSetEssential, id));
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(wrapper);
	}
	
	/**
	 * 置顶一条评论
	 * @param id 评论Id
	 * @return 是否操作成功
	 * @throws ErrorMsgException
	 */
	public boolean cancelCommentReport(String id) throws ErrorMsgException {
		// Formats ApiUrls.commentSetTop and POSTs it with no parameters.
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.commentSetTop, id));
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(wrapper);
	}
		
	/**
	 * 删除自己的回复
	 * @param id 回复Id
	 * @return 是否操作成功
	 * @throws ErrorMsgException
	 */
	public boolean deleteRevert(String id) throws ErrorMsgException{
		if(StringUtil.isBlank(id)){
			return false;
		}
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// Formats ApiUrls.commentDelete; like deleteComment, it sets no HTTP method and
		// short-circuits blank ids to false.
		wrapper.setAction(String.format(ApiUrls.commentDelete, id));
		return requestSuccess(wrapper);
	}
	
	/**
	 * 取消点赞一条评论
	 * @param id 评论Id
	 * @return 是否操作成功
	 * @throws ErrorMsgException
	 */
	public boolean supportRevert(long id) throws ErrorMsgException{
		// Takes a long id, formatted into ApiUrls.commentDislike and POSTed.
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.commentDislike, id));
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(wrapper);
	}
	
	/**
	 * 获取某本书的评论列表
	 * @param bookid 书ID
	 * @param sort 排序
	 * @param offset 起始位置
	 * @param count 请求个数
	 * @return 评论分页列表
	 * @throws ErrorMsgException
	 */
	public Pagination<Object> getBookComments(String bookid, String sort, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// bookid and sort fill the bookCommentList format in that order; paging goes as query
		// parameters.
		wrapper.setAction(String.format(ApiUrls.bookCommentList, bookid, sort));
		wrapper.setParams(params);
		return requestObject(wrapper, new DataMapper<Pagination<Object>>() {
			@Override
			public Pagination<Object> parse(JSONObject json) throws ErrorMsgException {
				Pagination<Object> pcomments = new Pagination<Object>();
				try {
					int offset = json.getInt("offset");
					int count = json.getInt("count");
					boolean hasMore = json.getBoolean("has_more");
					pcomments.setOffset(offset);
					pcomments.setCount(count);
					pcomments.setHasMore(hasMore);
					JSONArray jsonComments = json.getJSONArray("comments");
					if(jsonComments != null){
						List<Object> commentList = new ArrayList<Object>();
						// The length is read once before the loop. Comments the parser returns as
						// null are skipped, so the dataset can hold fewer entries than the
						// response's count.
						for(int i=0, length=jsonComments.length(); i<length; ++i){
							Comment comment = CommentParser.parseComment(jsonComments.getJSONObject(i));
							if(comment != null){
								commentList.add(comment);
							}
						}
						pcomments.setDataset(commentList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return pcomments;
			}
		});
	}
	
	/**
	 * 获取某条评论的回复列表
	 * @param comment_id 评论ID
	 * @param offset 起始位置
	 * @param count 请求个数
	 * @return 回复分页列表
	 * @throws ErrorMsgException
	 */
	public Pagination<Revert> getReverts(String comment_id, Integer offset,
			Integer count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// reverse is always sent as "1". offset and count must not be null, because these
		// comparisons unbox them; a negative value, such as -1, leaves that parameter out.
		params.put("reverse", "1");
		if(offset >= 0)
		params.put("offset", String.valueOf(offset));
		if(count >= 0)
		params.put("count", String.valueOf(count));
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.commentRevertList, comment_id));
		wrapper.setParams(params);
		return requestObject(wrapper, new DataMapper<Pagination<Revert>>() {
			@Override
			public Pagination<Revert> parse(JSONObject json) throws ErrorMsgException {
				Pagination<Revert> preverts = new Pagination<Revert>();
				try {
					// optInt and optBoolean fall back to 0 and false when a key is absent, so here
					// only the "reverts" array is required for the parse to succeed.
					preverts.setCount(json.optInt("count"));
					preverts.setOffset(json.optInt("offset"));
					preverts.setHasMore(json.optBoolean("has_more"));

					JSONArray jsonreverts = json.getJSONArray("reverts");
					// The list is created before the null check, so the dataset is always a list,
					// possibly empty.
					List<Revert> revertList = new ArrayList<Revert>();
					if (jsonreverts != null) {
						for (int i = 0; i < jsonreverts.length(); i++) {
							Revert revert = CommentParser.parseRevert(jsonreverts.getJSONObject(i));
							if(revert != null){
								revertList.add(revert);
							}
						}
					}
					preverts.setDataset(revertList);
				} catch (JSONException e) {
					throw new ErrorMsgException(("数据格式有误"));
				}
				return preverts;
			}
		});
	}
	
	/**
	 * 发表评论到本书的评论区
	 * @param comment 评论内容
	 * @return 是否操作成功
	 * @throws ErrorMsgException
	 */
	public boolean publishComment(Comment comment,final String callbackId) throws ErrorMsgException {
		// comment must be non-null; its book id fills ApiUrls.commentRelease and its content is
		// POSTed along with the title.
		long bookid = comment.getBookid();
		Map<String, String> params = new HashMap<String, String>();

		String title = comment.getTitle() == null ? "" : comment.getTitle(); // 该参数可能不存在
		params.put("title", title);
		params.put("content", comment.getContent());
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(ApiUrls.commentRelease,bookid));
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestWithMapper(request,new JsonObjectMapper<Boolean>() {

			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				// The event is posted before the code is checked, so the JavaScript side receives
				// the raw response under "callbackid" and "respoData" even when publishing fails
				// or the code cannot be read.
				if(callbackId != null){
					Bundle bundle = new Bundle();
					bundle.putString("callbackid", callbackId);
					bundle.putString("respoData", json.toString());
					EventBus.getDefault().post(new JSCommentPublishedMessage(bundle));					
				}
				int code;
				try {
					code = json.getInt("code");
					// Code 0 returns true, and any other code throws ErrorMsgException with the
					// server's msg, so the mapper never returns false. A missing msg raises
					// JSONException and becomes the format-error message.
					if (code == 0) {
						return true;
					} else {
						String msg = json.getString("msg");
						throw new ErrorMsgException(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("数据格式有误");
				}
			}
			
		});
	}
	
	/**
	 * 在评论中进行回复
	 * @param commentid
	 * @param revertContent
	 * @return
	 * @throws ErrorMsgException
	 */
	public Revert replyComment(long commentid, String revertContent) throws ErrorMsgException{
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", revertContent);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(ApiUrls.commentRevert, commentid));
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		// The whole response object is handed to CommentParser.parseRevert, and its result,
		// possibly null, is returned as the new reply.
		return requestObject(request,new DataMapper<Revert>() {

			@Override
			public Revert parse(JSONObject json) throws ErrorMsgException {
				return CommentParser.parseRevert(json);
			}
			
		});
	}
	
	/**
	 * 回复某条评论的某条回复
	 * @param comment_id
	 * @param revertid
	 * @param revertContent
	 * @return
	 * @throws ErrorMsgException
	 */
	public Revert replyToRevert(long comment_id, long revertid, String revertContent) throws ErrorMsgException{
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", revertContent);
		ServerRequestWrapper request = new ServerRequestWrapper();
		// comment_id and revertid fill the commentRevertReply format in that order, and the
		// content is POSTed.
		request.setAction(String.format(ApiUrls.commentRevertReply, comment_id,revertid));
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(request,new DataMapper<Revert>() {

			@Override
			public Revert parse(JSONObject json) throws ErrorMsgException {
				return CommentParser.parseRevert(json);
			}
			
		});
	}
	
	/**
	 * 点赞一条评论
	 * @param bookid 评论Id
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean recommendBook(long bookid) throws ErrorMsgException{
		// The long bookid is used as the id in ApiUrls.commentLike and POSTed with no parameters.
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.commentLike, bookid));
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(wrapper);
	}
	
	/**
	 * 获取本章书友段评回复
	 * @param bookid
	 * @param segment_id
	 * @param comment_id
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<Object> getCommentReverts(String bookid, String segment_id,String comment_id, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// bookid, segment_id and comment_id fill chapterCommentList in that order; parsing matches
		// getBookComments, including skipping null comments.
		wrapper.setAction(String.format(ApiUrls.chapterCommentList, bookid,segment_id,comment_id));
		wrapper.setParams(params);
		return requestObject(wrapper, new DataMapper<Pagination<Object>>() {

			@Override
			public Pagination<Object> parse(JSONObject json) throws ErrorMsgException {
				Pagination<Object> pcomments = new Pagination<Object>();
				try {
					pcomments.setOffset(json.getInt("offset"));
					pcomments.setCount(json.getInt("count"));
					pcomments.setHasMore(json.getBoolean("has_more"));
					JSONArray jsonComments = json.getJSONArray("comments");
					if(jsonComments != null){
						List<Object> commentList = new ArrayList<Object>();
						for(int i=0, length=jsonComments.length(); i<length; ++i){
							Comment Comment = CommentParser.parseComment(jsonComments.getJSONObject(i));
							if(Comment != null){
								commentList.add(Comment);
							}
						}
						pcomments.setDataset(commentList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return pcomments;
			}
		});
	}
	
	/**
	 * 创建本章书友段评
	 * @param comment
	 * @param bookid
	 * @param segment_id
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean editComment(Comment comment, String bookid, String segment_id) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		// Only the content is sent; no title is included, unlike publishComment.
		params.put("content", comment.getContent());
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(ApiUrls.commentReleaseWithTarget,bookid,segment_id));
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		// Uses the same code check as publishComment, with code 0 true and otherwise an exception
		// carrying msg, but posts no EventBus message.
		return requestWithMapper(request,new JsonObjectMapper<Boolean>() {

			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				int code;
				try {
					code = json.getInt("code");
					if (code == 0) {
						return true;
					} else {
						String msg = json.getString("msg");
						throw new ErrorMsgException(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("数据格式有误");
				}
			}
			
		});
	}
}
