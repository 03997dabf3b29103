/*
 * Extends IncomeRecord with a payer icon, a payer name and a type string, so an award entry
 * carries the shared amount and status fields plus who paid.
 */
package com.lordalio.content.bean.incom;

public class AwardIncome extends IncomeRecord {

	private String payerIcon;
	private String payerName;
	private String type;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
