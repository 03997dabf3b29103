/*
 * Fetches product listings and one product's details from the server and turns the JSON replies
 * into beans. Each method builds a GET request that attaches cookies and hands it to the inherited
 * complexJsonReuqest along with an anonymous parser. That parser writes its results into the
 * caller's list, the caller's PageInfo, or the fields list and pb, which the two returning methods
 * read back after the request. The three paged methods also cache the data object of the first
 * page (offset 0) in shared preferences, while getProductList caches the whole reply.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.bean.product.ProductIKANBook;
import com.lordalio.content.bean.product.ProductList;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.BookJSONHandle;
import com.lordalio.content.net.jsonhandle.ProductJsonHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverProductJAOImpl extends NetworkBaseJAO {

	/**
	 * Written by the parser callbacks and read back by the methods that return them, so every call
	 * on this instance shares these two fields.
	 */
	ProductList list = null;
	ProductBook pb = null;
	public ProductList getProductList() throws ErrorMsgException {
		// Reset so that if the parser never stores a list, null is returned instead of the result
		// of an earlier call.
		list = null;
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.PRODUCT_LIST);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		complexJsonReuqest(request, new CustomJsonParse() {
			
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					// Both msg and code are required: a missing key throws JSONException, which is
					// reported as a parse error. Any code other than 0 fails with the server's msg
					// text as the exception message.
					String errormsg = jsonObject.getString("msg");
					int code = jsonObject.getInt("code");
					if(code != 0){
						throw new ErrorMsgException(errormsg);
					}
					list = ProductJsonHandler.handlerProductlist(jsonObject);
					// Saved only after parsing succeeded, and it is the full reply rather than
					// just a data part.
					ProductList.saveProductList(jsonObject.toString());
				} catch (JSONException e) {
					throw new ErrorMsgException("解析出错");
				}
			}
		});
		return list;
	}
	
	public void getQianliBookList(final ArrayList<ReadBook> productbooks,final PageInfo page) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The action template is filled with page.offset first and page.count second, so the
		// template's placeholders must keep that order.
		request.setAction(String.format(TangYuanAPI.PRODUCT_QIANLI, page.offset,page.count));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		complexJsonReuqest(request, new CustomJsonParse() {
			
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				// A reply whose data is null or absent leaves the list and page.hasMore unchanged
				// and raises no error.
				if(!jsonObject.isNull("data")){
					try {
						JSONObject data = jsonObject.getJSONObject("data");
						// has_more is required. The books array is optional, and when present its
						// entries are appended to the caller's list without clearing it.
						page.hasMore = data.getBoolean("has_more");
						if(!data.isNull("books")){
							JSONArray array = data.getJSONArray("books");
							ProductJsonHandler.qianlichuban(productbooks, array);
						}
						// Only the first page is cached, so fetching later pages never overwrites
						// the stored first page.
						if(page.offset == 0){
							TangYuanSharedPrefUtils.getInstance().saveQianliBookList(data.toString());
						}
						
					} catch (JSONException e) {
						throw new ErrorMsgException("解析出错");
					}
				}
				
			}
		});
	}
	
	public void getProductBookList(final ArrayList<ProductBook> productbooks,final PageInfo page) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.PRODUCTBOOK_LIST, page.offset,page.count));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		complexJsonReuqest(request, new CustomJsonParse() {
			
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				if(!jsonObject.isNull("data")){
					try {
						JSONObject data = jsonObject.getJSONObject("data");
						page.hasMore = data.getBoolean("has_more");
						// Same flow as the other paged fetches, but here the books sit under
						// publication_published and are parsed into ProductBook entries.
						if(!data.isNull("publication_published")){
							JSONArray array = data.getJSONArray("publication_published");
							ProductJsonHandler.handlerProductbook(productbooks, array);
						}
						if(page.offset == 0){
							TangYuanSharedPrefUtils.getInstance().saveProductBookList(data.toString());
						}
						
					} catch (JSONException e) {
						throw new ErrorMsgException("解析出错");
					}
				}
				
			}
		});
	}
	
	public void getAikanList(final ArrayList<ProductIKANBook> productbooks,final PageInfo page) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.PRODUCT_IKAN, page.offset,page.count));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		complexJsonReuqest(request, new CustomJsonParse() {
			
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				if(!jsonObject.isNull("data")){
					try {
						JSONObject data = jsonObject.getJSONObject("data");
						page.hasMore = data.getBoolean("has_more");
						// This listing reads its books from publication_aikan into ProductIKANBook
						// entries. Its first page is cached under a separate key.
						if(!data.isNull("publication_aikan")){
							JSONArray array = data.getJSONArray("publication_aikan");
							ProductJsonHandler.ikan(productbooks, array);
						}
						if(page.offset == 0){
							TangYuanSharedPrefUtils.getInstance().saveIkanList(data.toString());
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("解析出错");
					}
				}
				
			}
		});
	}
	
	public ProductBook getProductBookInfo(String id) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.PRODUCT_BOOKINFO,id));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		complexJsonReuqest(request, new CustomJsonParse() {
			
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				if(!jsonObject.isNull("data")){
					try {
						JSONObject data = jsonObject.getJSONObject("data");
						// A new ProductBook is built only when data is present. book_info fills
						// its basic fields first, and then the extra fields are set from data
						// itself.
						pb = new ProductBook();
						// Each optional string becomes null when its key is absent or null,
						// instead of throwing JSONException.
						pb.setPb_update_time(data.isNull("update_time") ? null : data.getString("update_time"));
						if(!data.isNull("book_info")){
							JSONObject bookinfo = data.getJSONObject("book_info");
							BookJSONHandle.parseBasicBook(bookinfo, pb);
						}
						pb.setPublicize_url(data.isNull("publicize_url") ? null : data.getString("publicize_url"));
						pb.setAbout_book(data.isNull("about_book") ? null : data.getString("about_book"));
						pb.setAuthor_introduce(data.isNull("author_introduce") ? null : data.getString("author_introduce"));
						pb.setBook_introduce(data.isNull("book_introduce") ? null : data.getString("book_introduce"));
						pb.setCoverUrl(JSONUtil.getString(data, "cover_url"));
					} catch (JSONException e) {
						throw new ErrorMsgException("解析出错");
					}
				}
				
			}
		});
		// Returns the field the callback set rather than a local, so the result is held on this
		// instance.
		return pb;
	}

	
}
