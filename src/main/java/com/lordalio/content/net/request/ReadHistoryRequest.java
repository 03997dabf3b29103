/*
 * Reads, uploads and removes the user's reading history through one shared instance obtained from
 * getInstance. getReadHistories builds ReadBook objects from the histories array with BookParser
 * plus each entry's read time. uploadReadHistories packs a map into one comma-separated parameter.
 * removeBooks sends a comma-joined ID list and returns the IDs the server reports as removed. In
 * both parsing methods, malformed JSON surfaces as ErrorMsgException.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.BookParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadHistoryRequest extends ApiRequestBase {
	
	private static ReadHistoryRequest instance = null;
	
	/**
	 * Private, so the only way to get an instance is through getInstance.
	 */
	private ReadHistoryRequest(){
		
	}
	
	public static ReadHistoryRequest getInstance(){
		// The outer check skips locking once the instance exists; the inner check inside the lock
		// stops two threads that both saw null from each creating an instance.
		if(instance==null){
			synchronized (ReadHistoryRequest.class) {
				if(instance==null){
					instance=new ReadHistoryRequest();
				}
			}
		}
		return instance;
	}
	
	public List<ReadBook> getReadHistories(Integer offset, Integer count) throws ErrorMsgException {

		HashMap<String, String> params = new HashMap<String, String>();
		// A null offset or count is sent as the text "null", since String.valueOf(Object) returns
		// that word for null.
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.readHistoryList);
		request.setParams(params);
		
		return requestObject(request, new DataMapper<List<ReadBook>>() {

			@Override
			public List<ReadBook> parse(JSONObject data) throws ErrorMsgException {

				// The list stays null when data is null, so callers must handle null as well as an
				// empty list.
				List<ReadBook> readHistorties = null;
				
				if(data!=null){
					
					readHistorties = new ArrayList<ReadBook>();
					try {
						
						JSONArray arr = data.getJSONArray("histories");
						
						if(arr!=null && arr.length()>0){
							for(int i=0;i<arr.length();i++){
								ReadBook book = new ReadBook();
								
								JSONObject obj = arr.getJSONObject(i);
								
								//填充书籍基本信息
								JSONObject bInfo = obj.getJSONObject("book_info");
								BookParser.fillReadBook(bInfo, book);
								// The entry's read_time_value becomes the book's last-read time.
								book.setLastreadtime(JSONUtil.getLong(obj, "read_time_value"));
								readHistorties.add(book);
							}
						}
						
					} catch (JSONException e) {
						// Any JSON error, such as one entry lacking book_info, discards the whole
						// list and is reported as a data-format error.
						throw new ErrorMsgException("数据格式错误");
					}
					
				}
				
				return readHistorties;
			}
			
		});
	}
	
	public boolean uploadReadHistories(Map<String, Long> histories) throws ErrorMsgException {
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.readHistoryPut);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		StringBuilder sb = new StringBuilder("");
		for(Map.Entry<String, Long> item : histories.entrySet()){
			// Each entry becomes key:value followed by a comma, so {"a":5, "b":7} gives "a:5,b:7,"
			// before trimming, in the map's iteration order.
			sb.append(item.getKey()).append(":").append(item.getValue()).append(",");
		}
		// Drops the trailing comma; the map must hold at least one entry, because with none the
		// length is 0 and substring(0, -1) throws StringIndexOutOfBoundsException.
		String value = sb.toString().substring(0,sb.length()-1);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("histories", value);
		
		request.setParams(params);
		return requestSuccess(request);
	}

	/**
	 * 删除阅读历史中指定书籍
	 * @param bookIds
	 */
	public List<String> removeBooks(List<String> bookIds) throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(ApiUrls.readHistoryRemove);
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bookIds.size(); i++) {
			sb.append(bookIds.get(i));
			// Commas go only between IDs, so ["x", "y", "z"] becomes "x,y,z" with no trailing
			// separator.
			if (i < bookIds.size() - 1) {
				sb.append(",");
			}
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("book_ids", sb.toString());
		wrapper.setParams(params);

		return requestObject(wrapper, new DataMapper<List<String>>() {
			@Override
			public List<String> parse(JSONObject data) throws ErrorMsgException {
				List<String> removedBookIds = null;
				if (data != null) {
					try {
						// The list is created before reading, but a JSON error throws instead of
						// returning it, so callers get either the complete list or null when data
						// is null.
						removedBookIds = new ArrayList<String>();
						JSONArray arr = data.getJSONArray("removed_book_ids");
						for (int i = 0; i < arr.length(); i++) {
							String bookId = arr.getString(i);
							removedBookIds.add(bookId);
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("数据格式错误");
					}
				}
				return removedBookIds;
			}
		});
	}
	
}
