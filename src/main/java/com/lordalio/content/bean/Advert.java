/*
 * Plain mutable holder for one advert record: seven private fields, each read and written through
 * a getter and setter pair with no checks or conversion. Longs start at 0 and strings at null, and
 * a setter's value comes back from its getter unchanged.
 */
package com.lordalio.content.bean;

public class Advert {
	private long durationSeconds;
	private long endtimeValue;
	private String standard;
	private long starttimeValue;
	/**
	 * Kept as a raw int; nothing in this class gives its values meaning, so every reader must
	 * agree on the codes.
	 */
	private int status;
	private String target;
	private long updatetimeValue;

	public long getDurationSeconds() {
		return durationSeconds;
	}

	public long getEndtimeValue() {
		return endtimeValue;
	}

	public String getStandard() {
		return standard;
	}

	public long getStarttimeValue() {
		return starttimeValue;
	}

	public int getStatus() {
		return status;
	}

	public String getTarget() {
		return target;
	}

	public long getUpdatetimeValue() {
		return updatetimeValue;
	}

	public void setDurationSeconds(long durationSeconds) {
		this.durationSeconds = durationSeconds;
	}

	public void setEndtimeValue(long endtimeValue) {
		this.endtimeValue = endtimeValue;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setStarttimeValue(long starttimeValue) {
		this.starttimeValue = starttimeValue;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setUpdatetimeValue(long updatetimeValue) {
		this.updatetimeValue = updatetimeValue;
	}

}
