/*
 * Syncs reading history with the server: it fetches pages of remote history, uploads local book
 * read times in one batch, and deletes entries by book id. Requests are built on a lazily created
 * singleton and sent through the inherited helpers. List parameters are flattened into
 * comma-separated strings before sending. Parsing turns each remote entry into a ReadBook with its
 * read time, and deletion returns only the ids the server reports as removed.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BookJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读历史有关接口
 */
public class ReadHistoryJAO extends NetworkBaseJAO {
	
	private static ReadHistoryJAO instance = null;
	/**
	 * Private, so instances come only from getInstance.
	 */
	private ReadHistoryJAO(){
		
	}
	public static ReadHistoryJAO getInstance() {
		if (instance == null) {
			synchronized (ReadHistoryJAO.class) {
				if (instance == null) {
					instance = new ReadHistoryJAO();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * 获取用户的远端阅读历史
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<ReadBook> getRemoteReadingHistory(Integer offset, Integer count)throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(count));
        
        ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
        requestWrapper.setAction(TangYuanAPI.READING_HISTORY_LIST);
        requestWrapper.setParams(params);
        return this.simpleJsonRequest(requestWrapper, new SimpleJsonParse<List<ReadBook>>() {
			@Override
			public List<ReadBook> parseJson(JSONObject dataJson) throws ErrorMsgException {
				List<ReadBook> result = null;
				// A null payload returns null, while a payload with an empty history array returns
				// an empty list, so callers must tell the two apart.
				if(dataJson != null){
					result = new ArrayList<ReadBook>();
					try{
						JSONArray histories = dataJson.getJSONArray("histories");
					    if (histories != null &&  histories.length() > 0) {
					        for (int i = 0; i < histories.length(); i++) {
					        	ReadBook book = new ReadBook();
					        	JSONObject historyItem = histories.getJSONObject(i);
					        	// A missing histories or book_info key throws and is reported as a
					        	// format error, dropping the whole page.
					        	JSONObject item = historyItem.getJSONObject("book_info");
					        	BookJsonParser.parseBasicBook(item, book);
					        	// 获取远端阅读历史存储时间
					        	book.setLastreadtime(JSONUtil.getLong(historyItem, "read_time_value"));
					        	result.add(book);
					        }
					    }
					}catch(JSONException e){
						throw new ErrorMsgException("数据格式错误");
					}
				}
				return result;
			}
		});
	}
	
	/**
	 * 根据参数批量推送 书籍阅读记录
	 * @param historyBooks
	 * @throws ErrorMsgException 
	 */
	public boolean pushReadingHistory(Map<String, Long> historyBooks) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.READING_HISTORY_PUSH);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		StringBuilder historyValue = new StringBuilder("");
		for(Map.Entry<String,Long> entry : historyBooks.entrySet()){
			// Each entry becomes bookId:time followed by a comma, e.g. {b1=100, b2=200} builds
			// "b1:100,b2:200,"; the order follows the map's iteration.
			historyValue.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
		}
		// Cutting the last character removes the trailing comma; an empty map leaves length 0, so
		// substring(0, -1) throws StringIndexOutOfBoundsException before any request is sent.
		String paramValue = historyValue.toString().substring(0, historyValue.length()-1);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("histories", paramValue);
        requestWrapper.setParams(params);
		return this.isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 删除制定的远端阅读历史，成功返回 成功删除的bookid码，否则返回空，或者异常
	 * @param bookIds
	 * @throws ErrorMsgException
	 */
	public List<String> deleteReadingHistory(final List<String> bookIds)throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.READING_HISTORY_DELETE);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		StringBuilder ids = new StringBuilder();
		for(int i=0;i<bookIds.size();i++){
			ids.append(bookIds.get(i));
			//最后一项无,分割
			if(i<bookIds.size()-1){
				ids.append(",");
			}
		}
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("book_ids", ids.toString());
        requestWrapper.setParams(params);
        
        return this.simpleJsonRequest(requestWrapper, new SimpleJsonParse<List<String>>() {
			@Override
			public List<String> parseJson(JSONObject dataJson) throws ErrorMsgException {
				List<String> successRemoved = null;
				// A null payload returns null, which differs from an empty list of removed ids.
				if(dataJson != null){
					try {
						//已经成功删除的记录
						successRemoved= new ArrayList<String>();
						// Only the ids the server reports are returned, so a caller can compare
						// them with bookIds to find the ones not removed.
						JSONArray removedBookIds = dataJson.getJSONArray("removed_book_ids");
				        for (int i = 0; i < removedBookIds.length(); i++) {
				        	String bookId = removedBookIds.getString(i);
				        	successRemoved.add(bookId);
				        }
					} catch (JSONException e) {
						throw new ErrorMsgException("数据格式错误");
					}
				}
				return successRemoved;
			}
        });
	}

}
