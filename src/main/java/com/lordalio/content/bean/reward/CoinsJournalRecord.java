/*
 * One coin journal entry: a list of action strings, an int amount, a flow type, a summary, the
 * trade time as a long and a long id.
 */
package com.lordalio.content.bean.reward;

import java.io.Serializable;
import java.util.List;

public class CoinsJournalRecord implements Serializable {

	private List<String> action;
	/**
	 * amount is an int, unlike the long coin totals in UserCoins and Account, so it holds at most
	 * Integer.MAX_VALUE.
	 */
	private int amount;
	private int flowType;
	private String summary;
	private long tradeTimeValue;
	private long id;

	/**
	 * Returns the stored list itself, so edits made through it change this record.
	 */
	public List<String> getAction() {
		return action;
	}

	public void setAction(List<String> action) {
		this.action = action;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getFlowType() {
		return flowType;
	}

	public void setFlowType(int flowType) {
		this.flowType = flowType;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public long getTradeTimeValue() {
		return tradeTimeValue;
	}

	public void setTradeTimeValue(long tradeTimeValue) {
		this.tradeTimeValue = tradeTimeValue;
	}

	public void setId(long id) {
		this.id = id;
	}
}
