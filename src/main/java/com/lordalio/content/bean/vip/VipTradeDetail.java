/*
 * Holds one trade record as ids, an amount, a summary and a creation time, with plain getters and
 * setters that do no checks.
 */
package com.lordalio.content.bean.vip;

public class VipTradeDetail {

	private int id;
	private int user_id;
	/**
	 * Stored as an int, unlike Pay's long rmb_cent, so it cannot hold values above 2147483647.
	 */
	private int rmb_cent;
	private String summary;
	/**
	 * Held as a long, as the other parsers read create_time_value.
	 */
	private long create_time_value;
	/**
	 * benifit_user_id is a separate id from user_id, and both read as 0 when never set.
	 */
	private int benifit_user_id;
	
	public int getBenifit_user_id() {
		return benifit_user_id;
	}

	public long getCreate_time_value() {
		return create_time_value;
	}

	public int getId() {
		return id;
	}

	public int getRmb_cent() {
		return rmb_cent;
	}

	public String getSummary() {
		return summary;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setBenifit_user_id(int benifit_user_id) {
		this.benifit_user_id = benifit_user_id;
	}

	public void setCreate_time_value(long create_time_value) {
		this.create_time_value = create_time_value;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRmb_cent(int rmb_cent) {
		this.rmb_cent = rmb_cent;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

}
