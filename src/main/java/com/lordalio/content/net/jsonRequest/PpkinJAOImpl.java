/*
 * Requests pumpkin counts for the signed-in user and for books, sends pumpkins to a book, and
 * pages a book's pumpkin history. Three methods return nothing: on a response code of 0 they build
 * UserPumpKin or BookPumpKin objects and broadcast them through MessageManager as
 * android.os.Message objects, so results reach whoever listens for those what codes. Exceptions
 * inside those parsers are caught and dropped, so a bad response produces no broadcast. pumpList
 * instead appends to the caller's list and returns the has_more flag kept in an instance field.
 */
package com.lordalio.content.net.jsonRequest;

import android.os.Bundle;
import android.os.Message;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.common.constants.TangYuanAPI;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.bean.ppkin.UserPumpKin;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.PumpKinJsonHandle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PpkinJAOImpl extends NetworkBaseJAO {

	/**
	 * Starts true and is written only by pumpList's parser.
	 */
	private boolean has_more = true;
	
	public void getPpkinNum() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.Ppkin_account_state);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				// Every exception, including a missing code, data or count key, is swallowed, so
				// nothing is broadcast and the caller is not told.
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						UserPumpKin ppkin = new UserPumpKin();
						JSONObject data = jsonObject.getJSONObject("data");
						if (data != null) {
							// The reported count is count plus inventory; for example, 3 and 2
							// give 5.
							ppkin.setCount(data.getInt("count")+data.getInt("inventory"));
							ppkin.setNeed_time(data.getInt("need_time"));
							ppkin.setUserid(data.getInt("id"));
						}
						Message msg = new Message();
						msg.what = 167772160;
						msg.obj = ppkin;
						MessageManager.getInstance().broadcast(msg);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	public void sendPpkin(final String bookid, final int count,final String callbackid) 
			throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// Both the book id and the pumpkin count go into the action path through the format
		// string.
		request.setAction(String.format(TangYuanAPI.Ppkin_send, bookid,String.valueOf(count)));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						UserPumpKin ppkin = new UserPumpKin();
						BookPumpKin bppkin = null;
						JSONObject data = jsonObject.getJSONObject("data");
						if (data != null) {
							JSONObject user_pumpKin = data.getJSONObject("user_pumpkin");
							if (user_pumpKin != null) {
								// Same count plus inventory sum as getPpkinNum.
								ppkin.setCount(user_pumpKin.getInt("count")+ user_pumpKin.getInt("inventory"));
								ppkin.setNeed_time(user_pumpKin.getInt("need_time"));
								ppkin.setUserid(user_pumpKin.getInt("id"));
							}
							
							JSONObject book_pumpkin = data.getJSONObject("book_pumpkin");
							if (book_pumpkin != null) {
								bppkin = PumpKinJsonHandle.parsePumpkin(bookid, book_pumpkin);
							}
						}
						
						// One Message instance serves every broadcast below: what and obj are
						// overwritten before each, and the callback broadcast still carries the
						// book pumpkin as obj.
						Message msg = new Message();
						msg.what = 167772160;
						msg.obj = ppkin;
						MessageManager.getInstance().broadcast(msg);	
						msg.what  = 167772163;
						msg.obj = bppkin;
						MessageManager.getInstance().broadcast(msg);
						
						// Only when a callbackid is given is the full response text broadcast with
						// it under what 184549381.
						if(callbackid!=null){
							msg.what = 184549381;
							Bundle bun = new Bundle();
							bun.putString("callbackid", callbackid);
							bun.putString("respoData", jsonObject.toString());
							msg.setData(bun);
							MessageManager.getInstance().broadcast(msg);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	public void bookPpkinNum(final String bookid) 
			throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.Ppkin_book_state, bookid));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						JSONObject data = jsonObject.getJSONObject("data");
						// The data object itself is parsed as the book pumpkin, unlike sendPpkin,
						// where it sits under book_pumpkin.
						final BookPumpKin pumpKin = PumpKinJsonHandle.parsePumpkin(bookid, data);
						// The same BookPumpKin goes out twice, under 167772163 and 167772164, each
						// in its own Message.
						Message msg = new Message();
						msg.what = 167772163;
						msg.obj = pumpKin;
						MessageManager.getInstance().broadcast(msg);
						Message msg1 = new Message();
						msg1.what = 167772164;
						msg1.obj = pumpKin;
						MessageManager.getInstance().broadcast(msg1);  
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	
	public boolean pumpList(final String bookid, int offset, int count,final ArrayList<BookPumpKinHistroy> lists) 
			throws ErrorMsgException {
		boolean result = false;
		// A null list skips the request entirely and returns false.
		if(lists!=null){
			ServerRequestWrapper request = new ServerRequestWrapper();
			request.setAction(String.format(TangYuanAPI.Ppkin_list, bookid));
			HashMap<String, String> params = new HashMap<String, String>();
			// offset and count are always sent, even when negative, unlike the paging in the
			// friend list calls.
			params.put("offset", String.valueOf(offset));
			params.put("count", String.valueOf(count));
			request.setParams(params);
			request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
			complexJsonReuqest(request, new CustomJsonParse() {
				@Override
				public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
					try {
						JSONObject data_obj = jsonObject.getJSONObject("data");
						// has_more is read before history, so a failure in the history array still
						// updates it, and entries parsed before an exception stay in lists.
						has_more = data_obj.getBoolean("has_more");
						JSONArray histroys = data_obj.getJSONArray("history");
						if (histroys != null && histroys.length() > 0) {
							int size = histroys.length();
							for (int i = 0; i < size; i++) {
								JSONObject item = histroys.getJSONObject(i);
								BookPumpKinHistroy histroy = PumpKinJsonHandle.parserPpkinHistroy(item);
								lists.add(histroy); 
							}
						}
					} catch (JSONException e) {
						// JSON errors are only printed, and the method then returns whatever
						// has_more holds.
						e.printStackTrace();
					}
				}
			});
			// Copies the field, which keeps its earlier value (true on a new instance) if this
			// call's parser did not set it.
			result = has_more;
		}
		return result;
	}
}
