/*
 * Pairs an int amount with a Pagination page of WithdrawDetailItem entries; the amount is stored
 * as given, not summed from the items.
 */
package com.lordalio.content.bean.withdraw;

import com.lordalio.content.bean.Pagination;

public class WithdrawDetail {

	private int amount;
	private Pagination<WithdrawDetailItem> items; 
	public int getAmount() {
		return amount;
	}
	public Pagination<WithdrawDetailItem> getItems() {
		return items;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public void setItems(Pagination<WithdrawDetailItem> items) {
		this.items = items;
	};

}
