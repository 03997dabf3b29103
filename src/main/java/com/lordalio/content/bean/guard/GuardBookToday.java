/*
 * Holds a Pagination of GuardUserInfo entries together with a guard chapter count,
 * quit_remainder_seconds, surplus_guard_days, a target string and a total.
 */
package com.lordalio.content.bean.guard;

import com.lordalio.content.bean.Pagination;
import java.io.Serializable;

public class GuardBookToday implements Serializable {

	private int guardChapterCount;
	private Pagination<GuardUserInfo> items;
	/**
	 * quit_remainder_seconds and surplus_guard_days are ints that read as 0 until set, and the
	 * class does not derive one from the other.
	 */
	private int quit_remainder_seconds;
	private int surplus_guard_days;
	private String target;
	/**
	 * total is set on its own and is not computed from items.
	 */
	private int total;

	public int getGuardChapterCount() {
		return guardChapterCount;
	}

	public void setGuardChapterCount(int guardChapterCount) {
		this.guardChapterCount = guardChapterCount;
	}

	public Pagination<GuardUserInfo> getItems() {
		return items;
	}

	public void setItems(Pagination<GuardUserInfo> items) {
		this.items = items;
	}

	public int getQuit_remainder_seconds() {
		return quit_remainder_seconds;
	}

	public void setQuit_remainder_seconds(int quit_remainder_seconds) {
		this.quit_remainder_seconds = quit_remainder_seconds;
	}

	public int getSurplus_guard_days() {
		return surplus_guard_days;
	}

	public void setSurplus_guard_days(int surplus_guard_days) {
		this.surplus_guard_days = surplus_guard_days;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
