/*
 * Connects per-book pumpkin data from the server with the local database. parsePumpkin loads the
 * stored BookPumpKin through the DAO from DatabaseHelper, overwrites its counts from the JSON and
 * writes it back with a fresh update time. parserPpkinHistroy builds one history entry from a JSON
 * item without touching the database.
 */
package com.lordalio.content.net.jsonhandle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.BookPumpKinDao;
import com.lordalio.content.db.model.BookPumpKin;

import org.json.JSONException;
import org.json.JSONObject;

public class PumpKinJsonHandle {
	/**
	 * Merges the server's counts into the stored record for bookid and saves it. With a null
	 * jsonObject only the update time is refreshed, or null is returned when no record is stored.
	 */
	public static BookPumpKin parsePumpkin(String bookid,JSONObject jsonObject)throws JSONException {
		BookPumpKinDao<BookPumpKin, Integer> bookdao=DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao();
		BookPumpKin pumpKin=bookdao.findBookPumpKin(bookid);
		if (jsonObject!=null) {
			if (pumpKin==null) {
				pumpKin=new BookPumpKin();
			}
			// The stored book ID is rebuilt from the JSON "id", not from the bookid argument; for
			// example, id 42 becomes "42". All five keys are required, and a missing one throws
			// JSONException before anything is saved.
			pumpKin.setBookID(new StringBuilder().append(jsonObject.getInt("id")).toString());
			pumpKin.setMost_count(jsonObject.getInt("most_count"));
			pumpKin.setMost_day_local(jsonObject.getString("most_day_local"));
			pumpKin.setToday_count(jsonObject.getInt("today_count"));
			pumpKin.setCount(jsonObject.getInt("count"));
		}
		if (pumpKin==null) {
			return null;
		}
		// The update time is stamped on both paths, so a null jsonObject still rewrites an
		// existing record with only the new time.
		pumpKin.setUpdate_time(System.currentTimeMillis());
		bookdao.insertOrUpdateMsg(pumpKin);
		return pumpKin;
	}
	/**
	 * Each field is set only when its key is present and non-null; otherwise it keeps the bean's
	 * default. "user_tag" is parsed by UserJsonHandle.parseTagUser with null as its second
	 * argument.
	 */
	public static BookPumpKinHistroy parserPpkinHistroy(JSONObject item) throws JSONException, ErrorMsgException {
		BookPumpKinHistroy histroy=new BookPumpKinHistroy();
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
			histroy.setUser(UserJsonHandle.parseTagUser(item.getJSONObject("user_tag"), null));
		}
		return histroy;
	}
}
