/*
 * Wraps a single payee account id string under a data field.
 */
package com.lordalio.content.bean.incom;

public class CashOutAccountInfo {
	public CashOutAccount data;
	
	/**
	 * Non-static, so creating one in code needs an enclosing CashOutAccountInfo instance.
	 */
	public class CashOutAccount {
		public String payee_account_id;
	}
}
