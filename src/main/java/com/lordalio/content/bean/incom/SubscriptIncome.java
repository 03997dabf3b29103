/*
 * Extends IncomeRecord with the payer's icon and name, a subscript chapter income id and a type
 * string. It only holds data and runs no logic of its own.
 */
package com.lordalio.content.bean.incom;

public class SubscriptIncome extends IncomeRecord {

	private String payerIcon;
	private String payer_name;
	private int subscript_chapter_income_id;
	/**
	 * Public field, so callers read and write it directly, without accessors.
	 */
	public String type;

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

	public void setSubscript_chapter_income_id(int subscript_chapter_income_id) {
		this.subscript_chapter_income_id = subscript_chapter_income_id;
	}
}
