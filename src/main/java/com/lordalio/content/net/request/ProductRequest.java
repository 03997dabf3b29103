/*
 * Fetches marketing product data by GET: the product index, the details of one product, and paged
 * lists of upcoming, published and essence books and of hot-author writing guides. Each method
 * formats an ApiUrls template with its arguments, sets GET, and passes an anonymous mapper to the
 * inherited requestObject. Parsing of single items is left to ProductParser and BookParser. The
 * paged mappers share one shape: they fill a Pagination with offset, count, has_more and a dataset
 * built from a named array. They differ in how strictly they read fields and whether they drop
 * null items.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.hotauthor.HotAuthorWriteGuide;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.bean.product.ProductList;
import com.lordalio.content.json.ProductParser;
import com.lordalio.content.json.BookParser;
import com.lordalio.content.network.ApiRequestBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营销商品相关请求
 */
public class ProductRequest extends ApiRequestBase {

	private static ProductRequest instance;

	private ProductRequest() {

	}

	/**
	 * Creates the instance on the first call and reuses it afterwards.
	 */
	public static ProductRequest getInstance() {
		if (instance == null) {
			instance = new ProductRequest();
		}
		return instance;
	}

	/**
	 * 请求营销商品列表。
	 */
	public ProductList getProductList() throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(ApiUrls.publicationIndex);
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return requestObject(wrapper, new DataMapper<ProductList>(){
			@Override
			public ProductList parse(JSONObject jsonObject) throws ErrorMsgException {
				// All parsing is done by ProductParser.parseProductList, which receives the
				// response as it is.
				ProductList prodList = ProductParser.parseProductList(jsonObject);
				return prodList;
			}
		});
	}
	
	/**
	 * 分页获取即将发表书列表。
	 */
	public Pagination<ReadBook> getReadBookPage(int offset,int count) throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.comingPublishedList, offset, count));
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return requestObject(wrapper, new DataMapper<Pagination<ReadBook>>(){
			@Override
			public Pagination<ReadBook> parse(JSONObject jsonObject)
					throws ErrorMsgException {
				// The page fields use get accessors. A missing offset, count, has_more or books
				// key throws, prints its stack trace and is rethrown as ErrorMsgException.
				Pagination<ReadBook> pageBooks = new Pagination<ReadBook>();
				try {
					pageBooks.setOffset(jsonObject.getInt("offset"));
					pageBooks.setCount(jsonObject.getInt("count"));
					pageBooks.setHasMore(jsonObject.getBoolean("has_more"));
					JSONArray jsonArray = jsonObject.getJSONArray("books");
					if (jsonArray != null) {
						ReadBook bookInfo;
						List<ReadBook> dataList = new ArrayList<ReadBook>();
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							bookInfo = BookParser.parseReadBook(json);
							// Null results from parseReadBook are skipped, so the dataset can be
							// shorter than the array.
							if (bookInfo != null) {
								dataList.add(bookInfo);
							}
						}
						pageBooks.setDataset(dataList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON解析出错");
				}
				return pageBooks;
			}
		});
	}
	
	/**
	 * 请求发表书列表
	 */
	public Pagination<ProductBook> getPublishedProductPage(int offset, int count) throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.publishedList, offset, count));
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return requestObject(wrapper, new DataMapper<Pagination<ProductBook>>() {
			@Override
			public Pagination<ProductBook> parse(JSONObject jsonObject) throws ErrorMsgException {
				Pagination<ProductBook> pBooks = new Pagination<ProductBook>();
				try {
					pBooks.setOffset(jsonObject.getInt("offset"));
					pBooks.setCount(jsonObject.getInt("count"));
					pBooks.setHasMore(jsonObject.getBoolean("has_more"));
					// publication_published may be absent or null. In that case the page keeps its
					// offset, count and has_more, and no dataset is set.
					if (!jsonObject.isNull("publication_published")) {
						List<ProductBook> dataList = new ArrayList<ProductBook>();
						JSONArray jsonArray = jsonObject.getJSONArray("publication_published");
						ProductBook productBook;
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							productBook = ProductParser.parseProductBook(json);
							if (productBook != null) {
								dataList.add(productBook);
							}
						}
						pBooks.setDataset(dataList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON解析出错");
				}
				return pBooks;
			}
		});
	}
	
	/**
	 * 分页获取精华本列表。
	 */
	public Pagination<ProductBook> getEssenceBookPage(int offset,int count) throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// Offset and count are turned into strings before formatting, so the essenceBookList
		// template receives them as text; for example, offset 20 is passed as "20".
		wrapper.setAction(String.format(ApiUrls.essenceBookList, offset+"", count+""));
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return requestObject(wrapper, new DataMapper<Pagination<ProductBook>>(){
			@Override
			public Pagination<ProductBook> parse(JSONObject jsonObject)throws ErrorMsgException {
				// Stays null when the response object is null.
				Pagination<ProductBook> productBookPage = null;
				if(jsonObject!= null){
					productBookPage = new Pagination<ProductBook>();
					// opt readers are used here, so missing fields default to 0 or false and never
					// throw. For example, a response holding only essence_books gives offset 0,
					// count 0 and has_more false.
					productBookPage.setCount(jsonObject.optInt("count"));
					productBookPage.setOffset(jsonObject.optInt("offset"));
					productBookPage.setHasMore(jsonObject.optBoolean("has_more"));

					JSONArray productBookArray = jsonObject.optJSONArray("essence_books");
					ArrayList<ProductBook> productBookList = new ArrayList<ProductBook>();
					// A missing or empty essence_books array still sets an empty dataset. Whatever
					// parseProductBook returns is added without a null check.
					if(productBookArray != null && productBookArray.length() != 0){
						for(int i = 0; i < productBookArray.length(); i++){
							ProductBook productBook = ProductParser.parseProductBook(productBookArray.optJSONObject(i));
							productBookList.add(productBook);
						}
					}
					productBookPage.setDataset(productBookList);
				}
				return productBookPage;
			}
		});
	}
	
	
	
	/**
	 * 获取热门作者写书说明列表
	 */
	public Pagination<HotAuthorWriteGuide> getHotAuthorGuidePage(int offset, int count) throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.aikanList, offset, count));
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return requestObject(wrapper, new DataMapper<Pagination<HotAuthorWriteGuide>>() {
			@Override
			public Pagination<HotAuthorWriteGuide> parse(JSONObject jsonObject) throws ErrorMsgException {
				Pagination<HotAuthorWriteGuide> pGuides = new Pagination<HotAuthorWriteGuide>();
				try {
					pGuides.setOffset(jsonObject.getInt("offset"));
					pGuides.setCount(jsonObject.getInt("count"));
					pGuides.setHasMore(jsonObject.getBoolean("has_more"));
					// Uses the same strict pattern as the published list. An absent or null
					// publication_aikan leaves the dataset unset, and null guides are dropped.
					if (!jsonObject.isNull("publication_aikan")) {
						List<HotAuthorWriteGuide> dataList = new ArrayList<HotAuthorWriteGuide>();
						JSONArray jsonArray = jsonObject.getJSONArray("publication_aikan");
						HotAuthorWriteGuide guide;
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							guide = ProductParser.parseHotAuthorWriteGuide(json);
							if (guide != null) {
								dataList.add(guide);
							}
						}
						pGuides.setDataset(dataList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON解析出错");
				}
				return pGuides;
			}
		});
	}
	
	/**
	 * 请求营销商品内容。
	 * @param bookId 商品对应的书籍id
	 */
	public ProductBook getProductBook(String bookId) throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// bookId fills the publicationInfo template, and the whole response object is handed to
		// parseProductBook.
		wrapper.setAction(String.format(ApiUrls.publicationInfo, bookId));
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return requestObject(wrapper, new DataMapper<ProductBook>(){
			@Override
			public ProductBook parse(JSONObject jsonObject) throws ErrorMsgException {
				ProductBook book = ProductParser.parseProductBook(jsonObject);
				return book;
			}
		});
	}
}
