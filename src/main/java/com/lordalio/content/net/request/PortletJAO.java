/*
 * Loads home-page recommendation content and related book lists. Each public method builds a
 * ServerRequestWrapper with platform, version, gender or paging parameters and parses the response
 * with Gson. One lazily created instance is shared through getInstance. INDEX_VERSION is read by
 * both getPortletData overloads and by getForceAD, and it also names the cache entry written after
 * the channel home page loads, so the request version and the cache key change together. Sections
 * that hold book rank lists route List<BaseRankElement> through RankElementsDeserializer, and the
 * module list parses each element with PortletDataDeserializer.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.customhistory.CustomHistoryData;
import com.lordalio.content.bean.oldportlet.PortletDataSet;
import com.lordalio.content.bean.oldportlet.RefreshableSection;
import com.lordalio.content.bean.portlet.AllFunctionBean;
import com.lordalio.content.bean.portlet.BaseModuleBean;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.content.bean.rank.BaseRankElement;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.deserializer.PortletDataDeserializer;
import com.lordalio.content.net.deserializer.RankElementsDeserializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortletJAO extends NetworkBaseJAO {
	/**
	 * The constructor is private, so instances come from getInstance, which builds one while this
	 * field is null.
	 */
	public static PortletJAO instance = null;

	/**
	 * Public and non-final. Changing it alters the version sent by the index and ad requests and
	 * the cache key of the channel home page.
	 */
	public static String INDEX_VERSION = "6";
	/**
	 * Sent only by getAllFunction.
	 */
	public static String ALL_FUNCTION_VERSION = "5";
	
	private PortletJAO() {
	}
	
	public static PortletJAO getInstance() {
		if (instance == null) {
			instance = new PortletJAO();
		}
		return instance;
	}
	
	/**
	 * 获取书架数据
	 * @param ids
	 * @return
	 * @throws ErrorMsgException
	 */
	public PortletDataSet getPortletData(String ids) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("version", INDEX_VERSION);
		// ids is sent exactly as the caller formatted it.
		params.put("subscribed_tag_ids", ids);
		request.setParams(params);
		request.setAction("http://i.lordalio.com/recommend/index.json");
		
		return simpleJsonRequest(request, new SimpleJsonParse<PortletDataSet>() {
			@Override
			public PortletDataSet parseJson(JSONObject data)
					throws ErrorMsgException {
				GsonBuilder gsonb = new GsonBuilder();
				// Every List<BaseRankElement> field inside the data set is built by
				// RankElementsDeserializer with the "book" argument instead of Gson's default
				// reflection.
				gsonb.registerTypeAdapter(
						new TypeToken<List<BaseRankElement>>(){}.getType(), new RankElementsDeserializer("book"));
				gsonb.serializeNulls();//序列化时输出null字段
				Gson gson = gsonb.create();
				return gson.fromJson(data.toString(), PortletDataSet.class);
			}
		});
	}
	
	/**
	 * 获取推荐的书籍
	 * @param book_ids 书籍id，以逗号分隔。
	 */
	public List<BookBaseRankElement> getRecommendBookInfo(String book_ids) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_ids", book_ids);
		request.setParams(params);
		request.setAction("http://i.lordalio.com/recommend/books/info.json");
		
		return simpleJsonRequest(request, new SimpleJsonParse<List<BookBaseRankElement>>() {
			@Override
			public List<BookBaseRankElement> parseJson(JSONObject data) throws ErrorMsgException {
				Gson gson = new Gson();
				// Only the books array is parsed. optString yields an empty string when the key is
				// missing.
				return gson.fromJson(data.optString("books"), new TypeToken<List<BookBaseRankElement>>(){}.getType());
			}
		});
	}

	/**
	 * 最新上架随机换一批的请求
	 * @param target 请求路径
	 * @return
	 */
	public RefreshableSection randomNewBooks(String target) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		// target is appended straight to the host string, so it must start with its own '/'.
		request.setAction("http://i.lordalio.com" + target);
		return simpleJsonRequest(request, new SimpleJsonParse<RefreshableSection>() {
			@Override
			public RefreshableSection parseJson(JSONObject data) throws ErrorMsgException {
				GsonBuilder gsonb = new GsonBuilder();
				gsonb.registerTypeAdapter(
						new TypeToken<List<BaseRankElement>>(){}.getType(), new RankElementsDeserializer("book"));
				gsonb.serializeNulls();//序列化时输出null字段
				Gson gson = gsonb.create();
				return gson.fromJson(data.toString(), RefreshableSection.class);
			}
		});
	}

	/**
	 * 获取多个分发渠道的首页数据
	 * @return
	 */
	public List<BaseModuleBean> getPortletData(int channel) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("version", INDEX_VERSION);
		// The package name is sent as layout_unique_key. The channel is sent as a decimal string,
		// so 3 becomes "3".
		params.put("layout_unique_key", BaseApp.instance.getPackageName());
		params.put("channel", channel + "");
		String sex = TangYuanSharedPrefUtils.getInstance().getSex();
		// An empty stored sex is replaced by "secret", so an empty gender string is never sent.
		// Any other value passes through unchanged.
		if ("".equals(sex)) {
			sex = "secret";
		}
		params.put("gender", sex);
		request.setParams(params);
		request.setAction("http://i.lordalio.com/app/recommend/index.json");

		// result and array are filled inside the callback that arrayJsonRequest calls with each
		// element's object. They are final so the anonymous class can capture them.
		final List<BaseModuleBean> result = new ArrayList<BaseModuleBean>();
		final JSONArray array = new JSONArray();
		arrayJsonRequest(request, new SimpleJsonParse<BaseModuleBean>() {

			@Override
			public BaseModuleBean parseJson(JSONObject data) throws ErrorMsgException {
				// The raw object is stored before parsing, so the cache keeps every element even
				// when Gson returns null and the item is left out of result.
				array.put(data);
				GsonBuilder gsonBuilder = new GsonBuilder();
				// A new Gson is built for each element, and BaseModuleBean is resolved through
				// PortletDataDeserializer.
				gsonBuilder.registerTypeAdapter(new TypeToken<BaseModuleBean>(){}.getType(), new PortletDataDeserializer());
				gsonBuilder.serializeNulls();
				Gson gson = gsonBuilder.create();
				BaseModuleBean item = gson.fromJson(data.toString(), BaseModuleBean.class);
				if (item != null) {
					result.add(item);
				}
				return item;
			}
		});

		// Runs only after arrayJsonRequest returns normally; if it throws, nothing is cached. With
		// INDEX_VERSION "6", the raw array is stored under NewPortletFragment_6.
		BaseApp.getApp().setUrlCache(array.toString(), "NewPortletFragment_" + INDEX_VERSION);
		return result;
	}
		
	/**
	 * 获取兴趣发现的书籍数据
	 * @param api 接口API
	 * @param tags 订阅的标签id
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<BookBaseRankElement> getInterestBooks(String api, String tags, int offset, int count) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("subscribed_tag_ids", tags);
		params.put("offset", offset + "");
		params.put("count", count + "");
		request.setParams(params);
		// Unlike the other calls, GET is set explicitly and the action is the caller's full api
		// string.
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		request.setAction(api);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<BookBaseRankElement>>() {
			@Override
			public Pagination<BookBaseRankElement> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<BookBaseRankElement> result = new Pagination<BookBaseRankElement>();
				// optInt and optBoolean give 0 and false for missing keys, so a sparse reply reads
				// as offset 0, count 0 and no more pages.
				result.setOffset(data.optInt("offset"));
				result.setCount(data.optInt("count"));
				result.setHasMore(data.optBoolean("has_more"));
				Gson gson = new Gson();
				List<BookBaseRankElement> list = gson.fromJson(data.optString("books"), new TypeToken<List<BookBaseRankElement>>(){}.getType());
				result.setDataset(list);
				return result;
			}
		});
	}
		
	/**
	 * 取消喜欢书籍
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public Boolean unLikeBook(String bookId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", bookId);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		request.setAction("http://i.lordalio.com/recommend/dislike/book.json");
		
		return simpleJsonRequest(request, new SimpleJsonParse<Boolean>() {
			@Override
			public Boolean parseJson(JSONObject data) throws ErrorMsgException {
				// The parser ignores the data and always answers true, so the outcome depends only
				// on the request reaching this callback.
				return true;
			}
		});
	}

	/**
	 * 获取自定义换一批的内容
	 * @param customId
	 * @param offset
	 * @param count
	 * @return
	 */
	public CustomHistoryData getCustomHistory(String customId, int offset, int count) throws ErrorMsgException {
		// customId fills the path, and offset and count go as params in decimal string form.
		String actionUrl = String.format("http://i.lordalio.com/app/customcolumn/%1$s/list.json", customId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(actionUrl);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<CustomHistoryData>() {
			@Override
			public CustomHistoryData parseJson(JSONObject data) throws ErrorMsgException {
				return new Gson().fromJson(data.toString(), CustomHistoryData.class);
			}
		});
	}

	/**
	 * 获取全部栏目
	 * @return
	 * @throws ErrorMsgException
	 */
	public AllFunctionBean getAllFunction() throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("version", ALL_FUNCTION_VERSION);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.lordalio.com/app/recommend/navigation/all.json");
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<AllFunctionBean>() {
			@Override
			public AllFunctionBean parseJson(JSONObject data) throws ErrorMsgException {
				return new Gson().fromJson(data.toString(), AllFunctionBean.class);
			}
		});
	}

	/**
	 * 获取强制广告数据
	 * @return
	 * @throws ErrorMsgException
	 */
	public ImageLink getForceAD() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("version", INDEX_VERSION);
		params.put("layout_unique_key", BaseApp.instance.getPackageName());

		String sex = TangYuanSharedPrefUtils.getInstance().getSex();
		if ("".equals(sex)) {
			sex = "secret";
		}
		params.put("gender", sex);
		request.setParams(params);
		request.setAction("http://i.lordalio.com/app/recommend/ad.json");

		return simpleJsonRequest(request, new SimpleJsonParse<ImageLink>() {

			@Override
			public ImageLink parseJson(JSONObject data) throws ErrorMsgException {

				// A null data object yields a null ImageLink instead of an exception.
				return data != null ? new Gson().fromJson(data.toString(), ImageLink.class) : null;
			}
		});
	}

}
