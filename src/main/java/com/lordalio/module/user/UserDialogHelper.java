/*
 * Asks a logged-in user to bind a phone number before going on; a user who is not logged in gets
 * the login dialog instead.
 */
package com.lordalio.module.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.user.account.AccountMobileRegisterActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UserDialogHelper {

    public static void showUserBindPhoneDialog(final Context context) {
        boolean isLogin = AccountManager.getInstance().isLoggedIn();
        if (!isLogin) {
            CommonDialogs.showLoginDialog(context);
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle("为确保您的账号安全，依照《网络安全法》要求，操作前需要先绑定手机号");
        // The negative button opens phone binding with EXTRA_TYPE 1, and the positive button only
        // cancels.
        builder.setNegativeButton("去绑定", new DialogInterface.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, AccountMobileRegisterActivity.class);
                intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 1);
                context.startActivity(intent);
                // Reports the click to the analytics helper after starting the activity.
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.setPositiveButton("取消", null);
        builder.create().show();
    }
}
