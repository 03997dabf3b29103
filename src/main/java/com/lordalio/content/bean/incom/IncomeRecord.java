/*
 * Serves as the base that AwardIncome, GuardIncome and RewardIncome extend, so their shared fields
 * and accessors live here and are inherited.
 */
package com.lordalio.content.bean.incom;

import java.io.Serializable;

/**
 * What every kind of income record (reward, award, guard, subscription) has: amount, time,
 * description, serial number and status.
 */
public class IncomeRecord implements Serializable {

	/**
	 * amount is an int, so values stay within the int range; status is an int code paired with the
	 * statusMsg text, and the two are set independently.
	 */
	private int amount;
	/**
	 * createTimeValue is a long and reads as 0 until setCreateTimeValue runs.
	 */
	private long createTimeValue;
	private String description;
	private String serialNumber;
	private int status;
	private String statusMsg;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public long getCreateTimeValue() {
		return createTimeValue;
	}

	public void setCreateTimeValue(long createTimeValue) {
		this.createTimeValue = createTimeValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
}
