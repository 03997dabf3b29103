/*
 * Wraps the message-board endpoints of a user's profile page: listing messages, posting messages
 * and replies, paging the replies under a message, and deleting either. Each public call builds a
 * ServerRequestWrapper from an action template plus parameters, sets the HTTP method, and passes
 * it to the inherited simpleJsonRequest together with an anonymous parser. The parsers share
 * parseLeaveMsg and parseLeaveMsgRevert to turn JSON objects into beans. Posting a message and
 * each successful delete also publish an event on the default EventBus. The last public methods
 * combine these calls and copy their results into objects the caller supplies.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.bean.LeaveMsgRevert;
import com.lordalio.content.bean.LeaveMsgWithReverts;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.UserJsonParser;
import com.lordalio.message.comment.LeaveMsgDeletedMessage;
import com.lordalio.message.comment.LeaveMsgIncreasedMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户评论服务接口封装类
 */

public class LeaveMessageJAO extends NetworkBaseJAO {
	/**
	 * Shared instance, created lazily by getInstance; the public constructor still allows separate
	 * instances.
	 */
	private static LeaveMessageJAO instance = null;

	public LeaveMessageJAO() {
	}

	public static LeaveMessageJAO getInstance() {
		// The unlocked check skips locking once the instance exists; the second check inside the
		// lock stops two threads that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (LeaveMessageJAO.class) {
				if (instance == null)
					instance = new LeaveMessageJAO();
			}
		}
		return instance;
	}

	/**
	 * 获取个人主页留言内容
	 * @param uid 用户id
	 * @param order 排序方式，0按时间，其它按热度
	 * @param offset 起始位置
	 * @param count 获取数量
	 */
	public Pagination<LeaveMsg> getLeaveMessages(String uid, int order,
			int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// Paging values travel as decimal strings, e.g. offset 20 and count 10 become "20" and
		// "10".
		params.put("offset", "" + offset);
		params.put("count", "" + count);
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The template gets the user id and a sort key: order 0 gives "time", and any other value,
		// such as 1 or -1, gives "hot".
		request.setAction(String.format(TangYuanAPI.LEAVEMSGLIST, uid, order == 0 ? "time" : "hot"));
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return simpleJsonRequest(request,
				new SimpleJsonParse<Pagination<LeaveMsg>>() {
					@Override
					public Pagination<LeaveMsg> parseJson(JSONObject data)
							throws ErrorMsgException {
						Pagination<LeaveMsg> result = new Pagination<LeaveMsg>();
						// A missing or mistyped field throws JSONException, which is only logged,
						// so the caller gets the page with whatever was set before the failure,
						// possibly with no dataset.
						try {
							result.setOffset(data.getInt("offset"));
							result.setCount(data.getInt("count"));
							result.setHasMore(data.getBoolean("has_more"));
							List<LeaveMsg> msgList = new ArrayList<LeaveMsg>();
							JSONArray msgArray = data.getJSONArray("threads");
							for (int i = 0; i < msgArray.length(); i++) {
								JSONObject msgObj = msgArray.getJSONObject(i);
								// parseLeaveMsg reports a bad entry as ErrorMsgException rather
								// than JSONException, so that error escapes this catch and fails
								// the whole call.
								LeaveMsg msg = parseLeaveMsg(msgObj);
								if (msg != null) {
									msgList.add(msg);
								}

							}
							result.setDataset(msgList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return result;
					}
				});
	}

	/**
	 * 提交留言信息
	 * @param userId 被留言的用户id
	 * @param content 留言信息
	 */
	public LeaveMsg submitLeaveMsg(final String userId, String content) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.SENDLEAVEMSG, userId));
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return simpleJsonRequest(request, new SimpleJsonParse<LeaveMsg>() {
			@Override
			public LeaveMsg parseJson(JSONObject data) throws ErrorMsgException {
				// The response body is the created message itself; its recipient comes from the id
				// passed in, which must be a numeric string or Long.parseLong throws
				// NumberFormatException.
				LeaveMsg msg = parseLeaveMsg(data);
				msg.setToUid(Long.parseLong(userId));
				// The event is posted from inside parsing, so a message is announced only after
				// its response has been parsed.
				EventBus.getDefault().post(new LeaveMsgIncreasedMessage(msg));
				return msg;
			}
		});
	}
	
	/**
	 * 回复留言
	 * @param leaveMsgId
	 * @param content
	 * @throws ErrorMsgException
	 */
	public LeaveMsgRevert revertToMessage(int leaveMsgId, String content) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		ServerRequestWrapper request = new ServerRequestWrapper();
		// A reply to the message itself needs only the message id; revertToRevert uses another
		// template that also carries the target reply id.
		request.setAction(String.format(TangYuanAPI.SENDLEAVEMSGREVERT_MSG, leaveMsgId));
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return simpleJsonRequest(request, new SimpleJsonParse<LeaveMsgRevert>() {
			@Override
			public LeaveMsgRevert parseJson(JSONObject data) throws ErrorMsgException {
				return parseLeaveMsgRevert(data);
			}
		});
	}
	
	/**
	 * 回复 回复信息
	 * @param leaveMsgId 留言的ID
	 * @param leaveMsgRevertId 被回复的回复ID
	 * @param content 回复回复信息内容
	 * @throws ErrorMsgException
	 */
	public LeaveMsgRevert revertToRevert(int leaveMsgId,int leaveMsgRevertId,String content) throws ErrorMsgException{
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.SENDLEAVEMSGREVERT, leaveMsgId,leaveMsgRevertId));
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return simpleJsonRequest(request, new SimpleJsonParse<LeaveMsgRevert>() {
			@Override
			public LeaveMsgRevert parseJson(JSONObject data) throws ErrorMsgException {
				return parseLeaveMsgRevert(data); 
			}
		});
		
	}
	
	
	/**
	 * 获取某一留言下的回复列表 和留言信息
	 * @param leaveMsgId 留言的id
	 * @param order 0按时间排序，其它按热度排序
	 * @param offset 起始位置
	 * @param count 获取数量
	 * @throws ErrorMsgException
	 */
	
	public LeaveMsgWithReverts getLeaveMsgsWithReverts(int leaveMsgId, int order,int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// The reverse flag is sent as "1" here and in getLeaveMsgReverts, so both paging paths
		// request replies the same way.
		params.put("reverse", "1");
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.LEAVEMSREVERT_WITHLM, leaveMsgId, order == 0 ? "time" : "hot"));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		request.setParams(params);
		return simpleJsonRequest(request, new SimpleJsonParse<LeaveMsgWithReverts>() {
			@Override
			public LeaveMsgWithReverts parseJson(JSONObject data) throws ErrorMsgException {
				LeaveMsgWithReverts result = new LeaveMsgWithReverts();
				try {
					// The message object is optional: when "thread" is absent or JSON null the
					// result holds no message, and getleavemsgrevertlist2 then leaves its caller's
					// object unchanged.
					if (!data.isNull("thread")) {
						JSONObject msgObj = data.getJSONObject("thread"); 
						LeaveMsg msg = parseLeaveMsg(msgObj);
						result.setLeaveMsg(msg);//留言信息 
					}
					Pagination<LeaveMsgRevert> revertsPagation = new Pagination<LeaveMsgRevert>();
					revertsPagation.setOffset(data.getInt("offset"));
					revertsPagation.setCount(data.getInt("count"));
					revertsPagation.setHasMore(data.getBoolean("has_more"));
					JSONArray array = data.getJSONArray("posts");
					if(array!=null){
						List<LeaveMsgRevert> leaveMsgReverts = new ArrayList<LeaveMsgRevert>();
				 		// Entries that parse to null are skipped, so the dataset can be shorter
				 		// than the JSON array.
				 		for (int i = 0; i < array.length(); i++) {	 				
									JSONObject revertObj = array.getJSONObject(i); 
									LeaveMsgRevert revert=parseLeaveMsgRevert(revertObj);
									if(revert!=null){
										leaveMsgReverts.add(revert);
									}
								}
						revertsPagation.setDataset(leaveMsgReverts);
					}
					result.setRevertList(revertsPagation);
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * 获取某一留言下的回复列表
	 * @param leaveMsgId 留言的id
	 * @param order 0按时间排序，其它按热度排序
	 * @param offset 起始位置
	 * @param count 获取数量
	 * @throws ErrorMsgException
	 */
	public Pagination<LeaveMsgRevert> getLeaveMsgReverts(int leaveMsgId, int order,int offset, int count) 
			throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("reverse", "1");
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.LEAVEMSREVERT, leaveMsgId, order == 0 ? "time" : "hot"));
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<LeaveMsgRevert>>() {
			@Override
			public Pagination<LeaveMsgRevert> parseJson(JSONObject data)throws ErrorMsgException {
				Pagination<LeaveMsgRevert> result = new Pagination<LeaveMsgRevert>();
				try {
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					result.setHasMore(data.getBoolean("has_more"));
					JSONArray array = data.getJSONArray("posts");
					if(array!=null){
						List<LeaveMsgRevert> leaveMsgReverts = new ArrayList<LeaveMsgRevert>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject revertObj = array.getJSONObject(i);
							LeaveMsgRevert revert=parseLeaveMsgRevert(revertObj);
							if(revert!=null){
								leaveMsgReverts.add(revert);
							}
						}
						result.setDataset(leaveMsgReverts);
					}
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	//删除留言
		public boolean deleteLeaveMsg(int leaveMsgId) throws ErrorMsgException{
			ServerRequestWrapper request = new ServerRequestWrapper();
			request.setAction(String.format(TangYuanAPI.LEAVEMSGDEL, leaveMsgId));
			request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			// Only the success flag is used; nothing is parsed from the response body.
			boolean isSuccess = isServerResponseOK(request);
			if (isSuccess) {
				// Listeners hear of the deletion only when the server reports success, and the
				// event carries the deleted message id.
				EventBus.getDefault().post(new LeaveMsgDeletedMessage(leaveMsgId));
			}
			return isSuccess;
		}
		
		//删除回复信息
		public boolean deleteRevertMsg(int id) throws ErrorMsgException{
			ServerRequestWrapper request = new ServerRequestWrapper();
			request.setAction(String.format(TangYuanAPI.LEAVEMSGREVERT_DEL, id));
			request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			boolean isSuccess = isServerResponseOK(request);
			if (isSuccess) {
 				// A removed reply is announced with the same event type as a removed message,
 				// carrying the reply id instead.
 				EventBus.getDefault().post(new LeaveMsgDeletedMessage(id));
			}
			return isSuccess;
		}
	
		
	
	/**************************************************************************/
	private LeaveMsg parseLeaveMsg(JSONObject obj) throws ErrorMsgException {
		LeaveMsg msg = null;
		// A null object yields null, which the list parsers skip; any failure while reading,
		// including one inside UserJsonParser, becomes ErrorMsgException.
		if (obj != null) {
			msg = new LeaveMsg();
			try {
				msg.setMsgid(obj.getInt("id")); //留言id
				msg.setContent(obj.getString("content")); //留言内容
				msg.setRelesase_time(obj.getLong("release_time_value")); //发布时间戳
				msg.setUser(UserJsonParser.parseUser(obj.getJSONObject("author_tag"))); //留言发布者数据
				msg.setPost_count(obj.getInt("post_count")); //留言下的回复数
			} catch (Exception e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return msg;
	}
	
	/**
	 * 解析得到一条回复留言的数据
	 * @param obj
	 * @throws ErrorMsgException
	 */
	private LeaveMsgRevert parseLeaveMsgRevert(JSONObject obj) throws ErrorMsgException{
		 LeaveMsgRevert revert = null;
		 if(obj!=null){
			 revert = new LeaveMsgRevert();
			 try{
				 revert.setMsgid(obj.getInt("id")); //回复留言的id
				 // Unlike parseLeaveMsg, content and time are optional here: absent or JSON null
				 // gives null content and time 0, while id and author_tag stay required.
				 revert.setContent(!obj.isNull("content")?obj.getString("content") : null); //回复留言的内容
				 revert.setRelesase_time(!obj.isNull("release_time_value")?obj.getLong("release_time_value"):0);// 回复内容发布的时间戳
				 revert.setUser(UserJsonParser.parseUser(obj.getJSONObject("author_tag")));//回复留言发布者信息
				 // The replied-to author is set only when the JSON carries it; otherwise the field
				 // keeps its default.
				 if(!obj.isNull("replyto_author_tag")){  //被回复者的信息
					 revert.setReplayto_author(UserJsonParser.parseUser(obj.getJSONObject("replyto_author_tag"))); 
				 }
			 }catch(JSONException e){
				 e.printStackTrace();
				 throw new ErrorMsgException("JSON数据解析错误");
			 }
		 }
		 return revert;
	}

	/**
	 * Same request, result and event as deleteLeaveMsg.
	 */
	public boolean delLeaveMsg(int leaveMsgId) throws ErrorMsgException {
		return deleteLeaveMsg(leaveMsgId);
	}

	/**
	 * Same request, result and event as deleteRevertMsg.
	 */
	public boolean delRevertMsg(int id) throws ErrorMsgException {
		return deleteRevertMsg(id);
	}

	/**
	 * Posts the content of revert as a reply to the message, or to the reply revertId names, and
	 * fills revert with the reply as the server stored it.
	 */
	public boolean revertLeaveMsg(int leaveMsgId, String revertId, LeaveMsgRevert revert) throws ErrorMsgException {
		// A null revertId replies to the message; otherwise it must parse as an int, e.g. "42"
		// targets reply 42, or NumberFormatException is thrown. revert must be non-null, since its
		// content is read.
		LeaveMsgRevert posted = revertId == null ? revertToMessage(leaveMsgId, revert.getContent())
				: revertToRevert(leaveMsgId, Integer.parseInt(revertId), revert.getContent());
		// A null result leaves revert unchanged and reports failure.
		if (posted == null) {
			return false;
		}
		// Fields are copied into the caller's object rather than replacing it, so references the
		// caller already holds show the stored reply.
		revert.setMsgid(posted.getMsgid());
		revert.setContent(posted.getContent());
		revert.setUser(posted.getUser());
		revert.setRelesase_time(posted.getRelesase_time());
		revert.setReplayto_author(posted.getReplayto_author());
		return true;
	}

	/**
	 * One page of the replies to a message. The first load (loadType 0) also fills msg with the
	 * message itself.
	 */
	public Pagination<LeaveMsgRevert> getleavemsgrevertlist2(int loadType, int leaveMsgId, int order, LeaveMsg msg,
			int offset, int count) throws ErrorMsgException {
		// Any loadType other than 0 uses the reply-only endpoint and leaves msg untouched.
		if (loadType != 0) {
			return getLeaveMsgReverts(leaveMsgId, order, offset, count);
		}
		LeaveMsgWithReverts result = getLeaveMsgsWithReverts(leaveMsgId, order, offset, count);
		LeaveMsg leaveMsg = result.getLeaveMsg();
		// msg must be non-null whenever the response carries the message, because its fields are
		// overwritten in place.
		if (leaveMsg != null) {
			msg.setMsgid(leaveMsg.getMsgid());
			msg.setToUid(leaveMsg.getToUid());
			msg.setUser(leaveMsg.getUser());
			msg.setContent(leaveMsg.getContent());
			msg.setPost_count(leaveMsg.getPost_count());
			msg.setRelesase_time(leaveMsg.getRelesase_time());
		}
		// The reply page comes from the same combined response, so the first load needs only one
		// request.
		return result.getRevertList();
	}
}
