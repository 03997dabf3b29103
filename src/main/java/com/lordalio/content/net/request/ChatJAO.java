/*
 * Backs the help chat: it fetches FAQ categories, the assistant's user profile and tagged question
 * trees, sends a user message and loads pages of past messages. Sent and loaded messages are
 * written to the local database through the chat message DAO. An SQLException there is only
 * printed, so the network result is still returned. JSON shape problems in the parsers are turned
 * into ErrorMsgException, so callers handle one exception type. Each request builds a
 * ServerRequestWrapper and passes a SimpleJsonParse callback to the inherited simpleJsonRequest or
 * arrayJsonRequest.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.AppConfig;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.ChatMessage;
import com.lordalio.content.bean.ChatQuestion;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.SubQuestion;
import com.lordalio.content.bean.faq.Category;
import com.lordalio.content.bean.faq.Question;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.UserJsonParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatJAO extends NetworkBaseJAO {
	/**
	 * Lazily created shared instance; the private constructor leaves getInstance as the only way
	 * to obtain one.
	 */
	private static ChatJAO instance;
	private ChatJAO() {}
	public static ChatJAO getInstance() {
		if(instance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (ChatJAO.class) {
				if(instance == null) {
					instance = new ChatJAO();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取常见问题及回答
	 * 
	 * @return List<Category>
	 * @throws ErrorMsgException
	 */
	public List<Category> getFrequentlyAskedQuestions() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.reader.example/overall/feedback/questions.json");
		
		// The callback turns one JSONObject into one Category, and arrayJsonRequest returns them
		// as a List<Category>.
		return arrayJsonRequest(requestWrapper, new SimpleJsonParse<Category>() {
			@Override
			public Category parseJson(JSONObject data) throws ErrorMsgException {
				return parseFaqCategory(data);
			}
		});
	}
	
	//解析json格式数据
	private Question parseFaqQuestion(JSONObject obj) throws ErrorMsgException {
		Question question = null;

		if (obj != null) {
			question = new Question();
			try {
				question.setDescription(obj.getString("description"));//得到问题描述及答案描述
				question.setAnswer(obj.getString("answer"));
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}

		return question;
	}
	
	//解析json格式数据
	private Category parseFaqCategory(JSONObject obj) throws ErrorMsgException {
		Category category = null;
		
		if (obj != null) {
			category = new Category();
			try {
				category.setTitle(obj.getString("title"));
				//得到回答问题的集合
				JSONArray questionsArray = obj.getJSONArray("questions");
				if (questionsArray != null) {
					List<Question> questionList = new ArrayList<Question>();
					for(int i=0,size=questionsArray.length(); i < size; i++) {
						// A JSONException inside parseFaqQuestion is already wrapped there, so the
						// catch below only sees errors from this method's own reads.
						Question question = parseFaqQuestion(questionsArray.getJSONObject(i));
						if(question != null) {
							questionList.add(question);
						}
					}
					category.setQuestions(questionList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}

		return category;
	}
	
	/**
	 * 获取小助手信息
	 * 
	 * @param assistantId
	 * @return BasicUser
	 * @throws ErrorMsgException
	 */
	public BasicUser getTangYuanAssistant(String assistantId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The assistant id fills the user info template, so the assistant is fetched like any
		// other user profile.
		request.setAction(String.format(TangYuanAPI.USER_INFO, assistantId));
		
		return simpleJsonRequest(request, new SimpleJsonParse<BasicUser>() {
			@Override
			public BasicUser parseJson(JSONObject data) throws ErrorMsgException {
				return UserJsonParser.parseBasicUser(data, null);
			}
		});
	}
	
	/**
	 * 用户发送消息接口
	 * 
	 * @param msg
	 * @param type
	 * @param deviceStatusMetaInfo
	 * @return ChatMessage
	 * @throws ErrorMsgException
	 */
	public ChatMessage sendChatMessag(final ChatMessage msg, int type, String deviceStatusMetaInfo) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// content must be non-null because toString is called on it; type is sent as a decimal
		// string and ext_info as given.
		params.put("content", msg.getContent().toString());//设置消息内容
		params.put("type", String.valueOf(type));//设置消息类型
		params.put("ext_info", deviceStatusMetaInfo);//额外信息
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.CHAT_SEND_URL);
		request.setParams(params);
		// Sent as POST, while the loading calls below use GET.
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		return simpleJsonRequest(request, new SimpleJsonParse<ChatMessage>() {

			@Override
			public ChatMessage parseJson(JSONObject data) throws ErrorMsgException {
				try {
					// id is required; only a positive id sets the server id and release time on
					// the caller's msg and saves it, e.g. id 0 returns msg unchanged and unsaved.
					// The same msg object is returned in both cases.
					int msgId = data.getInt("id");
					if(msgId > 0) {
						msg.setServer_id(msgId);
						msg.setCreate_time(JSONUtil.getLong(data, "release_time_value"));
						
						try {
							// A database failure is printed and ignored, so the message is still
							// returned as sent.
							DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao().insertOrUpdateMsg(msg);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				
				return msg;
			}
		});
	}
	
	/**
	 * 加载消息列表
	 * 
	 * @param account
	 * @param start
	 * @param end
	 * @param count
	 * @return Pagination<ChatMessage>
	 * @throws ErrorMsgException
	 */
	public Pagination<ChatMessage> loadChatMsgs(final Account account, long start, long end, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("count", String.valueOf(count));
		// A negative start or end leaves that bound out, e.g. start -1, end 500 and count 20 send
		// only count and end.
		if(start >= 0) {
			params.put("start", String.valueOf(start));
		}
		if(end >= 0) {
			params.put("end", String.valueOf(end));
		}
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.CHAT_LIST_URL);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<ChatMessage>>() {

			@Override
			public Pagination<ChatMessage> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<ChatMessage> result = new Pagination<ChatMessage>();
				try {
					result.setHasMore(data.getBoolean("has_more"));
					// feedbacks is required: a missing array throws and becomes ErrorMsgException,
					// while an empty one leaves the dataset unset.
					JSONArray feedbacksArray = data.getJSONArray("feedbacks");
					if(feedbacksArray != null && feedbacksArray.length() > 0) {
						List<ChatMessage> msgList = new ArrayList<ChatMessage>();
						// Walking backwards reverses the server order: feedbacks [a, b, c] become
						// [c, b, a] in the list, and each message is saved to the database as it
						// is parsed.
						for(int i=feedbacksArray.length()-1; i >= 0; i--) {
							JSONObject msgObj = feedbacksArray.getJSONObject(i);
							ChatMessage msg = parseChatMessage(account, msgObj);
							if(msg != null) {
								msgList.add(msg);
								try {
									DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao().insertOrUpdateMsg(msg);
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}
						result.setDataset(msgList);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return result;
			}
		});
	}
	
	//解析服务器端发回的消息数据
	public ChatMessage parseChatMessage(Account account, JSONObject obj) throws ErrorMsgException {
		ChatMessage chatMsg = null;

		if (obj != null) {
			chatMsg = new ChatMessage();
			try {
				chatMsg.setServer_id(obj.getInt("id"));
				chatMsg.setContent(obj.getString("content"));
				chatMsg.setType(obj.getInt("type"));
				// release_time_value is read with the throwing getter here, unlike sendChatMessag,
				// which reads it through JSONUtil.getLong.
				chatMsg.setCreate_time(obj.getLong("release_time_value"));
				
				int source = obj.getInt("source");
				//分类别
				if(source == 0) {//0：小助手发的，非0：用户自己发的
					chatMsg.setFrom_user_id(AppConfig.DEFAULT_ASSISTANT_ID);//从小助手发来的消息
					chatMsg.setTo_user_id(account.getId());//到用户自己账号下面
					chatMsg.setNickName(AppConfig.DEFAULT_ASSISTANT_NAME);
				} else {// 用户自己发的
					chatMsg.setFrom_user_id(account.getId());
					chatMsg.setTo_user_id(AppConfig.DEFAULT_ASSISTANT_ID);
					chatMsg.setNickName(account.getNickName());
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return chatMsg;
	}
	/**
	 * 按类型获取问题
	 * 
	 * @param tag 标签，为空时使用 top
	 * @return ChatQuestion
	 * @throws ErrorMsgException
	 */
	public ChatQuestion getQuestionByUrl(final String tag) throws ErrorMsgException{
        // A null or empty tag falls back to "top" before filling the question list template.
        String s=StringUtil.isEmpty(tag)? "top":tag;
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.QUSTION_LIST_URL, s));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return simpleJsonRequest(request, new SimpleJsonParse<ChatQuestion>() {
			@Override
			public ChatQuestion parseJson(JSONObject data) throws ErrorMsgException {
				try {
					ChatQuestion question = new ChatQuestion();
					question.setType(JSONUtil.getInt(data, "type"));
					question.setDescription(JSONUtil.getString(data, "description"));
					question.setWelcome_text(JSONUtil.getString(data, "welcome_text"));
					question.setTag(JSONUtil.getString(data, "tag"));
					question.setAnswer(JSONUtil.getString(data, "answer"));
					// parent is optional: a missing key or JSON null leaves the parent unset.
					if (!data.isNull("parent")) {// 父问题
						JSONObject parentQuestionObject = data.getJSONObject("parent");
						SubQuestion parentSq = new SubQuestion();
						parentSq.setType(JSONUtil.getInt(parentQuestionObject, "type"));
						parentSq.setTag(JSONUtil.getString(parentQuestionObject, "tag"));
						parentSq.setDescription(JSONUtil.getString(parentQuestionObject, "description"));
						question.setParent(parentSq);
					}

					// sub_questions is required; if it is missing getJSONArray throws and the call
					// fails with ErrorMsgException, while an empty array gives an empty list
					// rather than null.
					JSONArray subQuestionArray = data.getJSONArray("sub_questions");// 子问题集合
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
					return question;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}

			}
		});
	}
}
