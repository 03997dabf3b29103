/*
 * Holds pumpkin count, inventory, interval, needTime and userId as ints. Only count and inventory
 * can be read back through getters.
 */
package com.lordalio.content.bean.ppkin;

import java.io.Serializable;

public class UserPumpkin implements Serializable {

	private int count;
	private int inventory;
	/**
	 * interval and needTime have no unit recorded here. All five fields default to 0.
	 */
	private int interval;
	private int needTime;
	private int userId;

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

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setNeedTime(int needTime) {
		this.needTime = needTime;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
