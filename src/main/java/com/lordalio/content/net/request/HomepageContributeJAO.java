/*
 * Builds the requests behind the contribution page and its related lists. Each method prepares a
 * ServerRequestWrapper and passes it to the inherited simpleJsonRequest or dataArrayJsonRequest
 * with an anonymous parser. The parsers turn JSON into beans with Gson and register
 * PaginationDeserializer wherever a Pagination of books must be read. Each parser returns null
 * when handed a null payload, and two also return null after a Gson syntax error. In those cases
 * callers get null rather than an exception. Only commitContribute sets POST.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.content.bean.homepageContribute.Contribute;
import com.lordalio.content.bean.homepageContribute.ContributeBook;
import com.lordalio.content.bean.homepageContribute.ContributeRule;
import com.lordalio.content.bean.homepageContribute.MyPublishedBookPagination;
import com.lordalio.content.bean.homepageContribute.ReviewPassedBook;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.PaginationDeserializer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页投稿相关数据请求处理类
 * */
public class HomepageContributeJAO extends NetworkBaseJAO {
	
	/**
	 * Single shared instance created lazily by getInstance; the private constructor blocks other
	 * construction.
	 */
	private static HomepageContributeJAO instance;
	
	
	private HomepageContributeJAO() {
		
	}
	
	public static HomepageContributeJAO getInstance() {
		if (instance == null) {
			// The lock is taken only while the instance is still null, and the inner check keeps
			// two racing threads from both constructing it.
			synchronized (HomepageContributeJAO.class) {
				if (instance == null) {
					instance = new HomepageContributeJAO();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 首页投稿页加载数据
	 * @return
	 * @throws ErrorMsgException
	 */
	public Contribute loadContributeData() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.bookapp.example/app/contribute/index.json");
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Contribute>() {

			@Override
			public Contribute parseJson(JSONObject data)
					throws ErrorMsgException {
				if (data != null) {
					try {
						GsonBuilder gsonBuilder = new GsonBuilder();
						// The adapter is registered for the exact type Pagination<ContributeBook>,
						// so any Contribute field of that type is read through
						// PaginationDeserializer, given ContributeBook and the books key.
						gsonBuilder.serializeNulls().registerTypeAdapter(
								new TypeToken<Pagination<ContributeBook>>() {
								}.getType(),
								new PaginationDeserializer(
										ContributeBook.class, "books"));
						Gson gson = gsonBuilder.create();
						return gson.fromJson(data.toString(), Contribute.class);
					} catch (JsonSyntaxException e) {

						// A malformed payload is only logged; control falls through to the null
						// return instead of raising ErrorMsgException.
						e.printStackTrace();
					} 
				}
				return null;
			}
			
		});
	}
	
	
	/**
	 * 填写书籍id，申报投稿
	 * @param bookId
	 * @throws ErrorMsgException
	 */
	public void commitContribute(String bookId) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
        // The book id goes in the form body as book_id, not in the path.
        params.put("book_id", bookId);
        
        ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
        requestWrapper.setAction("http://i.bookapp.example/app/contribute/existing.json");
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		// The status result is discarded, so the caller learns only whether the call completes
		// without an exception.
		isServerResponseOK(requestWrapper);
	}
	

	/**
	 * 获取我的投稿页数据
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public MyPublishedBookPagination getContributeBook(int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(count));
        
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.bookapp.example/app/contribute/mybooks.json");
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<MyPublishedBookPagination>() {

			@Override
			public MyPublishedBookPagination parseJson(JSONObject data)
					throws ErrorMsgException {
				if (data != null) {
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.serializeNulls();
					Gson gson = gsonBuilder.create();
					// No custom adapter is registered, so Gson's default field mapping fills the
					// bean; a JsonSyntaxException here is not caught in this parser and propagates
					// as an unchecked exception.
					return gson.fromJson(data.toString(), MyPublishedBookPagination.class);
				}
				return null;
			}
			
		});
	}
	
	/**
	 * 获取投稿规则
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<ContributeRule> getContributeRules() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.bookapp.example/app/contribute/rule.json");
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<List<ContributeRule>>() {

			@Override
			public List<ContributeRule> parseJson(JSONObject data)
					throws ErrorMsgException {
				try {
					// A missing rules key and an explicit JSON null both skip parsing and reach
					// the null return, since isNull is true in either case.
					if (data != null && !data.isNull("rules")) {
						JSONArray rules = data.getJSONArray("rules");
						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.serializeNulls();
						Gson gson = gsonBuilder.create();
						// The TypeToken carries the generic element type so Gson builds
						// ContributeRule objects rather than untyped maps.
						return gson.fromJson(rules.toString(), new TypeToken<List<ContributeRule>>() {
						}.getType());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;		
			}
			
		});
		
	}
	
	/**
	 * 获取分类标签
	 * */
	public List<Category> loadCategoryTag() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://m.bookapp.example/app/recommend/tag/index.json?gender=girl");
		// The sex stored in shared preferences decides the gender parameter; an empty or blank
		// stored value becomes secret.
		String gender = TangYuanSharedPrefUtils.getInstance().getSex();
		HashMap<String, String> params = new HashMap<String, String>();
		if(StringUtil.isBlank(gender)){
			gender = "secret";
		}
		params.put("gender", gender);
		requestWrapper.setParams(params);
		
		// Uses the array-based helper, whose callback receives a JSONArray instead of an object; a
		// null array yields a null list, returned as-is.
		List<Category> categoryTags = dataArrayJsonRequest(requestWrapper, new DataAarrayParse<Category>() {

			@Override
			public List<Category> parseJson(JSONArray array)
					throws ErrorMsgException {
				if(array != null){
					Gson gson = new Gson();
					return gson.fromJson(array.toString(), new TypeToken<List<Category>>() {}.getType());	
				}
				return null;
			}
			
		});
		return categoryTags;
	}
	
	/**
	 * 获取审核通过的书籍列表
	 * */
	public Pagination<ReviewPassedBook> getReviewPassedBooks(String date,int offset,int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
        // The date string is passed through unformatted alongside the paging values.
        params.put("date", date);
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestService = new ServerRequestWrapper();
		requestService.setAction("http://i.bookapp.example/app/contribute/booklist.json");
		requestService.setParams(params);
		
		return simpleJsonRequest(requestService, new SimpleJsonParse<Pagination<ReviewPassedBook>>() {

			@Override
			public Pagination<ReviewPassedBook> parseJson(JSONObject data)
					throws ErrorMsgException {
				if (data != null) {
					try {
						GsonBuilder gsonBuilder = new GsonBuilder();
						// Same adapter setup as loadContributeData, but keyed to
						// Pagination<ReviewPassedBook>, so the top-level response itself goes
						// through PaginationDeserializer with the books key.
						gsonBuilder.serializeNulls().registerTypeAdapter(
								new TypeToken<Pagination<ReviewPassedBook>>() {
								}.getType(),
								new PaginationDeserializer(
										ReviewPassedBook.class, "books"));
						Gson gson = gsonBuilder.create();
						// The TypeToken here must match the registered type exactly, or Gson would
						// not select the custom adapter.
						return gson.fromJson(data.toString(), new TypeToken<Pagination<ReviewPassedBook>>(){}.getType());	
					} catch (JsonSyntaxException e) {

						e.printStackTrace();
					} 
				}
				// Reached for a null payload or after a logged syntax error.
				return null;
			}
			
		});
		
	}

	
}
