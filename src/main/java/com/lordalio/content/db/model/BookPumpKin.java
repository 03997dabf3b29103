/*
 * Local ORMLite row in ty_bookPumpKin, also mapped to JSON by fastjson, that counts clicks for one
 * book: the total, today's count, the busiest day and its count, and the count last submitted
 * (old_ppkin). update_time defaults to the object's creation time in milliseconds. isupPpNum
 * decides whether today's count has grown past the last submitted count. Before comparing, it
 * resets that submitted count when the row was not updated today.
 */
package com.lordalio.content.db.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.content.db.dao.BookPumpKinDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ty_bookPumpKin",daoClass=BookPumpKinDao.class)
public class BookPumpKin implements Serializable {
	public static final long serialVersionUID = 1L;

	/**
	 * ID is generated by the database and only numbers rows; the book's own id from JSON goes into
	 * bookID.
	 */
	@DatabaseField(generatedId = true)
	public int ID;
	
	
    /**
     * 书籍id
     */
	@JSONField(name="id")
	@DatabaseField
	public String bookID = "";
	
	/**
	 * 点击数
	 */
	@JSONField(name="count")
	@DatabaseField
	public int count;
	
	/**
	 * 更新时间
	 */
	@DatabaseField
	public long update_time = System.currentTimeMillis();
	
	/**
	 * 点击最多的一天
	 */
	@JSONField(name="most_day_local")
	@DatabaseField
	public String most_day_local = "";
	
	/**
	 * 最多点击一天的点击数
	 */
	@JSONField(name="most_count")
	@DatabaseField
	public int most_count;
	
	/**
	 * 今日点击数
	 */
	@JSONField(name="today_count")
	@DatabaseField
	public int today_count;
	
	/**
	 * 上次提交点击数
	 */
	@DatabaseField
	public int old_ppkin;
	

	
	

	public int getCount() {
		return count;
	}

	public int getMost_count() {
		return most_count;
	}

	public String getMost_day_local() {
		return most_day_local;
	}

	public int getOld_ppkin() {
		return old_ppkin;
	}

	public int getToday_count() {
		return today_count;
	}

	public long getUpdate_time() {
		return update_time;
	}

	/**
	 * Divides update_time and the current time by 1000 and formats both as dates, then compares
	 * them as strings. If update_time is 0, the saved date is an empty string. Example: updated
	 * yesterday with today_count 5 and old_ppkin 5, old_ppkin becomes 0 and the result is true.
	 * Updated today with both at 3, the result is false. The reset changes only this object and is
	 * not saved by this method.
	 */
	public boolean isupPpNum(){
		boolean bl = true;
		String save = "";
		if(update_time!=0){
		   save = DateFormatUtil.dateForTime(update_time/1000);
		}else{
			save = "";
		}
		
		String today = DateFormatUtil.dateForTime(System.currentTimeMillis()/1000);
		// 不是今天更新的，重置上次提交数
		if(!save.equals(today)){
			old_ppkin = 0;
		}
		if(today_count<=old_ppkin){
			bl = false;
		}
	    return bl;	
	}
	
	
	public void setCount(int count) {
		this.count = count;
	}

	public void setMost_count(int most_count) {
		this.most_count = most_count;
	}

	public void setMost_day_local(String most_day_local) {
		this.most_day_local = most_day_local;
	}

	public void setOld_ppkin(int old_ppkin) {
		this.old_ppkin = old_ppkin;
	}

	public void setToday_count(int today_count) {
		this.today_count = today_count;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	
	

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}
}
