/*
 * Holds one batch of dialogs with a next_tick cursor and a has_more flag; it has no persistence
 * mapping.
 */
package com.lordalio.content.db.model;

import java.util.List;

public class WriteDialogsWithTick {
	
	/**
	 * Passed back as the position for the next fetch when has_more is true.
	 */
	private long next_tick;
	private boolean has_more ;

	private List<WriteDialog> dialogs;

	public List<WriteDialog> getDialogs() {
		return dialogs;
	}
	public long getNext_tick() {
		return next_tick;
	}
	public boolean isHas_more() {
		return has_more;
	}
	public void setDialogs(List<WriteDialog> dialogs) {
		this.dialogs = dialogs;
	}
	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}
	public void setNext_tick(long next_tick) {
		this.next_tick = next_tick;
	}
}
