/*
 * A serializable row of a withdraw detail list. It holds an int amount, a creation time as a long,
 * a description and an int itemType. Nothing here checks or derives any field.
 */
package com.lordalio.content.bean.withdraw;

import java.io.Serializable;

public class WithdrawDetailItem implements Serializable {

	private int amount;
	private long createTimeValue;
	private String description;
	private int itemType;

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

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	/**
	 * The extra constructor below would remove the implicit no-argument one, so this keeps plain
	 * construction possible.
	 */
	public WithdrawDetailItem() {
	}

	/**
	 * A heading row of the given type.
	 */
	public WithdrawDetailItem(int itemType, String description) {
		// Only type and description are set, so amount and createTimeValue stay 0.
		this.itemType = itemType;
		this.description = description;
	}
}
