/*
 * Holds one batch of ReadDialog entries with a next_tick value and a has_more flag, through plain
 * accessors with no checks. getDialogs returns the same list reference that was set, or null
 * before setDialogs is called.
 */
package com.lordalio.content.db.model;

import java.util.List;

/**
 * 会话组与tick
 */
public class ReadDialogsWithTick {
	private List<ReadDialog> dialogs;
	private long next_tick;
	private boolean has_more;
	public List<ReadDialog> getDialogs() {
		return dialogs;
	}
	public long getNext_tick() {
		return next_tick;
	}
	public boolean isHas_more() {
		return has_more;
	}
	public void setDialogs(List<ReadDialog> dialogs) {
		this.dialogs = dialogs;
	}
	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}
	public void setNext_tick(long next_tick) {
		this.next_tick = next_tick;
	}
	
}
