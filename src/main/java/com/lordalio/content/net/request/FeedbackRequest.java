/*
 * Builds the feedback requests and parses their responses through one shared instance: FAQ
 * categories, a user lookup, sending a chat message and paging chat history. Each public method
 * fills a ServerRequestWrapper with an action and, where needed, params and an HTTP method. It
 * then passes the wrapper to requestList or requestObject with an anonymous DataMapper that turns
 * the response JSON into beans. Sent and fetched chat messages are also written to the local chat
 * message store through DatabaseHelper. A SQLException there is only printed and does not fail the
 * call, while JSON errors become ErrorMsgException.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.config.AppConstants;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.ChatMessage;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.faq.Category;
import com.lordalio.content.bean.faq.Question;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.UserJsonParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends ApiRequestBase {
	/**
	 * Shared instance, created on the first getInstance call and returned by every later call.
	 */
	private static FeedbackRequest instance = null;
	
	private FeedbackRequest() {}
	
	public static FeedbackRequest getInstance() {
		// The outer check avoids taking the lock once the instance exists. The inner check stops
		// two threads that both passed the outer check from each creating an instance.
		if(instance == null) {
			synchronized (FeedbackRequest.class) {
				if(instance == null) {
					instance = new FeedbackRequest();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * 获取常见问题及答案的分类列表
	 */
	public List<Category> getFeedbackCategories() throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction("http://api.example/overall/feedback/questions.json");
		// The mapper turns one category JSON object into a Category, or into null if that object
		// is null.
		return requestList(request, new DataMapper<Category>() {
			@Override
			public Category parse(JSONObject serverResponseJson)
					throws ErrorMsgException {
				return getErrorData(serverResponseJson);
			}
		});
		
	}
	
	/**
	 * 准备错误分类的数据
	 */
	private Category getErrorData(JSONObject jsonData) throws ErrorMsgException {
		// Returns null for null input. A missing "title" or "questions" key makes org.json throw
		// JSONException, which is rethrown as ErrorMsgException. Questions keep the server's
		// order, and null entries are dropped.
		Category category = null;
		if (jsonData != null) {
			category = new Category();

			try {
				category.setTitle(jsonData.getString("title"));

				JSONArray questionArr = jsonData.getJSONArray("questions");
				if (questionArr != null) {
					List<Question> questionList = new ArrayList<Question>();
					int categoryLen = questionArr.length();
					for (int i = 0; i < categoryLen; i++) {
						JSONObject question = questionArr.getJSONObject(i);
						Question parsedQuestion = parseQuestion(question);
						if (parsedQuestion != null) {
							questionList.add(parsedQuestion);
						}
					}
					category.setQuestions(questionList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON数据解析错误");
			}

			return category;
		} else {
			return null;
		}
	}
	
	/**
	 * 准备问题及答案的数据
	 */
	private Question parseQuestion(JSONObject json) throws ErrorMsgException {
		Question question = null;
		if (json != null) {
			question =new Question();
			try {
				question.setDescription(json.getString("description")); // 问题
				question.setAnswer(json.getString("answer")); // 答案
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return question;
	}
	
	public BasicUser getUser(String userId) throws ErrorMsgException {
		// 构造请求参数信息
		String action = String.format(ApiUrls.userInfoById, userId);
		// 发送请求，获取响应结果
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return requestObject(requestWrapper, new DataMapper<BasicUser>() {
			@Override
			public BasicUser parse(JSONObject serverResponseJson)
					throws ErrorMsgException {
				// The null second argument leaves UserJsonParser to decide which BasicUser to
				// fill.
				return UserJsonParser.fillBasicUser(serverResponseJson, (BasicUser) null);
			}
		});
	}
	
	/**
	 * 发送chat消息到默认对话人
	 */
	public ChatMessage sendChatMessage(final ChatMessage message, int source, String extInfo) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// The message content must be non-null, because toString is called on it.
		params.put("content", message.getContent().toString());
		params.put("type", String.valueOf(source));
		params.put("ext_info", extInfo);

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(ApiUrls.feedbackSend);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return requestObject(requestWrapper, new DataMapper<ChatMessage>() {
			@Override
			public ChatMessage parse(JSONObject serverResponseJson)
					throws ErrorMsgException {
				try {
					// Only a positive id is taken as a stored message. The passed-in message
					// object is then updated in place with the server id and release time and
					// saved locally. With an id of 0 or less, the same object is returned
					// unchanged and is not saved.
					int msgId = serverResponseJson.getInt("id");
					if(msgId > 0) {
						message.setServer_id(msgId);
						message.setCreate_time(JSONUtil.getLong(serverResponseJson, "release_time_value"));
						try {
							DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao()
									.insertOrUpdateMsg(message);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return message;
			}
		});

	}
	
	/**
	 * A negative start or end leaves that bound out of the query. For example, start = -1, end =
	 * 500, count = 20 sends only count=20 and end=500.
	 */
	public Pagination<ChatMessage> getChatMessages(final Account account, long start, long end, 
			int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("count", String.valueOf(count));
		if (start >= 0) {
			params.put("start",  String.valueOf(start));
		}
		if (end >= 0) {
			params.put("end",  String.valueOf(end));
		}
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(ApiUrls.feedbackList);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return requestObject(requestWrapper, new DataMapper<Pagination<ChatMessage>>() {
			@Override
			public Pagination<ChatMessage> parse(JSONObject serverResponseJson)
					throws ErrorMsgException {
				Pagination<ChatMessage> pagination = new Pagination<ChatMessage>();
				try {
					// 判断是否还有
					pagination.setHasMore(serverResponseJson.getBoolean("has_more"));
					JSONArray msgJsonArr = serverResponseJson.getJSONArray("feedbacks");
					// An empty "feedbacks" array leaves the dataset unset on the returned
					// pagination rather than setting an empty list.
					if (msgJsonArr != null && msgJsonArr.length() > 0) {
						List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
						// 倒序遍历，逐条解析并保存到数据库
						for (int i = msgJsonArr.length() - 1; i >= 0; i--) {
							JSONObject msgJson = msgJsonArr.getJSONObject(i);
							ChatMessage msg = parseChatMessage(account, msgJson);
							if(msg != null) {
								chatMessageList.add(msg);
								try {
									DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao()
											.insertOrUpdateMsg(msg);
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}
						pagination.setDataset(chatMessageList);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return pagination;
			}
		});
	}
	
	/**
	 * The account must be non-null, since its id and nickname fill the sender or receiver side.
	 * "id", "content", "type", "release_time_value" and "source" are all required.
	 */
	public ChatMessage parseChatMessage(final Account account, JSONObject chatJson) throws ErrorMsgException {
		ChatMessage msg = null;
		if(chatJson != null) {
			msg = new ChatMessage();
			try {
				msg.setServer_id(chatJson.getInt("id"));
				msg.setContent(chatJson.getString("content"));
				msg.setType(chatJson.getInt("type"));
				msg.setCreate_time(chatJson.getLong("release_time_value"));
				if(chatJson.getInt("source") == 0) {//source为0表示系统发给客户,默认助手
					msg.setFrom_user_id(AppConstants.DEFAULT_ASSISTANT_ID);
					msg.setTo_user_id(account.getId());
					msg.setNickName(AppConstants.DEFAULT_ASSISTANT_NAME);
				} else {
					// Any source other than 0 is treated as sent by this account to the default
					// assistant, shown under the account's own nickname.
					msg.setFrom_user_id(account.getId());
					msg.setTo_user_id(AppConstants.DEFAULT_ASSISTANT_ID);
					msg.setNickName(account.getNickName());
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return msg;
	}
}
