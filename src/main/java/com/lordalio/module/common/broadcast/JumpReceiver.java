/*
 * Handles "com.jump.tangy" broadcasts addressed to this app. When the "range" extra matches the
 * package name, the receiver parses a numeric code and logs the user out for two specific codes.
 * It then shows GlobalImportantNoticeDialogActivity with the code and message.
 */
package com.lordalio.module.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.common.GlobalImportantNoticeDialogActivity;

import org.greenrobot.eventbus.EventBus;

public class JumpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.jump.tangy")) {
			String pakageName = intent.getStringExtra("range");
			// Broadcasts whose range is null or names another package are ignored; the comparison
			// ignores case.
			if(pakageName!=null&&pakageName.equalsIgnoreCase(context.getPackageName()) ){
				String codeTemp = intent.getStringExtra("code");
				String msg = intent.getStringExtra("msg");
				// The "code" extra must be a decimal integer string, because parseInt throws
				// otherwise.
				Integer code =Integer.parseInt(codeTemp);
				//重认证必须登出账号
				if (code==10402  || code==10405) {
					// The user id is read before clearAllAccounts removes the stored accounts.
					// That id's web-login flag is then set to false, and subscribers receive a
					// UserLogoutMessage on the default EventBus.
					String ua = String.valueOf(AccountManager.getInstance().getUserId());
					
					AppPrefs.getInstance().setWebLogin(ua,false);
					AppPrefs.getInstance().clearAllAccounts();
					EventBus.getDefault().post(new UserLogoutMessage());
				}
				
				Intent intentDialog = new Intent(context, GlobalImportantNoticeDialogActivity.class);
				// NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP
				// reuses an existing dialog instance and removes the activities above it.
				intentDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentDialog.putExtra("ErrorCode",code);
				intentDialog.putExtra("ErrorMsg",msg);
				context.startActivity(intentDialog);
			}
		}
	}

}
