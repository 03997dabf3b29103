/*
 * Holds one record with an amount, flowType, description, status message, trade time, an
 * amountAvailable flag and string lists for action, icon and iconAction.
 */
package com.lordalio.content.bean.incom;

import java.io.Serializable;
import java.util.List;

public class AssetJournalRecord implements Serializable {

	/**
	 * The three lists are stored as the references given, so a null list stays null and edits to a
	 * list show here.
	 */
	private List<String> action;
	/**
	 * amountAvailable is stored separately from amount and is not derived from it, so each must be
	 * set on its own.
	 */
	private int amount;
	private String description;
	/**
	 * flowType is a plain int code; its setter stores any value given.
	 */
	private int flowType;
	private List<String> icon;
	private List<String> iconAction;
	private String statusMsg;
	/**
	 * tradeTime is a long and reads as 0 until set.
	 */
	private long tradeTime;
	private boolean amountAvailable;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFlowType() {
		return flowType;
	}

	public void setFlowType(int flowType) {
		this.flowType = flowType;
	}

	public List<String> getIcon() {
		return icon;
	}

	public void setIcon(List<String> icon) {
		this.icon = icon;
	}

	public List<String> getIconAction() {
		return iconAction;
	}

	public void setIconAction(List<String> iconAction) {
		this.iconAction = iconAction;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public long getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(long tradeTime) {
		this.tradeTime = tradeTime;
	}

	public boolean isAmountAvailable() {
		return amountAvailable;
	}

	public void setAmountAvailable(boolean amountAvailable) {
		this.amountAvailable = amountAvailable;
	}
}
