/*
 * Extends IncomeRecord with a payer icon and payer name, like AwardIncome but without its type
 * string.
 */
package com.lordalio.content.bean.incom;

public class GuardIncome extends IncomeRecord {

	private String payerIcon;
	private String payerName;

	public String getPayerIcon() {
		return payerIcon;
	}

	public void setPayerIcon(String payerIcon) {
		this.payerIcon = payerIcon;
	}

	public String getPayerName() {
		return payerName;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}
}
