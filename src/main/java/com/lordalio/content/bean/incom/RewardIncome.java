/*
 * Extends IncomeRecord with the contributor as a TagUser, where AwardIncome and GuardIncome use
 * payer strings instead.
 */
package com.lordalio.content.bean.incom;

import com.lordalio.content.bean.user.TagUser;

public class RewardIncome extends IncomeRecord {

	private TagUser contributorInfo;

	public TagUser getContributorInfo() {
		return contributorInfo;
	}

	public void setContributorInfo(TagUser contributorInfo) {
		this.contributorInfo = contributorInfo;
	}
}
