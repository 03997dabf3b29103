/*
 * Builds the guard-related requests for a book. Each public method fills a ServerRequestWrapper
 * with an endpoint formatted from its ids, plus form parameters, and hands it to an inherited
 * helper. Reads use simpleJsonRequest with an anonymous SimpleJsonParse that maps the returned
 * JSON object to a bean, mostly through GuardJsonParse. Purchase and quit are POSTs checked only
 * through isServerResponseOK. The one shared instance comes from getInstance and holds no other
 * state.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.google.gson.Gson;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.guard.GuardBookToday;
import com.lordalio.content.bean.guard.GuardUpdateNotice;
import com.lordalio.content.bean.guard.GuardedMessageInfo;
import com.lordalio.content.bean.guard.PrepareBecomeGuard;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.GuardJsonParse;
import com.lordalio.content.util.CheckGuardNoticeUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作者的守护相关的请求处理类
 * **/
public class GuardJao extends NetworkBaseJAO {

	/**
	 * Lazily created shared instance; the private constructor leaves getInstance as the only way
	 * to obtain one.
	 */
	private static GuardJao instance;

	private GuardJao() {

	}

	public static GuardJao getInstance() {
		if (instance == null) {
			// The outer null check skips locking once the instance exists; the inner one stops two
			// threads that both saw null from each constructing one.
			synchronized (GuardJao.class) {
				if (instance == null) {
					instance = new GuardJao();
				}
			}
		}
		return instance;
	}

	/**
	 * 根据作品id获取作品今日守护数据
	 * @param bookId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public GuardBookToday getGuardBookToday(String bookId, int offset, int count) throws ErrorMsgException {
		// The book id fills the single %1$s placeholder, so book 42 puts 42 in the path segment
		// before /user.json; offset and count travel as paging parameters.
		String action = String.format(
				"http://i.bookapp.example/guard/book/today/%1$s/user.json", bookId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		// No HTTP method is set here, unlike the POST calls, so the wrapper's default applies; all
		// field mapping is left to GuardJsonParse.
		return simpleJsonRequest(requestWrapper,
				new SimpleJsonParse<GuardBookToday>() {

					@Override
					public GuardBookToday parseJson(JSONObject data)
							throws ErrorMsgException {
						return GuardJsonParse.parseGuardBookToday(data);
					}
				});
	}	
	
	/**
	 * 获取作品的守护套餐的信息
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public PrepareBecomeGuard getPrepareBecomeGuard(String bookId) throws ErrorMsgException {
		String action = String.format("http://i.bookapp.example/guard/prepare/book/%1$s.json", bookId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("version", String.valueOf(1));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setParams(params);
		requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<PrepareBecomeGuard>() {
			
			@Override
			public PrepareBecomeGuard parseJson(JSONObject data)
					throws ErrorMsgException {
				return GuardJsonParse.parsePrepareBecomeGuard(data);
			}
		});
	}
	
	/**
	 * 购买守护
	 * @param bookId 作品id 
	 * @param packageId 购买套餐类型id
	 * @param coins
	 * @param silver_coins
	 * @param timestamp
	 * @param random
	 * @param sign
	 * @throws ErrorMsgException
	 */
	public void purchaseGuardPackage(String bookId, int packageId, int coins, int silver_coins, long timestamp, String random, String sign) throws ErrorMsgException {
		// Both ids are formatted into the path, so book 42 with package 3 gives a path ending in
		// /42/3.json.
		String action = String.format("https://i.bookapp.example/guard/create/book/%1$s/%2$s.json", bookId, packageId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("version", String.valueOf(1));
		params.put("coins", String.valueOf(coins));
		params.put("silver_coins", String.valueOf(silver_coins));
		// The timestamp, random and sign values come from the caller and are passed through
		// unchanged; nothing here computes or checks them.
		params.put("timestamp", String.valueOf(timestamp));
		params.put("random", random);
		params.put("sign", sign);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// Only the status check is made; no response body is parsed into a bean.
		isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 放弃/不放弃守护
	 * @param bookId
	 * @param isQuit
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean quitGuard(String bookId, boolean isQuit) throws ErrorMsgException {
		String action = String.format("https://i.bookapp.example/guard/book/quit/%1$s.json", bookId);
		HashMap<String, String> params = new HashMap<String, String>();
		// The flag is sent as the string 1 to quit or 0 to keep guarding, so isQuit false sends
		// quit=0.
		params.put("quit", "" + (isQuit ? 1 : 0));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// Unlike purchaseGuardPackage, the status result is returned to the caller.
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 获取守护更新通知，已检查过时返回null
	 * @return
	 * @throws ErrorMsgException
	 */
	public GuardUpdateNotice checkGuardNotice() throws ErrorMsgException {
		// When CheckGuardNoticeUtil reports the notice as already checked, no request is made and
		// null is returned, so callers must handle null.
		if (CheckGuardNoticeUtil.isChecked()) {
			return null;
		}
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("https://i.bookapp.example/guard/book/notification.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<GuardUpdateNotice>() {
			@Override
			public GuardUpdateNotice parseJson(JSONObject data)
					throws ErrorMsgException {
				// Maps the whole data object with a default Gson, so the bean's own field mapping
				// decides which JSON keys are read.
				return new Gson().fromJson(data.toString(), GuardUpdateNotice.class);
			}
		});
	}
	
	/**
	 * 获取指定书的守护套餐信息
	 * @param bookId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<GuardedMessageInfo> getMessageInfoPagination(long bookId, int offset, int count) throws ErrorMsgException{
		String action = String.format("https://i.bookapp.example/book/guard/package/list/%1$s.json", bookId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<GuardedMessageInfo>>() {

			@Override
			public Pagination<GuardedMessageInfo> parseJson(JSONObject data)
					throws ErrorMsgException {
				Pagination<GuardedMessageInfo> pagination = new Pagination<GuardedMessageInfo>();
				try {
					// Paging metadata comes from the response's has_more, offset and count keys,
					// not from the values that were requested.
					pagination.setHasMore(JSONUtil.getBoolean(data, "has_more"));
					pagination.setOffset(JSONUtil.getInt(data, "offset"));
					pagination.setCount(JSONUtil.getInt(data, "count"));
					ArrayList<GuardedMessageInfo> list = new ArrayList<GuardedMessageInfo>();
					JSONArray itemArray = data.getJSONArray("packages");
					if (itemArray != null) {
						// Packages are parsed in array order, so the dataset keeps the server's
						// ordering; an empty array yields an empty list, not null.
						for (int i = 0; i < itemArray.length(); i++) {
							GuardedMessageInfo guardedMessageInfo = GuardJsonParse.parseGuardedMessageInfo(itemArray.getJSONObject(i));
							list.add(guardedMessageInfo);
						}
					}
					pagination.setDataset(list);
					return pagination;
				} catch (JSONException e) {
					// Any org.json failure in this block, such as a missing packages key, is
					// rethrown as ErrorMsgException with a fixed message and the original
					// exception is dropped.
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
			
		});
	}
}
