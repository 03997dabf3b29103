/*
 * One remuneration entry held in public fields; four of them also have getters. fee is a double,
 * so it can carry binary rounding error.
 */
package com.lordalio.content.bean.remuneration;

import java.io.Serializable;

public class RemunerationItemDetail implements Serializable {

	public long create_time_value;
	public double fee;
	public String note;
	public String type_msg;
	public int id;
	public long modify_time_value;
	public String tag;
	public int user_id;

	public long getCreate_time_value() {
		return create_time_value;
	}

	public double getFee() {
		return fee;
	}

	public String getNote() {
		return note;
	}

	public String getType_msg() {
		return type_msg;
	}
}
