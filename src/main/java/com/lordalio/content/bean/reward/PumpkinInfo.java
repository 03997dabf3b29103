/*
 * Pumpkin state held by RewardPannel: count and inventory ints, a send_count string, and id,
 * interval and need_time ints that have setters only. It also implements PropsImpl.
 */
package com.lordalio.content.bean.reward;

import java.io.Serializable;

public class PumpkinInfo implements Serializable, PropsImpl {

	private int count;
	private int inventory;
	/**
	 * send_count is a String, unlike count, so callers must parse it before doing any arithmetic.
	 */
	private String send_count;
	private int id;
	private int interval;
	private int need_time;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public String getSend_count() {
		return send_count;
	}

	public void setSend_count(String send_count) {
		this.send_count = send_count;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setNeed_time(int need_time) {
		this.need_time = need_time;
	}
}
