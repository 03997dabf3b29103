/*
 * a() returns whether IncomeStateManager records the policy as agreed, and b() opens
 * UserAgreementActivity from the context given at construction.
 */
package com.lordalio.module.common.action;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.session.IncomeStateManager;
import com.lordalio.module.user.withdraw.UserAgreementActivity;
import com.toptechs.libaction.a.d;

public class UserAgreementAction implements d {
    private Context context;

    public UserAgreementAction(Context context) {
        this.context = context;
    }

    @Override
    public boolean a() {
        return IncomeStateManager.getInstance().isPolicyAgreed();
    }

    @Override
    public void b() {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        // The boolean extra IF_USER_FROM_CASH_OUT is set to true on every start from here, so the
        // agreement screen can tell it was opened through this class.
        intent.putExtra("IF_USER_FROM_CASH_OUT", true);
        context.startActivity(intent);
    }
}
