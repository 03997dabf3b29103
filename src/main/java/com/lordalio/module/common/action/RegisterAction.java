/*
 * a() is true once AccountManager holds a non-empty getPhone2 value, with null and the empty
 * string both counting as missing; b() opens AccountMobileRegisterActivity from the stored
 * context.
 */
package com.lordalio.module.common.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lordalio.content.session.AccountManager;
import com.lordalio.module.user.account.AccountMobileRegisterActivity;
import com.toptechs.libaction.a.d;

public class RegisterAction implements d {
    private Context context;

    public RegisterAction(Context context) {
        this.context = context;
    }

    @Override
    public boolean a() {
        return !TextUtils.isEmpty(AccountManager.getInstance().getPhone2());
    }

    @Override
    public void b() {
        Intent intent = new Intent(context, AccountMobileRegisterActivity.class);
        // EXTRA_TYPE carries the fixed value 1, the only value this class sends.
        intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 1);
        context.startActivity(intent);
    }
}
