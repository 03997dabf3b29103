package com.lordalio.content.bean.incom;

import java.io.Serializable;

public class SubscriptIncome implements Serializable {

	private int amount;
	private long createTimeValue;
	private String description;
	private String payerIcon;
	private String payer_name;
	private String serialNumber;
	private int status;
	private String statusMsg;
	private int subscript_chapter_income_id;
	public String type;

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

	public String getPayerIcon() {
		return payerIcon;
	}

	public void setPayerIcon(String payerIcon) {
		this.payerIcon = payerIcon;
	}

	public String getPayer_name() {
		return payer_name;
	}

	public void setPayer_name(String payer_name) {
		this.payer_name = payer_name;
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

	public void setSubscript_chapter_income_id(int subscript_chapter_income_id) {
		this.subscript_chapter_income_id = subscript_chapter_income_id;
	}
}
