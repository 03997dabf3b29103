/*
 * Holds one red packet consume entry: a description, a receive time value as an int and an id.
 */
package com.lordalio.content.bean.book;

import java.io.Serializable;

public class RedPacketConsumeItem implements Serializable {

	private String desc;
	/**
	 * Kept as an int, so the value must fit in 32 bits; its unit is whatever the source supplies.
	 */
	private int receive_time_value;
	private int id;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getReceive_time_value() {
		return receive_time_value;
	}

	public void setReceive_time_value(int receive_time_value) {
		this.receive_time_value = receive_time_value;
	}

	public void setId(int id) {
		this.id = id;
	}
}
