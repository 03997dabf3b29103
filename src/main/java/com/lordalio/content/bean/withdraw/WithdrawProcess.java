/*
 * A serializable bean for one step of a withdrawal's progress: a title, a note, an int status and
 * the time the step became active as a long. The setters store values without checks.
 */
package com.lordalio.content.bean.withdraw;

import java.io.Serializable;

public class WithdrawProcess implements Serializable {

	private long activeTimeValue;
	private String note;
	private int status;
	private String title;

	public long getActiveTimeValue() {
		return activeTimeValue;
	}

	public void setActiveTimeValue(long activeTimeValue) {
		this.activeTimeValue = activeTimeValue;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
