/*
 * Serializable weekly statistics row holding an id, a log time, total minutes and total word
 * count. getFormatTime renders the log time as month and day joined by a dot.
 */
package com.lordalio.content.bean;

import com.ixneren.gluepudding.util.DateFormatUtil;

import java.io.Serializable;

public class Weekstat implements Serializable { 
	private long id;
	private long log_time_value;
	private long total_minutes;
	private long total_wordcount;
	
	
	/**
	 * The shape of each part is whatever DateFormatUtil's getMonth and getDay return for
	 * log_time_value.
	 */
	public String getFormatTime(){
		return DateFormatUtil.getMonth(log_time_value) + "." + DateFormatUtil.getDay(log_time_value);
	}
	
	public long getId() {
		return id;
	}
	public long getLog_time_value() {
		return log_time_value;
	}
	
	public long getTotal_minutes() {
		return total_minutes;
	}
	
	public long getTotal_wordcount() {
		return total_wordcount;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	public void setLog_time_value(long log_time_value) {
		this.log_time_value = log_time_value;
	}
	
	public void setTotal_minutes(long total_minutes) {
		this.total_minutes = total_minutes;
	}
	
	public void setTotal_wordcount(long total_wordcount) {
		this.total_wordcount = total_wordcount;
	}
	
}
