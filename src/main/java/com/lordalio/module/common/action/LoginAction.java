/*
 * a() returns whether the AccountManager singleton reports a logged-in user, and b() starts
 * AccountLoginActivity from the context passed to the constructor, which this object keeps for its
 * whole life.
 */
package com.lordalio.module.common.action;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.session.AccountManager;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.toptechs.libaction.a.d;

public class LoginAction implements d {
    private Context context;

    public LoginAction(Context context) {
        this.context = context;
    }

    @Override
    public boolean a() {
        return AccountManager.getInstance().isLoggedIn();
    }

    @Override
    public void b() {
        Intent intent = new Intent(context, AccountLoginActivity.class);
        context.startActivity(intent);
    }
}
