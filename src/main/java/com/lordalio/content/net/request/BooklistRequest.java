/*
 * Loads paged booklist data from the server. Each public method fills an ApiUrls template with an
 * id or a source, sends offset and count as request parameters, and passes a mapper to
 * requestObject. The two list methods build a Pagination from has_more, offset and count plus an
 * optional array, and the info method leaves all parsing to BooklistParser. One instance is shared
 * through getInstance, and the private constructor keeps other code from making more.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.booklist.BooklistInfo;
import com.lordalio.content.bean.booklist.BooklistInfoBasic;
import com.lordalio.content.bean.booklist.BooklistItemInfo;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.BooklistParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BooklistRequest extends ApiRequestBase{
		
	private static BooklistRequest instance;
	
	private BooklistRequest(){}
	
	/**
	 * The null check runs once without the lock and again inside it, so threads racing on the
	 * first call create only one instance.
	 */
	public static BooklistRequest getInstance(){
		if(instance == null){
			synchronized (BooklistRequest.class) {
				if(instance == null){
					instance = new BooklistRequest();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取书单条目
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<BooklistItemInfo> getBooklistItems(int bookId, int offset, int count) throws ErrorMsgException{
		// bookId fills the template's format slot, and offset and count travel as string
		// parameters: getBooklistItems(42, 20, 10) sends offset "20" and count "10".
		String url = String.format(ApiUrls.booklistItems,bookId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setParams(params);
		return requestObject(request, new DataMapper<Pagination<BooklistItemInfo>>() {
			@Override
			public Pagination<BooklistItemInfo> parse(JSONObject json) throws ErrorMsgException {
				Pagination<BooklistItemInfo> pagination = new Pagination<BooklistItemInfo>();
				try {
					// getBoolean and getInt throw when a key is missing, so has_more, offset and
					// count are required and their absence surfaces as ErrorMsgException.
					pagination.setHasMore(json.getBoolean("has_more"));
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					System.currentTimeMillis();
					// A missing or null items array leaves the dataset unset rather than failing
					// the page.
					if(!json.isNull("items")){
						pagination.setDataset(BooklistParser.parseBooklistItemInfoList(json.getJSONArray("items")));
					}
					System.currentTimeMillis();
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return pagination;
			}
		});
	}
	
	/**
	 * 获取书单列表
	 * @param from
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<BooklistInfoBasic> getBooklists(String from, int offset, int count) throws ErrorMsgException{
		// The from value fills the storyPlusBooklist template, while paging works as in
		// getBooklistItems.
		String url = String.format(ApiUrls.storyPlusBooklist, from);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setParams(params);
		return requestObject(request, new DataMapper<Pagination<BooklistInfoBasic>>() {
			@Override
			public Pagination<BooklistInfoBasic> parse(JSONObject json) throws ErrorMsgException {
				Pagination<BooklistInfoBasic> pagination = new Pagination<BooklistInfoBasic>();
				try {
					pagination.setHasMore(json.getBoolean("has_more"));
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					// Booklists come under the booklists key instead of items, with the same rule
					// that a null array leaves the dataset unset.
					if(!json.isNull("booklists")){
						pagination.setDataset(BooklistParser.parseBooklistInfoBasicList(json.getJSONArray("booklists")));
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return pagination;
			}
		});
	}
	
	/**
	 * 获取书单基本信息
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public BooklistInfo getBooklistInfo(int bookId, int offset, int count) throws ErrorMsgException{
		// Offset and count are also sent here, so the info reply can carry a page of entries that
		// BooklistParser reads.
		String url = String.format(ApiUrls.booklist,bookId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setParams(params);
		return requestObject(request, new DataMapper<BooklistInfo>() {
			@Override
			public BooklistInfo parse(JSONObject json) throws ErrorMsgException {
				return BooklistParser.parseBooklistInfo(json);
			}
		});
	}
}
