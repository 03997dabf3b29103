/*
 * Requests paged book list data: the list of book lists under an ordering, the details of one book
 * list, and the items of one book list. Each method fills an API URL template with the ordering or
 * list id, sends offset and count as request parameters, and hands the response JSON to an
 * anonymous SimpleJsonParse passed to the inherited simpleJsonRequest. Parsing of the entries is
 * delegated to BooklistJsonParser; the callbacks here only read the paging fields. A single shared
 * instance is reached through getInstance.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.booklist.BooklistInfo;
import com.lordalio.content.bean.booklist.BooklistInfoBasic;
import com.lordalio.content.bean.booklist.BooklistItemInfo;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BooklistJsonParser;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BooklistJAO extends NetworkBaseJAO {
	/**
	 * Lazily created shared instance; the private constructor leaves getInstance as the only way
	 * to obtain one.
	 */
	private static BooklistJAO instance;
	
	private BooklistJAO() {
	}
	
	public static BooklistJAO getInstance() {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized(BooklistJAO.class) {
				if (instance == null)
					instance = new BooklistJAO();
			}
		}
		
		return instance;
	}
	
	/**
	 * 获取书单列表
	 * 
	 * @param orderBy 排序方式
	 * @param offset
	 * @param count
	 * @return Pagination<BooklistInfoBasic>
	 * @throws ErrorMsgException
	 */
	public Pagination<BooklistInfoBasic> getBooklistList(String orderBy, int offset, int count) throws ErrorMsgException {
		// orderBy fills the template's placeholder; offset and count are sent as decimal strings,
		// e.g. offset 20 and count 10 go out as "20" and "10".
		String actionUrl = String.format(TangYuanAPI.BOOKLIST_LIST, orderBy);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(actionUrl);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<BooklistInfoBasic>>() {
			
			@Override
			public Pagination<BooklistInfoBasic> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<BooklistInfoBasic> result = new Pagination<BooklistInfoBasic>();
				try {
					// has_more, offset and count are read with the throwing getters, so a response
					// missing any of them fails the whole call with ErrorMsgException.
					result.setHasMore(data.getBoolean("has_more"));
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					
					// isNull is true for a missing key or for JSON null; in both cases setDataset
					// is not called and the paging fields are still returned.
					if (!data.isNull("booklists")) {
						JSONArray booklists = data.getJSONArray("booklists");
						List<BooklistInfoBasic> booklistInfoBasics = BooklistJsonParser.parseBooklistInfoBasicList(booklists);
						result.setDataset(booklistInfoBasics);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				
				return result;
			}
		});
	}
	
	
	/**
	 * 获取指定书单的基本信息
	 * 
	 * @param booklist_id
	 * @param offset
	 * @param count
	 * @return BooklistInfo
	 * @throws ErrorMsgException
	 */
	public BooklistInfo getBooklistInfo(final int booklist_id, int offset, int count) throws ErrorMsgException {
		// The whole response object goes to BooklistJsonParser.parseBooklistInfo; offset and count
		// are sent as parameters but are not read back here.
		String actionUrl = String.format(TangYuanAPI.BOOKLIST_INFO, booklist_id);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(actionUrl);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<BooklistInfo>() {
			
			@Override
			public BooklistInfo parseJson(JSONObject data) throws ErrorMsgException {
				// Whatever the parser returns is returned unchanged by getBooklistInfo.
				BooklistInfo booklistInfo = BooklistJsonParser.parseBooklistInfo(data);
				
				return booklistInfo;
			}
		});
	}
	
	
	/**
	 * 获取指定书单的书目列表
	 * 
	 * @param booklist_id
	 * @param offset
	 * @param count
	 * @return Pagination<BooklistItemInfo>
	 * @throws ErrorMsgException
	 */
	public Pagination<BooklistItemInfo> getBooklistItems(int booklist_id, int offset, int count) throws ErrorMsgException {
		// Same request shape as getBooklistList, but the id fills the template and entries are
		// read from "items" rather than "booklists".
		String actionUrl = String.format(TangYuanAPI.BOOKLIST_ITEM_LIST, booklist_id);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(actionUrl);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<BooklistItemInfo>>() {
			
			@Override
			public Pagination<BooklistItemInfo> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<BooklistItemInfo> result = new Pagination<BooklistItemInfo>();
				try {
					result.setHasMore(data.getBoolean("has_more"));
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					long start=System.currentTimeMillis();
					// A missing or null items key leaves the dataset unset, while has_more, offset
					// and count are still returned.
					if (!data.isNull("items")) {
						JSONArray jsonArray = data.getJSONArray("items");
						List<BooklistItemInfo> booklistItemInfos = BooklistJsonParser.parsBooklistItemInfoList(jsonArray);
						result.setDataset(booklistItemInfos);
					}
					long end=System.currentTimeMillis();
					
					
				} catch (JSONException e) {
					// As in getBooklistList, a JSONException fails the request with
					// ErrorMsgException.
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return result;
			}
		});
	}

}
