/*
 * Holds withdrawal confirmation figures under data: balance, payment and deduction amounts,
 * monthly totals, today's withdrawable amount, a tips text and a type string, each tied to its
 * JSON key by SerializedName.
 */
package com.lordalio.content.bean.incom;

import com.google.gson.annotations.SerializedName;

public class UserIncomeConfirm {
	public UserIncomeConfirmData data;
	public class UserIncomeConfirmData {
		@SerializedName("balance")
		public int balance;
		@SerializedName("payment_amount")
		public int paymentAmount;
		/**
		 * The JSON key is deduct_amount; only the Java name calls it a tax.
		 */
		@SerializedName("deduct_amount")
		public int taxAmount;
		@SerializedName("typ")
		public String target;
		@SerializedName("month_withdraw_amount")
		public int monthWithdrawAmount;
		@SerializedName("month_payment_amount")
		public int monthPaymentAmount;
		@SerializedName("month_deduct_amount")
		public int monthDeductAmount;
		@SerializedName("tips_text")
		public String tips;
		@SerializedName("today_amount_withdrawable")
		public int todayAmountWithdrawAble;
	}
}
