/*
 * Sends a user's chat message to the server, pages through the chat history, and fetches a
 * question with its parent and sub-questions by tag. Each method builds a ServerRequestWrapper
 * with an action URL and HTTP method, then hands it to a base-class request helper together with
 * an anonymous parse callback. The two chat methods cannot get a value back from that callback, so
 * it writes into a final holder object that the method then returns. Messages from a reply with
 * code 0 are also stored through the chat message DAO. getMsgList also saves the server time in
 * shared preferences.
 */
package com.lordalio.content.net.jsonRequest;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.AppConfig;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.ChatMessage;
import com.lordalio.content.bean.ChatQuestion;
import com.lordalio.content.bean.SubQuestion;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatJAOImpl extends NetworkBaseJAO {

	private Context ctx;
	private TangYuanSharedPrefUtils sharedPrefUtil;
	
	/**
	 * Keeps the context and takes the shared-preferences singleton, which getMsgList uses to save
	 * the server time.
	 */
	public ChatJAOImpl(Context ctx) {
		this.ctx = ctx;
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
	}
	
	/**
	 * Result of sendChatMsg. issussess stays false unless the reply has code 0, and msg is the
	 * caller's own message object.
	 */
	public class SendMsgData{
		public boolean issussess=false;
		public ChatMessage msg=null;
	}
	
	/**
	 * 用户发送消息
	 * @param msg
	 * @param type
	 * @param deviceStatusMetaInfo
	 * @return
	 */
	public SendMsgData sendChatMsg(final ChatMessage msg, final int type, final String deviceStatusMetaInfo) throws ErrorMsgException
	{
		// The holder is final so that the anonymous callback can write into it.
		final SendMsgData md = new SendMsgData();
		md.msg=msg;
		
		try{
			ServerRequestWrapper request = new ServerRequestWrapper();
			request.setAction(TangYuanAPI.CHAT_SEND_URL);
			request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("content", msg.getContent().toString());
			params.put("type", type+"");
			params.put("ext_info", deviceStatusMetaInfo);
			request.setParams(params);
			
			complexJsonReuqest(request, new CustomJsonParse() {
				
				@Override
				public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
					try {
						int code = jsonObject.getInt("code");
						// Only code 0 counts as success. Any other code leaves issussess false and
						// writes nothing to the local database.
						if (code == 0){
							JSONObject data = jsonObject.getJSONObject("data");
							// The id from data is set on the caller's message before the insert,
							// so the stored row carries the server id.
							md.msg.setServer_id(data.getInt("id"));
							md.issussess = true;
							//插入成功 写入本地库
							try {
								DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao().insertOrUpdateMsg(md.msg);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
					}
				}
			});
		}catch(Exception ex)
		{
			
		}
		
		// The holder is returned in every case, so callers must check issussess rather than rely
		// on an exception.
		return md;
	}
	
	/**
	 * Result of getMsgList. code starts at -1 and takes the server's code. msglists stays null
	 * when the code is not 0 or the feedbacks array is empty.
	 */
	public class ChatMsgListData
	{
		public int code = -1;
		public boolean has_more;
		public List<ChatMessage> msglists=null;
	}

	/**
	 * 根据较新时间刷新消息
	 * @param account
	 * @param offset
	 * @param count
	 * @param start
	 * @param end
	 * @return
	 * @throws ErrorMsgException 
	 */
	public ChatMsgListData getMsgList(final Account account, int offset, int count, long start, long end) throws ErrorMsgException 
	{
		// A negative count becomes 50, while zero is sent unchanged. For example, -1 gives
		// "count=50".
		if (count < 0){
			count = 50;
		}
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.CHAT_LIST_URL);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		HashMap<String, String> params = new HashMap<String, String>();
		// offset, start and end are only sent when positive, so 0 leaves them out of the query.
		if (offset > 0){
			params.put("offset", offset + "");
		}
		params.put("count", count + "");
		if (start > 0){
			params.put("start", start + "");
		}
		if (end > 0){
			params.put("end", end + "");
		}
		request.setParams(params);
		
		
		final ChatMsgListData requestData = new ChatMsgListData();
		complexJsonReuqest(request, new CustomJsonParse() {
			
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					requestData.code = code;
					if (code == 0){
						JSONObject msgObj = jsonObject.getJSONObject("data");
						requestData.has_more = msgObj.getBoolean("has_more");
						long server_time = msgObj.getLong("server_time");
						// The server time is saved before any feedback is read, so it is stored
						// even if a later entry fails to parse.
						sharedPrefUtil.setChatMsgServerUpdateTime(server_time);
						JSONArray msgList = msgObj.getJSONArray("feedbacks");
						if (msgList != null){
							int count = msgList.length();
							if (count > 0){
								requestData.msglists = new ArrayList<ChatMessage>();
								// The loop runs from the last index down to 0, so the list holds
								// messages in reverse of the server's order. With three feedbacks,
								// index 2 is added first.
								for (int i = count -1; i >=0; i--){
									ChatMessage c_msg = new ChatMessage();
									JSONObject _msg = msgList.getJSONObject(i);
									String content = _msg.getString("content");
									c_msg.setContent(content);
									int source = _msg.getInt("source");
									//0 是客服 其他是用户发送的
									if (source == 0){
										c_msg.setFrom_user_id(AppConfig.DEFAULT_ASSISTANT_ID);//来自汤圆小秘书
										c_msg.setTo_user_id(account.getId());;
										c_msg.setNickName(AppConfig.DEFAULT_ASSISTANT_NAME);
									}else{
										c_msg.setFrom_user_id(account.getId());//来自自己
										c_msg.setTo_user_id(AppConfig.DEFAULT_ASSISTANT_ID);;
										c_msg.setNickName(account.getNickName());
									}
									long time = _msg.getLong("release_time_value");
									c_msg.setCreate_time(time);
									c_msg.setServer_id(_msg.getInt("id"));
									c_msg.setType(_msg.getInt("type"));
									requestData.msglists.add(c_msg);
									// Each message is stored as soon as it is built. If a later
									// entry throws, the earlier ones stay stored and in msglists,
									// but code becomes -1.
									DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao().insertOrUpdateMsg(c_msg);
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure here, whether JSON or database, turns code into -1.
					requestData.code = -1;
				}
			}
		});
		return requestData;
	}

	public ChatQuestion getQuestionByUrl(String tag) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		String s = tag;
		// An empty tag falls back to "top", which is formatted into the question URL.
		if (StringUtil.isEmpty(tag)){
			s = "top";
		}
		String urlString = String.format(TangYuanAPI.QUSTION_LIST_URL, s);
		request.setAction(urlString);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		// Unlike the chat calls, this one sets no cookie handling type. The parsed object is
		// returned directly instead of through a holder.
		return simpleJsonRequest(request, new SimpleJsonParse<ChatQuestion>() {

			@Override
			public ChatQuestion parseJson(JSONObject data) throws ErrorMsgException {
				ChatQuestion question = null;
				try {
					question = new ChatQuestion();
					question.setType(JSONUtil.getInt(data, "type"));
					question.setDescription(JSONUtil.getString(data, "description"));
					question.setWelcome_text(JSONUtil.getString(data, "welcome_text"));
					question.setTag(JSONUtil.getString(data, "tag"));
					question.setAnswer(JSONUtil.getString(data, "answer"));
					// A parent is read only when the key is present and not JSON null.
					if (!data.isNull("parent")){
						JSONObject parentQuestionObject = data.getJSONObject("parent");
						SubQuestion parentSq = new SubQuestion();
						parentSq.setType(JSONUtil.getInt(parentQuestionObject, "type"));
						parentSq.setTag(JSONUtil.getString(parentQuestionObject, "tag"));
						parentSq.setDescription(JSONUtil.getString(parentQuestionObject, "description"));
						question.setParent(parentSq);
					}
					JSONArray subQuestionArray = data.getJSONArray("sub_questions");
					// getJSONArray throws when sub_questions is missing. That lands in the catch
					// below, so the question keeps no sub-question list.
					int size = subQuestionArray == null ? 0 : subQuestionArray.length();
					ArrayList<SubQuestion> subquestions = new ArrayList<SubQuestion>();
					for (int i = 0; i < size; i++) {
						JSONObject subQuestionObject = subQuestionArray.getJSONObject(i);
						SubQuestion subSq = new SubQuestion();
						subSq.setType(JSONUtil.getInt(subQuestionObject, "type"));
						subSq.setTag(JSONUtil.getString(subQuestionObject, "tag"));
						subSq.setDescription(JSONUtil.getString(subQuestionObject, "description"));
						subquestions.add(subSq);
					}
					question.setSubquestions(subquestions);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// After a JSONException, the partly filled question is returned rather than null.
				return question;						
			}
		});	
	}


}
