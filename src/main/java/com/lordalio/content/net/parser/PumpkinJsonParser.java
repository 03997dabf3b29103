/*
 * Parses pumpkin data from server JSON into three kinds of object: a user's pumpkin state, a
 * per-book pumpkin record that is merged with and written back to the local database, and a
 * history entry.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.bean.ppkin.UserPumpkin;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.BookPumpKinDao;
import com.lordalio.content.db.model.BookPumpKin;

import org.json.JSONException;
import org.json.JSONObject;

public class PumpkinJsonParser {
	/**
	 * Every key is required, and a missing or non-integer value makes getInt throw, reported as
	 * ErrorMsgException. A null input returns null.
	 */
	public static UserPumpkin parseUserPumpkin(JSONObject data)
			throws ErrorMsgException {
		UserPumpkin userPumpkin = null;
		if (data != null) {
			
			try {
				userPumpkin = new UserPumpkin(); 
				userPumpkin.setUserId(data.getInt("id"));
				userPumpkin.setCount(data.getInt("count"));
				userPumpkin.setInventory(data.getInt("inventory"));
				userPumpkin.setNeedTime(data.getInt("need_time"));
				userPumpkin.setInterval(data.getInt("interval"));
				
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析出错！");
			}
		}
		return userPumpkin;
	}
	
	/**
	 * Starts from the stored record for bookid, so fields absent from the JSON keep their saved
	 * values; the book ID is then replaced by the JSON id as text. If parsing fails midway the
	 * exception escapes before saving, so the database is left unchanged.
	 */
	public static BookPumpKin parsePumpkin(String bookid,JSONObject jsonObject) throws ErrorMsgException{
		
		BookPumpKinDao<BookPumpKin, Integer> bookdao = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getBookPumpKinDao();
		BookPumpKin pumpKin = bookdao.findBookPumpKin(bookid);
		
		if(jsonObject != null){
		
			if(pumpKin == null)
				pumpKin = new BookPumpKin();
			
			try {
				pumpKin.setBookID(""+jsonObject.getInt("id"));
				pumpKin.setMost_count(jsonObject.getInt("most_count"));
				pumpKin.setMost_day_local(jsonObject.getString("most_day_local"));
				pumpKin.setToday_count(jsonObject.getInt("today_count"));
				pumpKin.setCount(jsonObject.getInt("count"));
			
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析出错！");
			}
		}
		
		// With no stored record and no JSON, nothing is written.
		if(pumpKin == null)
			return null;
		
		// The record is stamped with the current time whenever one exists, whether or not JSON was
		// given.
		pumpKin.setUpdate_time(System.currentTimeMillis());
		
		bookdao.insertOrUpdateMsg(pumpKin);
		return pumpKin;
	}
	
	/**
	 * 解析南瓜历史记录
	 */
	public static BookPumpKinHistroy parserPpkinHistroy(JSONObject item) throws JSONException, ErrorMsgException {
		// Every key is optional, and absent or null keys leave the bean's defaults. A value of the
		// wrong type still throws JSONException, which propagates unwrapped.
		BookPumpKinHistroy histroy = new BookPumpKinHistroy();
		if (!item.isNull("id")) {
			histroy.setId(item.getInt("id"));
		}
		if (!item.isNull("count")) {
			histroy.setPumpKinCount(item.getInt("count"));
		}
		if (!item.isNull("last_time_value")) {
			histroy.setLast_time_value(item.getLong("last_time_value"));
		}

		if (!item.isNull("user_tag")) {
			histroy.setUser(UserJsonParser.parseTagUser(item.getJSONObject("user_tag"), null));
		}
		return histroy;
	}

}
