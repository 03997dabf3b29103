/*
 * Wraps the pumpkin endpoints: reading the user's and a book's pumpkin counts, sending pumpkins to
 * a book, and paging a book's received-pumpkin history. Each method builds a ServerRequestWrapper,
 * passes it to the inherited simpleJsonRequest and supplies an anonymous parser whose result is
 * what the method returns. Parsed counts are also posted on the default EventBus as
 * UserPumpkinMessage or BookPumpkinMessage, so listeners can refresh without holding the returned
 * object. A send started from a web page also posts a JSPumpkinSendMessage carrying the raw
 * response.
 */
package com.lordalio.content.net.request;

import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.bean.ppkin.UserPumpkin;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.PumpkinJsonParser;
import com.lordalio.message.jscallback.JSPumpkinSendMessage;
import com.lordalio.message.pumpkin.BookPumpkinMessage;
import com.lordalio.message.pumpkin.UserPumpkinMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PumpkinJAO extends NetworkBaseJAO {
	
	/**
	 * Shared instance, created lazily by getInstance on first use.
	 */
	private static PumpkinJAO instance = null;
	public static PumpkinJAO getInstance(){
		if(instance == null){
			// The second null check inside the class lock stops two threads that both saw null
			// from each building an instance.
			synchronized (PumpkinJAO.class) {
				if(instance == null)
					instance = new PumpkinJAO();
			}
		}
		return instance;
	}
	
	/**
	 * 获取用户南瓜数量
	 * @return
	 * @throws ErrorMsgException
	 */
	public UserPumpkin getUserPumpkin()throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.PUMPKIN_OF_USER);
		return this.simpleJsonRequest(request, new SimpleJsonParse<UserPumpkin>() {
			@Override
			public UserPumpkin parseJson(JSONObject dataJson)
					throws ErrorMsgException {
				UserPumpkin userPumpkin = PumpkinJsonParser.parseUserPumpkin(dataJson);
				// A null parse result is still returned but is not broadcast.
				if(userPumpkin != null){
					EventBus.getDefault().post(new UserPumpkinMessage(userPumpkin));
				}
				return userPumpkin;
			}				
		});
	}
	
	/**
	 * 发送南瓜
	 * @param bookid
	 * @param ppkinnum
	 * @param callbackid 表明该发送是从JS回调中发起的 
	 * @throws ErrorMsgException
	 */
	public void sendPumpkin(final String bookid, int ppkinnum,final String callbackid)throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The book id and the count, turned into a string, fill the action template; the request
		// carries no separate params.
		request.setAction(String.format(TangYuanAPI.PUMPKIN_SEND_TO_BOOK,bookid,ppkinnum+""));
		this.simpleJsonRequest(request, new SimpleJsonParse<Boolean>() {
			@Override
			public Boolean parseJson(JSONObject dataJson)
					throws ErrorMsgException {
				// A null payload yields true with no events posted.
				if(dataJson != null){
					JSONObject userpumpkinJson;
					try {
						// Both nested objects are read before any event is posted, so a response
						// missing either key throws and broadcasts nothing.
						userpumpkinJson = dataJson.getJSONObject("user_pumpkin");
						UserPumpkin userPumpkin = PumpkinJsonParser.parseUserPumpkin(userpumpkinJson);
						JSONObject bookpumpkinJson = dataJson.getJSONObject("book_pumpkin");
						BookPumpKin pumpkin = PumpkinJsonParser.parsePumpkin(bookid,bookpumpkinJson );
						// Posting order is the book count first, then the user count, then the JS
						// callback.
						if(pumpkin != null){
							EventBus.getDefault().post(new BookPumpkinMessage(pumpkin));
						}
						if(userPumpkin != null){
							EventBus.getDefault().post(new UserPumpkinMessage(userPumpkin));
						}
						// Only sends started from a JS callback pass a non-null id; the bundle
						// pairs that id with the whole response text so the page can match the
						// reply to its call.
						if(callbackid != null){
							Bundle data = new Bundle();
							data.putString("callbackid", callbackid);
							data.putString("respoData", dataJson.toString());
							EventBus.getDefault().post(new JSPumpkinSendMessage(data));
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return true;
			}			
		});
	}
	
	/**
	 * 获取书籍南瓜数量
	 * @param bookid
	 * @return
	 * @throws ErrorMsgException
	 */
	public BookPumpKin geBookPumpkin(final String bookid)throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.PUMPKIN_OF_BOOK,bookid));
		return this.simpleJsonRequest(request, new SimpleJsonParse<BookPumpKin>() {
			@Override
			public BookPumpKin parseJson(JSONObject dataJson)
					throws ErrorMsgException {
				BookPumpKin pumpKin = PumpkinJsonParser.parsePumpkin(bookid, dataJson);
				// The message is posted even when the parser returns null.
				EventBus.getDefault().post(new BookPumpkinMessage(pumpKin));
				return pumpKin;
			}						
		});
	}
	
	/**
	 * 获取书籍最近收到的南瓜人气值
	 * @param bookId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<BookPumpKinHistroy> getReceivedPumpkinHistory(String bookId, int offset, int count)throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		// Offset and count travel as string params; the response echoes its own offset, count and
		// has_more, which are copied into the Pagination.
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.PUMPKIN_HISTORY_LIST, bookId));
		request.setParams(params);
		
		return this.simpleJsonRequest(request, new SimpleJsonParse<Pagination<BookPumpKinHistroy>>() {
			
			@Override
			public Pagination<BookPumpKinHistroy> parseJson(JSONObject dataJson) throws ErrorMsgException {
				Pagination<BookPumpKinHistroy> result = new Pagination<BookPumpKinHistroy>();
				try {
					result.setHasMore(dataJson.getBoolean("has_more"));
					result.setOffset(dataJson.getInt("offset"));
					result.setCount(dataJson.getInt("count"));
					JSONArray histroyArray = dataJson.getJSONArray("history");
					if(histroyArray != null){
						List<BookPumpKinHistroy> histroys = new ArrayList<BookPumpKinHistroy>();
						BookPumpKinHistroy temp = null;
						for(int i=0,size=histroyArray.length();i<size;i++){
							JSONObject item = histroyArray.getJSONObject(i);
							// Items are added in array order, one parser call per element.
							temp = PumpkinJsonParser.parserPpkinHistroy(item);
							histroys.add(temp);
						}
						result.setDataset(histroys);
					}
					return result;
				} catch (JSONException e) {
					// Any missing key or wrong type in the page becomes an ErrorMsgException with
					// a fixed message.
					throw new ErrorMsgException("JSON数据解析出错！");
				}				
			}			
		});
	}

}
