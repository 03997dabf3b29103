/*
 * Loads the feedback FAQ groups from the service and appends them to the caller's list. The
 * callback walks the data array of groups, and within each group its questions array. It builds
 * TangyuanData and Questions beans as inner-class instances of one RedactServiceBean held by the
 * callback.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.RedactServiceBean;
import com.lordalio.content.net.NetworkBaseJAO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 常见问题
 */
public class FrequentlyAskedQuestionsJAO extends NetworkBaseJAO{
	
	/* 
	   获取编辑服务安排 */
	public void getAllRedactService(final ArrayList<RedactServiceBean.TangyuanData> list) throws ErrorMsgException {

			// Cookies are attached and no parameters are sent. The list is only appended to, so
			// any entries already in it are kept.
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			requestWrapper.setAction("https://i.notice-service.example/overall/feedback/questions.json");
			requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		    complexJsonReuqest(requestWrapper, new CustomJsonParse(){
			    // This outer instance is needed to create the inner TangyuanData and Questions
			    // objects, and this one instance serves all of them.
			    RedactServiceBean redactServiceBean = new RedactServiceBean();
				@Override
				public void parseJson(JSONObject jsonObject)
						throws ErrorMsgException {
					try {
						JSONArray datas = jsonObject.getJSONArray("data");
						for (int i = 0; i < datas.length(); i++) {
							RedactServiceBean.TangyuanData tangyuanData = redactServiceBean.new TangyuanData();
							// The questions list is created up front, so a group with an empty
							// questions array still gets an empty, non-null list.
							tangyuanData.questions = new ArrayList<RedactServiceBean.Questions>();
							JSONObject object = datas.getJSONObject(i);
							tangyuanData.setTitle(JSONUtil.getString(object, "title"));
							JSONArray questions = object.getJSONArray("questions");
							for (int j = 0; j < questions.length(); j++) {
								RedactServiceBean.Questions questionItem = redactServiceBean.new Questions();
								JSONObject question = questions.getJSONObject(j);
								questionItem.setAnswer(JSONUtil.getString(question, "answer"));
								questionItem.setDescription(JSONUtil.getString(question, "description"));
								tangyuanData.questions.add(questionItem);
							}
							list.add(tangyuanData);
						}
					} catch (JSONException e) {
						// A missing data or questions array, or a non-object element, ends parsing
						// with ErrorMsgException; groups already added stay in the list.
						throw new ErrorMsgException("数据格式错误");
					}
				}
			});
	}
}
