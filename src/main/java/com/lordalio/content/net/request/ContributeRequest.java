/*
 * Wraps the server's contribution calls. Each public method fills a ServerRequestWrapper with an
 * address, optional string parameters and sometimes POST. It then hands the wrapper to
 * requestSuccess, requestListWith or requestObject from ApiRequestBase. The list and object calls
 * pass an anonymous mapper whose parse method turns the JSON it receives into beans with Gson, and
 * two of them register a PaginationDeserializer for a Pagination type first. Mappers return null
 * when handed null, and some also return null when parsing fails. Apart from the lazily created
 * single instance the class keeps no state, so its calls need no particular order.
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
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.PaginationDeserializer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投稿相关功能接口
 */
public class ContributeRequest extends ApiRequestBase {

	/**
	 * Single shared instance, created by the first getInstance call and held in this static field
	 * from then on.
	 */
	private static ContributeRequest instance;

	private ContributeRequest() { }
	
	public static ContributeRequest getInstance(){
		// The field is checked once without the lock and again under the class lock, so only the
		// first callers ever synchronize and later calls return the stored instance directly.
		if(instance == null){
			synchronized (ContributeRequest.class) {
				if(instance == null){
					instance = new ContributeRequest();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 检测书籍是否已经存在
	 * @param bookName
	 * @throws ErrorMsgException
	 */
	public void checkContributed(String bookName) throws ErrorMsgException{
		// The book name is sent under the book_id key. Nothing is returned, so the boolean from
		// requestSuccess is dropped and the caller learns of problems only through an
		// ErrorMsgException it throws.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("book_id", bookName);

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction("https://i.readerapp.example/app/contribute/existing.json");
		wrapper.setParams(params);
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		requestSuccess(wrapper);
	}
	
	/**
	 * 获得分类列表
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<Category> getCategories() throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction("http://m.readerapp.example/app/recommend/tag/index.json?gender=girl");

		// When StringUtil.isBlank reports the stored preference blank, secret is sent instead;
		// otherwise the stored value is sent unchanged.
		String gender = AppPrefs.getInstance().getSexPreference();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gender", StringUtil.isBlank(gender)?"secret":gender);
		wrapper.setParams(params);

		return requestListWith(wrapper, new JsonArrayMapper<Category>() {
			@Override
			public List<Category> parseList(JSONArray jsonArray) throws ErrorMsgException {
				// A null array gives null rather than an empty list, so callers must check for
				// null before iterating.
				if (jsonArray != null) { 
					return new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Category>>() {}.getType());
				}
	            return null;
			}
		});
	}
	
	

	/**
	 * 获取投稿信息
	 * 
	 * @return
	 * @throws ErrorMsgException
	 */
	public Contribute getContribute() throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction("https://i.readerapp.example/app/contribute/index.json");

		return requestObject(wrapper, new DataMapper<Contribute>() {
			@Override
			public Contribute parse(JSONObject data) throws ErrorMsgException {
				if (data != null) {
					try {
						GsonBuilder builder = new GsonBuilder();
						// The deserializer is registered for the exact type
						// Pagination<ContributeBook> and built with ContributeBook.class and the
						// key books, so Gson routes any field of that type met while reading
						// Contribute through it; all other fields use Gson's default reflection.
						builder.serializeNulls().registerTypeAdapter(
								new TypeToken<Pagination<ContributeBook>>() {
								}.getType(), new PaginationDeserializer(ContributeBook.class, "books"));
						return builder.create().fromJson(data.toString(), Contribute.class);
					} catch (JsonSyntaxException e) {
						// A malformed payload is only printed here; control then falls through to
						// return null, so the caller receives null instead of an exception.
						e.printStackTrace();
					}
				}
				return null;
			}
		});
	}
	
	
	/**
	 * 获得已发布的投稿书信息
	 * 
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public MyPublishedBookPagination getMyPublishedBooks(int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction("https://i.readerapp.example/app/contribute/mybooks.json");
		wrapper.setParams(params);

		return requestObject(wrapper, new DataMapper<MyPublishedBookPagination>() {
			@Override
			public MyPublishedBookPagination parse(JSONObject resultObj) throws ErrorMsgException {
				if (resultObj != null) {
					// Unlike getContribute, no JsonSyntaxException is caught here, so a malformed
					// payload reaches the caller as that unchecked exception rather than as null.
					GsonBuilder builder = new GsonBuilder();
					builder.serializeNulls();
					
					return builder.create().fromJson(resultObj.toString(),
							MyPublishedBookPagination.class);
				} 
				return null;
			}
		});
	}
	
	
	/**
	 * 获得投稿要求的规则
	 * 
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<ContributeRule> getContributeRules() throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction("https://i.readerapp.example/app/contribute/rule.json");
		return requestObject(wrapper,new DataMapper<List<ContributeRule>>() {
					@Override
					public List<ContributeRule> parse(JSONObject dataObj)
							throws ErrorMsgException {
						try {
							// JSONObject.isNull is true both for a missing rules key and for an
							// explicit JSON null, and either case gives a null result.
							if (dataObj != null && !dataObj.isNull("rules")) {
								JSONArray rules = dataObj.getJSONArray("rules");
								GsonBuilder builder = new GsonBuilder();
								builder.serializeNulls();
								return builder.create().fromJson(
										rules.toString(),
										new TypeToken<List<ContributeRule>>() {
										}.getType());
							}
						} catch (JSONException e) {
							// A JSONException, for example when rules holds a string instead of an
							// array, is printed and the mapper falls through to return null.
							e.printStackTrace();
						}
						return null;
					}
				});
	}
	
	/**
	 * 获取投稿已审核通过的书籍
	 * @param date
	 * @param offset
	 * @param count
	 * @return Pagination<ReviewPassedBook>
	 * @throws ErrorMsgException
	 */
	public Pagination<ReviewPassedBook> getPassedBooks(String date, int offset, int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		// The date string is forwarded as given; no format or null check happens here.
		params.put("date", date);
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction("https://i.readerapp.example/app/contribute/booklist.json");
		wrapper.setParams(params);

		return requestObject(wrapper, new DataMapper<Pagination<ReviewPassedBook>>() {
			@Override
			public Pagination<ReviewPassedBook> parse(JSONObject data) throws ErrorMsgException {
				if (data != null) {
					try {
						GsonBuilder builder = new GsonBuilder();
						// The same Pagination<ReviewPassedBook> type is both registered and
						// requested, so the whole data object goes through the
						// PaginationDeserializer built with ReviewPassedBook.class and the key
						// books, not just a field inside it.
						builder.serializeNulls().registerTypeAdapter(
								new TypeToken<Pagination<ReviewPassedBook>>() {}.getType(),
								new PaginationDeserializer(ReviewPassedBook.class, "books"));
						return builder.create().fromJson(data.toString(), 
								new TypeToken<Pagination<ReviewPassedBook>>() {}.getType());
					} catch (JsonSyntaxException e) {
						// As in getContribute, a syntax error is printed and turns into a null
						// result.
						e.printStackTrace();
					}
				}
				return null;
			}
		});
	}
	
	
}
