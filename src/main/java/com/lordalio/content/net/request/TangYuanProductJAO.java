/*
 * Requests the publishing-related book listings with GET. Each endpoint comes from a format
 * template in TangYuanAPI, with offset, count or a book ID substituted into the URL instead of
 * being sent as parameters. Most list parsers read paging fields strictly and skip entries for
 * which the parser returns null. getEssenceBooks instead uses opt* reads with defaults and always
 * yields a list, even an empty one, when a response is present. Every call runs through the
 * inherited simpleJsonRequest on one lazily created shared instance.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.hotauthor.HotAuthorWriteGuide;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.bean.product.ProductList;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BookJsonParser;
import com.lordalio.content.net.parser.ProductJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TangYuanProductJAO extends NetworkBaseJAO {
	private static TangYuanProductJAO instance;
	
	private TangYuanProductJAO() { }
	
	public static TangYuanProductJAO getInstance() {
		if (instance == null) {
			instance = new TangYuanProductJAO();
		}
		return instance;
	}
	
	// 楼盘列表。
	public ProductList getProductList() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.PRODUCT_LIST);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);

		return simpleJsonRequest(request, new SimpleJsonParse<ProductList>() {
			@Override
			public ProductList parseJson(JSONObject data) throws ErrorMsgException {
				return ProductJsonParser.parseProductlist(data);
			}
		});
	}
	
	// 楼盘潜力好书。
	public Pagination<ReadBook> getPotentialPublishBooks(int offset, int count) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// offset and count are ints here, so the template's placeholders must accept integers in
		// that order.
		request.setAction(String.format(TangYuanAPI.PRODUCT_QIANLI, offset, count));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<ReadBook>>() {

			@Override
			public Pagination<ReadBook> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<ReadBook> result = new Pagination<ReadBook>();
				try {
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					result.setHasMore(data.getBoolean("has_more"));
					JSONArray bookArray = data.getJSONArray("books");
					if (bookArray != null) {
						List<ReadBook> bookList = new ArrayList<ReadBook>();
						for (int i = 0; i < bookArray.length(); i++) {
							JSONObject obj = bookArray.getJSONObject(i);
							ReadBook book = BookJsonParser.parseBasicBook(obj);
							// Entries that parseBasicBook returns as null are left out, so the
							// dataset can be shorter than the books array.
							if (book != null) {
								bookList.add(book);
							}
						}
						result.setDataset(bookList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON解析出错");
				}
				return result;
			}
		});
	}
	
	// 楼盘精选好书。
	public Pagination<ProductBook> getRefinedPublishBooks(int offset, int count) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.PRODUCTBOOK_LIST, offset, count));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<ProductBook>>() {

			@Override
			public Pagination<ProductBook> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<ProductBook> result = new Pagination<ProductBook>();
				try {
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					result.setHasMore(data.getBoolean("has_more"));
					// The dataset is set only when publication_published is present and not JSON
					// null. Otherwise the Pagination keeps whatever dataset it starts with.
					if (!data.isNull("publication_published")) {
						List<ProductBook> bookList = new ArrayList<ProductBook>();
						JSONArray bookArray = data.getJSONArray("publication_published");
						for (int i = 0; i < bookArray.length(); i++) {
							JSONObject obj = bookArray.getJSONObject(i);
							ProductBook book = ProductJsonParser.parseProductBook(obj);
							if (book != null) {
								bookList.add(book);
							}
						}
						result.setDataset(bookList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON解析出错");
				}
				return result;
			}
		});
	}
	
	// 阿看 -- 大神计划。
	public Pagination<HotAuthorWriteGuide> getAikanBooks(int offset, int count) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.PRODUCT_IKAN, offset, count));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<HotAuthorWriteGuide>>() {

			@Override
			public Pagination<HotAuthorWriteGuide> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<HotAuthorWriteGuide> result = new Pagination<HotAuthorWriteGuide>();
				try {
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					result.setHasMore(data.getBoolean("has_more"));
					// publication_aikan is optional in the same way. Each element is mapped to a
					// HotAuthorWriteGuide, and null results are skipped.
					if (!data.isNull("publication_aikan")) {
						List<HotAuthorWriteGuide> bookList = new ArrayList<HotAuthorWriteGuide>();
						JSONArray bookArray = data.getJSONArray("publication_aikan");
						for (int i = 0; i < bookArray.length(); i++) {
							JSONObject obj = bookArray.getJSONObject(i);
							HotAuthorWriteGuide guide = ProductJsonParser.parseHotAuthorWriteGuide(obj);
							if (guide != null) {
								bookList.add(guide);
							}
						}
						result.setDataset(bookList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON解析出错");
				}
				return result;
			}
		});
	}
	
	// 单本出版图书详情。
	public ProductBook getProductBook(String bookId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// bookId is inserted into the URL template as given. The entire response object is the
		// book, with no wrapper key.
		request.setAction(String.format(TangYuanAPI.PRODUCT_BOOKINFO, bookId));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return simpleJsonRequest(request, new SimpleJsonParse<ProductBook>() {

			@Override
			public ProductBook parseJson(JSONObject data) throws ErrorMsgException {
				return ProductJsonParser.parseProductBook(data);
			}
		});
	}
	
	/**
	 * 精华书籍推荐列表
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<ProductBook> getEssenceBooks(int offset, int count) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The numbers are converted to strings first, so the template's placeholders receive
		// String arguments. For example, offset 20 and count 10 are passed as "20" and "10".
		request.setAction(String.format(TangYuanAPI.ESSENCE_BOOK_LIST, offset +"", count+""));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<ProductBook>>() {
			
			@Override
			public Pagination<ProductBook> parseJson(JSONObject data) throws ErrorMsgException {
				// When the response data is null, the method returns null instead of an empty
				// page, and callers must handle that.
				Pagination<ProductBook> result = null;
				if(data !=null){
					result = new Pagination<ProductBook>();
					// opt* reads let missing fields default: count and offset become 0 and
					// has_more becomes false, rather than raising a parse error.
					result.setCount(data.optInt("count"));
					result.setOffset(data.optInt("offset"));
					result.setHasMore(data.optBoolean("has_more"));
					JSONArray jsonArray = data.optJSONArray("essence_books");
					//无数据时返回空列表而非null
					ArrayList<ProductBook> productBooks = new ArrayList<ProductBook>();
					// A missing or empty essence_books array leaves productBooks empty. Elements
					// are added without a null check, so the list length matches the array length.
					if(jsonArray !=null && jsonArray.length()!=0){
						for (int i = 0; i < jsonArray.length(); i++) {
							productBooks.add(ProductJsonParser.parseProductBook(jsonArray.optJSONObject(i)));
						}
					}
					result.setDataset(productBooks);
				}
				return result;
			}
		});
		
	}
}
