/*
 * Wraps the server's guard calls: reading a user's guarded books, preparing and creating a guard
 * on a book, quitting it, fetching the rule update notice and listing a book's guard messages.
 * Each method formats ids into the request address with String.format and puts offsets, counts and
 * flags into a string map. It then passes a ServerRequestWrapper to requestObject or
 * requestSuccess from ApiRequestBase. Parsing goes to GuardJsonParser for most objects and to
 * plain Gson for the notice, and the message list is assembled by hand. Apart from the lazily
 * created single instance there is no state. The only gate is the daily check in getUpdateNotice,
 * which can skip the request entirely.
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
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.GuardJsonParser;
import com.lordalio.content.util.DailyRecordUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 守护相关接口
 */
public class GuardRequest extends ApiRequestBase {

	/**
	 * Single shared instance, created by the first getInstance call.
	 */
	private static GuardRequest instance;

	private GuardRequest() { }
	
	public static GuardRequest getInstance(){
		// Checked once without the lock and again under the class lock, so only the first callers
		// synchronize.
		if(instance == null){
			synchronized (GuardRequest.class) {
				if(instance == null){
					instance = new GuardRequest();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取用户守护的图书
	 * @param userId
	 * @param offset
	 * @param count
	 * @return GuardBookToday
	 * @throws ErrorMsgException
	 */
	public GuardBookToday getBookToday(String userId, int offset, int count) throws ErrorMsgException {
		// The userId text is inserted into the path by %1$s, so a null userId becomes the literal
		// text null in the address.
		String url = String.format("https://i.readerapp.example/guard/book/today/%1$s/user.json", userId);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(url);
		wrapper.setParams(params);

		return requestObject(wrapper, new DataMapper<GuardBookToday>() {
			@Override
			public GuardBookToday parse(JSONObject data) throws ErrorMsgException {
				// All field extraction is delegated to GuardJsonParser, and whatever it returns is
				// passed straight back to the caller.
				return GuardJsonParser.parseGuardBookToday(data);
			}
		});
	}
	
	/**
	 * 准备守护
	 * @param bookId
	 * @return PrepareBecomeGuard
	 * @throws ErrorMsgException
	 */
	public PrepareBecomeGuard getPrepareBecomeGuard(String bookId) throws ErrorMsgException {
		String url = String.format("https://i.readerapp.example/guard/prepare/book/%1$s.json", bookId);

		HashMap<String, String> params = new HashMap<String, String>();
		// The version parameter sent here is always 1.
		params.put("version", String.valueOf(1));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setParams(params);
		wrapper.setAction(url);

		return requestObject(wrapper, new DataMapper<PrepareBecomeGuard>() {
			@Override
			public PrepareBecomeGuard parse(JSONObject data) throws ErrorMsgException {
				return GuardJsonParser.parsePrepareBecomeGuard(data);
			}
		});
	}
	
	
	/**
	 * 创建守护图书
	 * @param bookId
	 * @param version
	 * @param coins 金币数
	 * @param silverCoins 银币数
	 * @param timestamp
	 * @param random
	 * @param sign
	 * @throws ErrorMsgException
	 */
	public void createGuardBook(String bookId, int version, int coins, int silverCoins, long timestamp,
			String random, String sign) throws ErrorMsgException {
		// bookId fills %1$s and version fills %2$s, so version 3 makes the path end with 3.json.
		String url = String.format("https://i.readerapp.example/guard/create/book/%1$s/%2$s.json", bookId, version);

		HashMap<String, String> params = new HashMap<String, String>();
		// The body carries a fixed version of 1 and the coin amounts, plus timestamp, random and
		// sign exactly as the caller supplied them; this method computes none of them, so any
		// signing must happen before the call.
		params.put("version", String.valueOf(1));
		params.put("coins", String.valueOf(coins));
		params.put("silver_coins", String.valueOf(silverCoins));
		params.put("timestamp", String.valueOf(timestamp));
		params.put("random", random);
		params.put("sign", sign);

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(url);
		wrapper.setParams(params);
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		// The boolean from requestSuccess is discarded here, whereas quitGuard returns it.
		requestSuccess(wrapper);
	}
	
	
	/**
	 * 退出守护
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException 
	 */
	public boolean quitGuard(String bookId, boolean quit) throws ErrorMsgException{
		String url = String.format("https://i.readerapp.example/guard/book/quit/%1$s.json", bookId);

		HashMap<String, String> params = new HashMap<String, String>();
		// The flag is encoded as 1 for true and 0 for false, so quit=false sends quit=0.
		params.put("quit", ""+(quit?1:0));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(url);
		wrapper.setParams(params);
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		return requestSuccess(wrapper);
	}
	
	/**
	 * 获取守护规则更新信息
	 * @return
	 * @throws ErrorMsgException
	 */
	public GuardUpdateNotice getUpdateNotice() throws ErrorMsgException{
		// When DailyRecordUtil.isAlreadyShownToday reports true, null is returned before any
		// request is built; this method only reads that record and does not update it.
		if(DailyRecordUtil.isAlreadyShownToday()) {
			return null;
		}
		
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction("https://i.readerapp.example/guard/book/notification.json");
		// GET is set explicitly for this call.
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return this.requestObject(wrapper, new DataMapper<GuardUpdateNotice>() {

			@Override
			public GuardUpdateNotice parse(JSONObject data) throws ErrorMsgException {
				// Gson maps the data object onto GuardUpdateNotice field by field, using default
				// settings.
				Gson gson = new Gson();				
				return gson.fromJson(data.toString(), GuardUpdateNotice.class);
			}
		});
	}
	
	
	/**
	 * 获取图书发布的守护信封
	 * @return Pagination<GuardedMessageInfo>
	 */
	public Pagination<GuardedMessageInfo> getGuardedMessages(long bookId, int offset, int count) throws ErrorMsgException {
		// bookId is a long, so %1$s writes its decimal digits; 42 makes the path end with 42.json.
		String url = String.format("https://i.readerapp.example/book/guard/package/list/%1$s.json", bookId);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(url);
		wrapper.setParams(params);

		return requestObject(wrapper, new DataMapper<Pagination<GuardedMessageInfo>>() {
			@Override
			public Pagination<GuardedMessageInfo> parse(JSONObject data) throws ErrorMsgException {
				// The page is built by hand: has_more, offset and count are read through the
				// JSONUtil helpers, and the packages array through org.json.
				Pagination<GuardedMessageInfo> pagination = new Pagination<GuardedMessageInfo>();
				try {
					pagination.setHasMore(JSONUtil.getBoolean(data, "has_more"));
					pagination.setOffset(JSONUtil.getInt(data, "offset"));
					pagination.setCount(JSONUtil.getInt(data, "count"));
					List<GuardedMessageInfo> list = new ArrayList<GuardedMessageInfo>();
					// getJSONArray throws when packages is missing or is not an array, and the
					// catch below turns that into ErrorMsgException, so a page without packages
					// fails as a whole.
					JSONArray jsonArray = data.getJSONArray("packages");
					if(jsonArray != null) {
						for (int i=0; i<jsonArray.length(); i++){
							// Each entry is added exactly as GuardJsonParser returns it, with no
							// null filter, and server order is kept.
							list.add(GuardJsonParser.parseGuardedMessageInfo(jsonArray.getJSONObject(i)));
						}
					}
					pagination.setDataset(list);
				} catch (JSONException e1) {
					// The JSONException cause is not kept; only this generic message reaches the
					// caller.
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				return pagination;
			}
		});
	}
}
