/*
 * Holds a user's income summary: balance and total as ints, carousel image links, a plain action,
 * withdrawal conditions, bank card and withdrawable flags, and agreed and current policy versions.
 * Each accessor reads or writes one field and nothing more. The list getters return the stored
 * lists themselves, not copies, so edits through either reference are shared.
 */
package com.lordalio.content.bean.incom;

import com.lordalio.content.bean.portlet.ImageLink;
import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * a field therefore breaks reading instances serialized before the change.
 */
public class UserIncome implements Serializable {

	private int actionType;
	/**
	 * agreedPolicyVersion and currentPolicyVersion are independent ints that default to 0. Nothing
	 * in this class compares them.
	 */
	private int agreedPolicyVersion;
	private int balance;
	private List<ImageLink> carousels;
	private int currentPolicyVersion;
	private PlainAction plainAction;
	private int total;
	private List<WithdrawCondition> withdrawAcion;
	private boolean hasBankcard;
	private boolean withdrawable;

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getAgreedPolicyVersion() {
		return agreedPolicyVersion;
	}

	public void setAgreedPolicyVersion(int agreedPolicyVersion) {
		this.agreedPolicyVersion = agreedPolicyVersion;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public List<ImageLink> getCarousels() {
		return carousels;
	}

	public void setCarousels(List<ImageLink> carousels) {
		this.carousels = carousels;
	}

	public int getCurrentPolicyVersion() {
		return currentPolicyVersion;
	}

	public void setCurrentPolicyVersion(int currentPolicyVersion) {
		this.currentPolicyVersion = currentPolicyVersion;
	}

	public PlainAction getPlainAction() {
		return plainAction;
	}

	public void setPlainAction(PlainAction plainAction) {
		this.plainAction = plainAction;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<WithdrawCondition> getWithdrawAcion() {
		return withdrawAcion;
	}

	public void setWithdrawAcion(List<WithdrawCondition> withdrawAcion) {
		this.withdrawAcion = withdrawAcion;
	}

	public boolean isHasBankcard() {
		return hasBankcard;
	}

	public void setHasBankcard(boolean hasBankcard) {
		this.hasBankcard = hasBankcard;
	}

	public boolean isWithdrawable() {
		return withdrawable;
	}

	public void setWithdrawable(boolean withdrawable) {
		this.withdrawable = withdrawable;
	}
}
