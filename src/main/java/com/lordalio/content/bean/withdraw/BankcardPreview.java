/*
 * Pairs an owner's identity details with a card's details, each held by reference and null when
 * unset.
 */
package com.lordalio.content.bean.withdraw;

public class BankcardPreview {

	private BankcardOwnerBasic owner;
	private BankcardBasic bankcard;

	public BankcardBasic getBankcard() {
		return bankcard;
	}

	public BankcardOwnerBasic getOwner() {
		return owner;
	}

	public void setBankcard(BankcardBasic bankcard) {
		this.bankcard = bankcard;
	}

	public void setOwner(BankcardOwnerBasic owner) {
		this.owner = owner;
	}

}
