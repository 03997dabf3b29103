/*
 * Wraps the server's message board calls: listing a user's threads, loading a thread with its
 * replies, posting threads and replies, and deleting either. Addresses come from ApiUrls format
 * strings filled with ids and an order word, which is time for mode 0 and hot for any other mode.
 * Requests go through requestObject or requestSuccess from ApiRequestBase. Two private parsers
 * turn JSON into beans: getErrorData builds a thread (LeaveMsg) and parseRevert builds a reply
 * (LeaveMsgRevert), and every list mapper calls one of them for each element. A new thread and
 * each successful delete are announced on the default EventBus. Apart from the lazily created
 * single instance the class keeps no state.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.bean.LeaveMsgRevert;
import com.lordalio.content.bean.LeaveMsgWithReverts;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.UserJsonParser;
import com.lordalio.message.comment.LeaveMsgDeletedMessage;
import com.lordalio.message.comment.LeaveMsgIncreasedMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言相关接口
 */
public class LeaveMsgRequest extends ApiRequestBase {

	/**
	 * Single shared instance, created by the first getInstance call.
	 */
	private static LeaveMsgRequest instance;

	private LeaveMsgRequest() { }

	/**
	 * 获取LeaveMsgRequest单实例。
	 * @return LeaveMsgRequest实例。
	 */
	public static LeaveMsgRequest getInstance(){
		// Checked once without the lock and again under the class lock, so only the first callers
		// synchronize.
		if(instance == null){
			synchronized (LeaveMsgRequest.class) {
				if(instance == null){
					instance = new LeaveMsgRequest();
				}
			}
		}
		return instance;
	}



