/*
 * Maps pumpkin-related JSON into beans and a stored record. parseUserPumpkin reads a user's
 * pumpkin counters, and parseBookPumpKinHistroy reads one vote history entry with its supporter.
 * saveBookPumpKin merges a book's pumpkin totals into the locally stored BookPumpKin through its
 * DAO and writes it back. Unlike the other parsers, it reads fields with org.json's own getInt and
 * getLong rather than inherited helpers.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.bean.ppkin.UserPumpkin;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.BookPumpKinDao;
import com.lordalio.content.db.model.BookPumpKin;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 南瓜相关解析
 */
public class PumpkinParser {

	/***
	 * 用户南瓜使用信息
	 */
	public static UserPumpkin parseUserPumpkin(JSONObject jsonObj)throws ErrorMsgException {
		UserPumpkin userPumpkin=null;
		try {
			if(null!=jsonObj){
				userPumpkin=new UserPumpkin();
				
				// All five fields are required. A missing or non-numeric key makes getInt throw,
				// which becomes ErrorMsgException without the stack trace being printed.
				userPumpkin.setUserId(jsonObj.getInt("id"));
				userPumpkin.setCount(jsonObj.getInt("count"));
				userPumpkin.setInventory(jsonObj.getInt("inventory"));
				userPumpkin.setNeedTime(jsonObj.getInt("need_time"));
				userPumpkin.setInterval(jsonObj.getInt("interval"));
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析出错！");
		}
		return userPumpkin;
	}
	/***
	 * 书投南瓜记录
	 * 点击个数	count
	 * 投南瓜时间	last_time_value
	 * 支持者的tangyuan	user_tag
	 */
	public static BookPumpKinHistroy parseBookPumpKinHistroy(JSONObject jsonObj) throws JSONException, ErrorMsgException {
		// jsonObj must be non-null. Every field is optional and keeps its default when absent or
		// JSON null. JSONException is declared rather than wrapped, so the caller handles it.
		BookPumpKinHistroy histroy=new BookPumpKinHistroy();
		if(!jsonObj.isNull("id")){
			histroy.setId(jsonObj.getInt("id"));
		}
		if(!jsonObj.isNull("count")){
			histroy.setPumpKinCount(jsonObj.getInt("count"));
		}
		if(!jsonObj.isNull("last_time_value")){
			histroy.setLast_time_value(jsonObj.getLong("last_time_value"));
		}
		if(!jsonObj.isNull("user_tag")){
			// The cast to TagUser selects the fillTagUser overload whose second parameter is a
			// TagUser, which a bare null could not pick.
			histroy.setUser(UserJsonParser.fillTagUser(jsonObj.getJSONObject("user_tag"), (TagUser) null));
		}
		return histroy;
	}
	/***
	 * 解析并保存BookPumpKin
	 */
	public static BookPumpKin saveBookPumpKin(String id,JSONObject jsonObj)throws ErrorMsgException{
		BookPumpKinDao<BookPumpKin, Integer> bookPumpKinDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao();
		// The stored record for this id is loaded first, so the values parsed below update that
		// object rather than a fresh one.
		BookPumpKin bookPumpKin=bookPumpKinDao.findBookPumpKin(id);
		if(null!=jsonObj){
			if(null==bookPumpKin){
				bookPumpKin=new BookPumpKin();
			}
			try {
				// bookID is taken from the JSON id, not from the id parameter, and is turned into
				// a string; for example, 42 becomes "42".
				bookPumpKin.bookID=""+jsonObj.getInt("id");
				bookPumpKin.setMost_count(jsonObj.getInt("most_count"));
				bookPumpKin.setMost_day_local(jsonObj.getString("most_day_local"));
				bookPumpKin.setToday_count(jsonObj.getInt("today_count"));
				bookPumpKin.setCount(jsonObj.getInt("count"));
			} catch (JSONException e) {
				// The record may already hold some new values at this point, but the throw happens
				// before the DAO write, so nothing is saved.
				throw new ErrorMsgException("JSON数据解析出错！");
			}
		}
		// The timestamp and the DAO write run even when jsonObj is null, which re-saves the loaded
		// record with a new update_time.
		bookPumpKin.setUpdate_time(System.currentTimeMillis());
		bookPumpKinDao.insertOrUpdateMsg(bookPumpKin);
		return bookPumpKin;
	}
}
