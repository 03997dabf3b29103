/*
 * Carries an income page's state under data: real-name and withdrawal flags, tips, today's and
 * historical amounts, two policy version numbers, a check message, a balance and carousel images.
 */
package com.lordalio.content.bean.incom;

import com.ixneren.gluepudding.bean.BaseBean;
import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.portlet.ImageLink;

import java.util.List;

public class UserIncomeResult extends BaseBean{
	public IncomePageData data;

	public class IncomePageData {
		@SerializedName("has_realname")
		public boolean hasRealName;
		@SerializedName("is_withdrawable")
		public boolean isWithdrawAble;
		@SerializedName("tips_text")
		public String tipsText;
		@SerializedName("today_amount_withdrawable")
		public int todayAmountWithdrawAble;
		@SerializedName("history_income")
		public int historyIncome;
		@SerializedName("agreed_policy_version")
		public int agreedPolicyVersion;
		@SerializedName("current_policy_version")
		public int currentPolicyVersion;
		@SerializedName("check_message")
		public String checkMessage;

		/**
		 * Without SerializedName, balance and carousel are matched by their own field names.
		 */
		public int balance;

		public List<ImageLink> carousel;
	}
}
