/*
 * Gathers a withdrawal application's serial string, an amount description, the owner and card
 * details used, and a WithdrawApplyRectify block of user and book entries.
 */
package com.lordalio.content.bean.withdraw;

public class WithdrawApply {

	/** 提现申请单号 */
	private String applySn;
	/**
	 * The amount is kept only as display text, not as a number, so no arithmetic can be done on it
	 * here.
	 */
	private String amountDescription;
	private BankcardOwnerBasic bankcardOwnerBasic;
	private BankcardBasic bankcard;
	private WithdrawApplyRectify withdrawApplyRectify;
	
	public String getAmountDescription() {
		return amountDescription;
	}

	public String getApplySn() {
		return applySn;
	}

	public BankcardBasic getBankcard() {
		return bankcard;
	}

	public BankcardOwnerBasic getBankcardOwnerBasic() {
		return bankcardOwnerBasic;
	}

	public WithdrawApplyRectify getWithdrawApplyRectify() {
		return withdrawApplyRectify;
	}

	public void setAmountDescription(String amountDescription) {
		this.amountDescription = amountDescription;
	}

	public void setApplySn(String applySn) {
		this.applySn = applySn;
	}

	public void setBankcard(BankcardBasic bankcard) {
		this.bankcard = bankcard;
	}

	public void setBankcardOwnerBasic(BankcardOwnerBasic bankcardOwnerBasic) {
		this.bankcardOwnerBasic = bankcardOwnerBasic;
	}

	public void setWithdrawApplyRectify(WithdrawApplyRectify withdrawApplyRectify) {
		this.withdrawApplyRectify = withdrawApplyRectify;
	};
}
