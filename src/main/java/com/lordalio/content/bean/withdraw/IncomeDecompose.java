/*
 * Pairs two DecomposeTag breakdowns, total and balance, each an amount with its parts, and nothing
 * checks one against the other.
 */
package com.lordalio.content.bean.withdraw;

/**
 * 收入分解情况
 */
public class IncomeDecompose {

	/** 总收益 */
	private DecomposeTag total;
	/** 未提现的收益 */
	private DecomposeTag balance;

	public DecomposeTag getBalance() {
		return balance;
	}

	public DecomposeTag getTotal() {
		return total;
	}

	public void setBalance(DecomposeTag balance) {
		this.balance = balance;
	}

	public void setTotal(DecomposeTag total) {
		this.total = total;
	}

}
