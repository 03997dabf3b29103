/*
 * A serializable bean for the details of one withdrawal. It holds the amount, the bank card as a
 * BankcardTag, a note, a serial number, a type, the WithdrawProcess steps and whether its items
 * are viewable. These private fields go through getters and setters. deduct_amount, payment_amount
 * and withdraw_type are public and are read and written directly.
 */
package com.lordalio.content.bean.withdraw;

import java.io.Serializable;
import java.util.List;

public class WithdrawTradeDetail implements Serializable {

	private int amount;
	private BankcardTag bankcard;
	private String note;
	/**
	 * Stored as passed, not copied or sorted, so the order of the steps is the caller's.
	 */
	private List<WithdrawProcess> processes;
	private String serialNumber;
	private String type;
	private boolean itemsViewable;
	/**
	 * Floats, unlike the int amount above; nothing here ties the two to each other.
	 */
	public float deduct_amount;
	public float payment_amount;
	public int withdraw_type;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public BankcardTag getBankcard() {
		return bankcard;
	}

	public void setBankcard(BankcardTag bankcard) {
		this.bankcard = bankcard;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public List<WithdrawProcess> getProcesses() {
		return processes;
	}

	public void setProcesses(List<WithdrawProcess> processes) {
		this.processes = processes;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isItemsViewable() {
		return itemsViewable;
	}

	public void setItemsViewable(boolean itemsViewable) {
		this.itemsViewable = itemsViewable;
	}
}
