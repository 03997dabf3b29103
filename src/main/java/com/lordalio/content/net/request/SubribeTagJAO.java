/*
 * Gets the tags a user may subscribe to and sends back the user's chosen tags, through the
 * inherited simpleJsonRequest with Gson doing the mapping. Both calls go through one lazily
 * created shared instance, and neither keeps state between calls.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.subscribetag.SubribeTags;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户可以订阅的标签，以及用户提交选择的喜欢的标签数据。
 */
public class SubribeTagJAO extends NetworkBaseJAO {
	private static SubribeTagJAO instance;
	
	private SubribeTagJAO(){};
	
	public static SubribeTagJAO getInstance(){
		if(instance==null){
			instance=new SubribeTagJAO();
		}
		return instance;
	}
	
	/**
	 * 获取可供用户选择订阅的标签
	 * @return
	 * @throws ErrorMsgException
	 */
	public SubribeTags getSubscribeTags() throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction("http://i.readapp.example/app/recommend/subscribe/list.json");
		
		Map<String, String> params = new HashMap<String, String>();
		// The gender is read from shared preferences at call time, so changing the stored sex
		// changes which tag list is requested next.
		params.put("gender", TangYuanSharedPrefUtils.getInstance().getSex());
		request.setParams(params);

		return simpleJsonRequest(request, new SimpleJsonParse<SubribeTags>() {
			@Override
			public SubribeTags parseJson(JSONObject data) throws ErrorMsgException {
				// The whole response object is re-serialised and bound by Gson onto SubribeTags by
				// field name. Keys with no matching field are ignored.
				return new Gson().fromJson(data.toString(), SubribeTags.class);
			}
		});
	}
	
    /**
     * 提交用户标签订阅选择
     * @return
     * @throws ErrorMsgException
     */
	public List<Integer> subscribeTags(String tagIds) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();

		Map<String, String> params = new HashMap<String, String>();
		// tagIds is sent as one string exactly as the caller built it. This method neither splits
		// nor validates it.
		params.put("tag_ids", tagIds);
		request.setParams(params);
		request.setAction("http://i.readapp.example/recommend/subscribe/tag.json");
		// Sent as POST because the call changes the user's subscriptions rather than only reading
		// them.
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		return simpleJsonRequest(request, new SimpleJsonParse<List<Integer>>() {
			@Override
			public List<Integer> parseJson(JSONObject data) throws ErrorMsgException {
				// The TypeToken supplies the full List<Integer> type, which Gson cannot recover
				// from the erased generic. The returned IDs are the server's record of what is now
				// subscribed.
				return new Gson().fromJson(data.optJSONArray("subscribed_tag_ids").toString(), new TypeToken<List<Integer>>(){}.getType());
			}
		});
	}
	
}
