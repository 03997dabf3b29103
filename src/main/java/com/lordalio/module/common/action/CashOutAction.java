/*
 * Returns true from a() when the IncomeStateManager singleton reports a real name, and b() opens
 * InputCashOutInfoActivity from the context given at construction.
 */
package com.lordalio.module.common.action;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.session.IncomeStateManager;
import com.lordalio.module.user.income.InputCashOutInfoActivity;
import com.toptechs.libaction.a.d;

public class CashOutAction implements d {
    private Context context;

    public CashOutAction(Context context) {
        this.context = context;
    }

    @Override
    public boolean a() {
        return IncomeStateManager.getInstance().hasRealName();
    }

    @Override
    public void b() {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the stored context needs to be an Activity for
        // this start to work.
        Intent intent = new Intent(context, InputCashOutInfoActivity.class);
        context.startActivity(intent);
    }
}
