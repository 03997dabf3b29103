/*
 * Fetches sharing data from fixed endpoints through one shared instance. The share templates are
 * requested by GET through requestWithMapper and returned as the whole JSON text. A book's share
 * page address is read from the share_index_url field through requestObject, and a JSON error
 * there becomes ErrorMsgException.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.network.ApiRequestBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享相关
 * @ClassName: ShareRequest
 *
 */
public class ShareRequest extends ApiRequestBase {

	private static ShareRequest instance;

	private static String templatesUrl = "http://i.bookapp.example/client/share/templates.json";
	
	/**
	 * Lazily creates the shared instance on first call; later calls return that same object.
	 */
	public static ShareRequest getInstance() {
		if (instance == null)  {
			instance = new ShareRequest();
		}
		return instance;
	}
	
	/**
	 * 获取分享模板
	 * @return
	 * @throws ErrorMsgException
	 */
	public String getShareTemplates() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(templatesUrl);
		// Only this request sets the HTTP method explicitly; the others keep the wrapper's
		// default.
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return requestWithMapper(request, new JsonObjectMapper<String>() {
			@Override
			public String parse(JSONObject json) throws ErrorMsgException {
				// The whole object is turned back into a string, so the caller must parse the
				// templates itself.
				return json.toString();
			}
		});
	}
	
	/**
	 * 获取分享信息的url
	 * @return
	 * @throws ErrorMsgException
	 */
	public String getShareInfoUrl(String bookId) throws ErrorMsgException {
		String url=String.format("http://i.bookapp.example/share/book/info/%1$s.json", bookId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		return requestObject(request, new DataMapper<String>() {
			@Override
			public String parse(JSONObject json) throws ErrorMsgException {
				try {
					// JSONUtil.getString declares JSONException, which is turned into
					// ErrorMsgException so callers handle one exception type.
					return JSONUtil.getString(json, "share_index_url");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
}