	/**
	 * 获取留言及其评论，排序规则【0按时间；1按热度】
	 * @param threadId
	 * @param mode 0 : by time, 1 : by hot
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public LeaveMsgWithReverts getThreadReverts(int threadId, int mode, int offset, int count)
			throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// reverse is always sent as 1, whatever the mode.
		params.put("reverse", "1");
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// threadId fills the first slot and mode picks the order word for the second: 0 gives
		// time, and any other value such as 1 or 2 gives hot.
		wrapper.setAction(String.format(ApiUrls.msgboardPostListWithThread,
				threadId, (mode == 0?"time":"hot")));
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		wrapper.setParams(params);

		return requestObject(wrapper, new DataMapper<LeaveMsgWithReverts>() {

			@Override
			public LeaveMsgWithReverts parse(JSONObject data) throws ErrorMsgException {
				LeaveMsgWithReverts leaveMsgAndReverts = new LeaveMsgWithReverts();
				try {
					// A thread that is absent or JSON null leaves the leave message unset, but the
					// reply page below is still built.
					if (!data.isNull("thread")) {//如果返回的数据中有留言
						JSONObject leaveMsgJson = data.getJSONObject("thread");
						leaveMsgAndReverts.setLeaveMsg(getErrorData(leaveMsgJson));
					}
					Pagination<LeaveMsgRevert> pagination = new Pagination<LeaveMsgRevert>();
					// offset, count and has_more are required; if any is missing, getInt or
					// getBoolean throws and the whole result fails with ErrorMsgException.
					pagination.setOffset(data.getInt("offset"));
					pagination.setCount(data.getInt("count"));
					pagination.setHasMore(data.getBoolean("has_more"));
					// posts is required as well, because getJSONArray throws when the key is
					// missing.
					JSONArray jsonArray = data.getJSONArray("posts");
					if (jsonArray != null) {
						List<LeaveMsgRevert> reverts = new ArrayList<LeaveMsgRevert>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// parseRevert returns null only for null input, and such results are
							// skipped; a malformed element throws and fails the whole page.
							LeaveMsgRevert revert = parseRevert(jsonObject);
							if (revert != null) {
								reverts.add(revert);
							}
						}
						pagination.setDataset(reverts);
					}
					leaveMsgAndReverts.setRevertList(pagination);
				} catch (JSONException e) {
					// The JSONException cause is dropped and only the generic message reaches the
					// caller.
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return leaveMsgAndReverts;
			}

		});

	}

	/**
	 * 根据作者的userId，获得该用户的留言
	 * @param userId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<LeaveMsg> getLeaveMsgs(String userId,int mode, int offset,
			int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// Concatenation with an empty string gives the same text as String.valueOf, so offset 20
		// sends "20".
		params.put("offset", ""+offset);
		params.put("count", ""+count);

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// userId fills the first slot of msgboardThreadList and the order word the second: mode 0
		// gives time, anything else gives hot.
		wrapper.setAction(String.format(ApiUrls.msgboardThreadList, userId, (mode==0?"time":"hot")));
		wrapper.setParams(params);
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);

		return requestObject(wrapper, new DataMapper<Pagination<LeaveMsg>>() {

			@Override
			public Pagination<LeaveMsg> parse(JSONObject data) throws ErrorMsgException {
				Pagination<LeaveMsg> pagination = new Pagination<LeaveMsg>();
				try {
					// As with the reply lists, a JSONException here is printed and then fails the
					// whole parse with ErrorMsgException.
					pagination.setOffset(data.getInt("offset"));
					pagination.setCount(data.getInt("count"));
					pagination.setHasMore(data.getBoolean("has_more"));
					List<LeaveMsg> leaveMsgs = new ArrayList<LeaveMsg>();
					// threads is required and has no null guard, so a missing key throws
					// JSONException.
					JSONArray jsonArray = data.getJSONArray("threads");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// getErrorData throws rather than returning null for any non-null element,
						// so one bad thread fails the whole page.
						LeaveMsg leaveMsg = getErrorData(jsonObject);
						if (leaveMsg != null) {
							leaveMsgs.add(leaveMsg);
						}
					}
					pagination.setDataset(leaveMsgs);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return pagination;
			}
		});
	}

	/**
	 * 根据留言的ID删除留言
	 * @param threadId
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean deleteLeaveMsg(int threadId) throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.msgboardThreadDelete, threadId));
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		// The event is posted only when requestSuccess returns true, and LeaveMsgDeletedMessage
		// carries the thread id.
		boolean success = requestSuccess(wrapper);
		if (success) {
			EventBus.getDefault().post(new LeaveMsgDeletedMessage(threadId));
		}
		return success;
	}

	/**
	 * 解析评论的Json字符串，转换为LeaveMsgRevert对象
	 * @param data
	 * @return
	 * @throws ErrorMsgException
	 */
	private LeaveMsgRevert parseRevert(JSONObject data) throws ErrorMsgException {
		// A null input gives null; otherwise a fresh LeaveMsgRevert is filled from the object.
		LeaveMsgRevert revert = null;
		if (data != null) {
			revert = new LeaveMsgRevert();
			try {
				// id and author_tag are required, while content may be JSON null and is then kept
				// as null; release_time_value may also be null, which gives a stored time of 0.
				revert.setMsgid(data.getInt("id"));
				revert.setContent(data.isNull("content") ? null: data.getString("content"));
				revert.setRelesase_time(data.isNull("release_time_value") ? 0: data.getLong("release_time_value"));
				revert.setUser(UserJsonParser.parseUser(data.getJSONObject("author_tag")));
				// The replied-to author is set only when replyto_author_tag is present and not
				// null; otherwise it stays unset.
				if (!data.isNull("replyto_author_tag")) {
					revert.setReplayto_author(UserJsonParser.parseUser(data.getJSONObject("replyto_author_tag")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any read failure is printed and becomes ErrorMsgException, which aborts
				// whichever list or reply call is parsing.
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return revert;
	}


	/**
	 * 发布留言
	 * @param toUserId
	 * @param content
	 * @return
	 * @throws ErrorMsgException
	 */
	public LeaveMsg postLeaveMsg(final String toUserId, String content) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// content is sent as given, with no empty or null check here.
		params.put("content", content);

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.msgboardThreadRelease, toUserId));
		wrapper.setParams(params);
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		return requestObject(wrapper, new DataMapper<LeaveMsg>() {
			@Override
			public LeaveMsg parse(JSONObject data) throws ErrorMsgException {
				// The thread bean is parsed from the response, but toUid comes from the toUserId
				// argument, which is final so the mapper can read it. A non-numeric id such as abc
				// makes Long.parseLong throw NumberFormatException after the request has already
				// gone through.
				LeaveMsg msg = getErrorData(data);
				msg.setToUid(Long.parseLong(toUserId));
				// The event is posted from inside parse, so subscribers hear of the new thread
				// before requestObject returns to the caller.
				EventBus.getDefault().post(new LeaveMsgIncreasedMessage(msg));
				return msg;
			}
		});
	}


	/**
	 * 对主留言发表留言评论
	 * @param threadId
	 * @param content
	 * @return
	 * @throws ErrorMsgException
	 */
	public LeaveMsgRevert replyToLeaveMsg(int threadId, String content)
			throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.msgboardPostRelease,threadId));
		wrapper.setParams(params);
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		return requestObject(wrapper, new DataMapper<LeaveMsgRevert>() {

			@Override
			public LeaveMsgRevert parse(JSONObject data) throws ErrorMsgException {
				// A new reply is parsed with the same rules as list entries; no event is posted
				// for it.
				return parseRevert(data);
			}

		});
	}

	/**
	 * 再次评论
	 * @param threadId
	 * @param postId
	 * @param content
	 * @return
	 * @throws ErrorMsgException
	 */
	public LeaveMsgRevert replyToRevert(int threadId, int postId, String content)
			throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// threadId and postId fill the two slots of msgboardPostReleaseWithThread in that order.
		wrapper.setAction(String.format(ApiUrls.msgboardPostReleaseWithThread,threadId, postId));
		wrapper.setParams(params);
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		return requestObject(wrapper, new DataMapper<LeaveMsgRevert>() {

			@Override
			public LeaveMsgRevert parse(JSONObject data) throws ErrorMsgException {
				return parseRevert(data);
			}

		});
	}

	/**
	 * 查找出留言的所有评论列表
	 * @param threadId
	 * @param mode 0 : by time, 1 : by hot
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<LeaveMsgRevert> getReverts(int threadId, int mode, int offset, int count)
			throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// The parameters match getThreadReverts, but this endpoint's response is read only as a
		// reply page, with no thread object.
		params.put("reverse", "1");
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.msgboardPostList,
				threadId, (mode==0?"time":"hot")));
		wrapper.setParams(params);
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);

		return requestObject(wrapper, new DataMapper<Pagination<LeaveMsgRevert>>() {

			@Override
			public Pagination<LeaveMsgRevert> parse(JSONObject data) throws ErrorMsgException {
				Pagination<LeaveMsgRevert> pagination = new Pagination<LeaveMsgRevert>();
				try {
					pagination.setOffset(data.getInt("offset"));
					pagination.setCount(data.getInt("count"));
					pagination.setHasMore(data.getBoolean("has_more"));
					JSONArray jsonArray = data.getJSONArray("posts");
					// The dataset is set only inside this branch, so the returned page's dataset
					// comes only from the posts array.
					if (jsonArray != null) {
						List<LeaveMsgRevert> reverts = new ArrayList<LeaveMsgRevert>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							LeaveMsgRevert revert = parseRevert(jsonObject);
							if (revert != null) {
								reverts.add(revert);
							}
						}
						pagination.setDataset(reverts);
					}
					return pagination;
				} catch (JSONException e) {
					// Unlike getLeaveMsgs, the JSONException is not printed before it is replaced
					// with the generic message.
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}

		});

	}

	/**
	 * 删除评论
	 * @param replyId
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean deleteRevert(int replyId) throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.msgboardPostDelete, replyId));
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// The delete event has the same type as the thread delete but carries the reply id, so
		// subscribers cannot tell the two kinds apart from the type alone.
		boolean success = requestSuccess(wrapper);
		if (success) {
			EventBus.getDefault().post(new LeaveMsgDeletedMessage(replyId));
		}
		return success;
	}

	/**
	 * 将JSON字符串解析为LeaveMsg对象
	 * @param data
	 * @return
	 * @throws ErrorMsgException
	 */
	private LeaveMsg getErrorData(JSONObject data) throws ErrorMsgException {
		// A null input gives null. Unlike parseRevert, id, content, release_time_value, author_tag
		// and post_count are all read with no isNull checks, so a missing key throws.
		LeaveMsg leaveMsg = null;
		if (data != null) {
			leaveMsg = new LeaveMsg();
			try {
				leaveMsg.setMsgid(data.getInt("id"));
				leaveMsg.setContent(data.getString("content"));
				leaveMsg.setRelesase_time(data.getLong("release_time_value"));
				leaveMsg.setUser(UserJsonParser.parseUser(data.getJSONObject("author_tag")));
				leaveMsg.setPost_count(data.getInt("post_count"));
			} catch (Exception e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return leaveMsg;
	}
}
