/*
 * Network calls for leave messages and their replies: listing, sending, replying, listing replies
 * and deleting. Each method formats a TangYuanAPI action, sets the HTTP method, cookie handling
 * and params on a ServerRequestWrapper, and hands it to complexJsonReuqest with a callback that
 * parses the JSON. Results go into objects or lists supplied by the caller and into the fields
 * hasmore, success and msg; a method returns the field's value once complexJsonReuqest returns.
 * Sending and deleting broadcast an android.os.Message through MessageManager so open screens such
 * as LeaveMsgList can update.
 */
package com.lordalio.module.leavemsg;

import android.os.Message;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.bean.LeaveMsgRevert;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.UserJsonHandle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeavemsgJao extends NetworkBaseJAO {
	boolean hasmore;
	boolean success=false;
	LeaveMsg msg;
	public boolean getLeavemsglist(String uid, int sortType,int offset, int count,
			final ArrayList<LeaveMsg> comment) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// A sortType of 0 selects "time" in the action, and any other value selects "hot".
		request.setAction(String.format(TangYuanAPI.LEAVEMSGLIST,uid,sortType==0?"time":"hot"));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("offset",offset+"");
		params.put("count",count+"");
		request.setParams(params);
		complexJsonReuqest(request, new NetworkBaseJAO.CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						JSONObject dataobj = jsonObject.getJSONObject("data");
                        // has_more is read before threads, so a null threads entry still sets
                        // hasmore but adds no rows.
                        hasmore=dataobj.getBoolean("has_more");
						if (!dataobj.isNull("threads")) {
							JSONArray array = dataobj.getJSONArray("threads");
							int length = array.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = array.getJSONObject(i);
								LeaveMsg msg = new LeaveMsg();
								praseLeaveMsg(obj, msg);
								comment.add(msg);
							}
						}
					} else {
						// A nonzero code and a JSON error both reach the caller as
						// ErrorMsgException; LeaveMsgList shows that as a toast.
						throw new ErrorMsgException("error  code=" + code);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("获取失败");
				}
			}
		});
		return hasmore;
	}
	public void sendLeaveMsg(final String uid,String content) throws ErrorMsgException
	{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.SENDLEAVEMSG,uid));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("content",content);
		request.setParams(params);
		complexJsonReuqest(request, new NetworkBaseJAO.CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
					// A nonzero code or null data ends the call quietly, with no broadcast and no
					// exception.
					if (!jsonObject.isNull("data")) 
					{
					    JSONObject obj = jsonObject.getJSONObject("data");
					    msg=new LeaveMsg();
						praseLeaveMsg(obj, msg);
						// toUid comes from the uid argument, not the response; LeaveMsgList
						// compares it with its own uid to decide whether to insert the message.
						msg.setToUid(Long.parseLong(uid));
						// notify observers about the new leave message
						Message sendmsg=new Message();
						sendmsg.what=12648457;
						sendmsg.obj=msg;
						MessageManager.getInstance().broadcast(sendmsg);
					}
				}
				} catch (JSONException e) {
					msg=null;
					throw new ErrorMsgException("send failed");
				}
			}
		});
	}
	public boolean revertLeaveMsg(final int msgid,String  reverid,final LeaveMsgRevert revert) throws ErrorMsgException
	{
		// Resetting success makes each call report only its own outcome.
		success=false;
		ServerRequestWrapper request = new ServerRequestWrapper();
		// A null reverid replies to the message itself; otherwise the reply is aimed at that
		// specific reply.
		request.setAction(reverid==null?String.format(TangYuanAPI.SENDLEAVEMSGREVERT_MSG,msgid):String.format(TangYuanAPI.SENDLEAVEMSGREVERT,msgid,reverid));
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("content",revert.getContent());
		request.setParams(param);
		complexJsonReuqest(request, new NetworkBaseJAO.CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0)
					{
						JSONObject revertObj=jsonObject.getJSONObject("data");
						praseLeaveRevertMsg(revertObj,revert);
						success=true;
					}
				} catch (JSONException e) {
					// A JSON error is only printed and leaves success false, which is also the
					// result for a nonzero code.
					e.printStackTrace();		
				}
			}
		});
		return success;

	}
	public boolean getleavemsgrevertlist(int loadtype,int id,int sorttype,final LeaveMsg msg,final ArrayList<LeaveMsgRevert> leavereverts,int offset,int count) throws ErrorMsgException
	{
		String action;
		// loadtype 0 uses the action whose response also carries the message itself, which is
		// parsed into msg below.
		if(loadtype==0)
		{
			action=TangYuanAPI.LEAVEMSREVERT_WITHLM;
		}else
		{
			action=TangYuanAPI.LEAVEMSREVERT;
		}
		HashMap<String, String> params=new HashMap<String, String>();
		// Asks the server to reverse the order of the posts returned.
		params.put("reverse","1");
		params.put("offset",offset+"");
		params.put("count",count+"");
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(action,id,sorttype==0?"time":"hot"));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setParams(params);
		complexJsonReuqest(request, new NetworkBaseJAO.CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) 
					{
						if(!jsonObject.isNull("data"))
						{
						    JSONObject dataobj=jsonObject.getJSONObject("data");
						    hasmore=dataobj.getBoolean("has_more");
						    if(!dataobj.isNull("thread"))
						    {
							    JSONObject msgobj =dataobj.getJSONObject("thread");
							    praseLeaveMsg(msgobj,msg);
						    }
						    if(!dataobj.isNull("posts"))
						    {
							JSONArray array =dataobj.getJSONArray("posts");
							int length=array.length();
							for(int i=0;i<length;i++)
							{
							    LeaveMsgRevert revert=new LeaveMsgRevert();
							    JSONObject replay=array.getJSONObject(i);
								praseLeaveRevertMsg(replay, revert);
								leavereverts.add(revert);
							}
						}
					}
					}
				} catch (JSONException e) {
					// A parse error becomes an ErrorMsgException, as in getLeavemsglist.
					throw new ErrorMsgException("获取失败");
				}
			}
		});
		return hasmore;
	}
	public boolean delRevertMsg(final int revertID) throws ErrorMsgException
	{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.LEAVEMSGREVERT_DEL,revertID));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		complexJsonReuqest(request, new NetworkBaseJAO.CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				// success is set and the deletion broadcast without reading the response code;
				// arg1 carries the id that LeaveMsgList removes.
				success = true;
				// notify observers about the deletion
				Message msg = new Message();
				msg.what = 12648458;
				msg.arg1 = revertID;
				MessageManager.getInstance().broadcast(msg);
			}
		});
		return success;
	}
	public boolean delLeaveMsg(final int msgid) throws ErrorMsgException
	{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.LEAVEMSGDEL,msgid));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		complexJsonReuqest(request, new NetworkBaseJAO.CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				success=true;
				// notify observers about the deletion
				Message msg=new Message();
				msg.what=12648458;
				msg.arg1=msgid;
				MessageManager.getInstance().broadcast(msg);
			}
		});
		return success;
	}
	/**
	 * Parses a message strictly: any missing field throws JSONException, which callers turn into
	 * an error.
	 */
	private void praseLeaveMsg(JSONObject obj, LeaveMsg msg)
			throws JSONException, ErrorMsgException {
		msg.setMsgid(obj.getInt("id"));
		msg.setContent(obj.getString("content"));
		msg.setRelesase_time(obj.getLong("release_time_value"));
		JSONObject usertag = obj.getJSONObject("author_tag");
		msg.setUser(UserJsonHandle.parseUser(usertag));
		msg.setPost_count(obj.getInt("post_count"));
	}
	/**
	 * Unlike praseLeaveMsg, a missing content becomes null, a missing time becomes 0, and the
	 * reply target is set only when present.
	 */
	private void praseLeaveRevertMsg(JSONObject obj, LeaveMsgRevert msg)
			throws JSONException, ErrorMsgException {
		msg.setMsgid(obj.getInt("id"));
		msg.setContent(!obj.isNull("content")?obj.getString("content"):null);
		msg.setRelesase_time(!obj.isNull("release_time_value")?obj.getLong("release_time_value"):0);
		JSONObject usertag = obj.getJSONObject("author_tag");
		msg.setUser(UserJsonHandle.parseUser(usertag));
		if(!obj.isNull("replyto_author_tag"))
		{
		  msg.setReplayto_author(UserJsonHandle.parseUser(obj.getJSONObject("replyto_author_tag")));
		}
	}
}
