/*
 * Action callback that opens the cash-out screen from the income activity, but only while that
 * activity's withdrawable flag is set.
 */
package com.lordalio.module.user.income;

import com.toptechs.libaction.a.a_2;

class CashOutAction implements a_2 {

	final UserIncomeActivity activity;
	
	CashOutAction(UserIncomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call() {
		if(activity.withdrawable){
			CashOutActivity.start(activity.context);
		}
	}
}
