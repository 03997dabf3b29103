/*
 * Shows, as soon as the activity is created, a dialog saying the account has logged in on another
 * device and the user is now a guest. "去登录" opens AccountLoginActivity and then cancels the
 * dialog, while "知道了" only cancels it. Every cancel, including the back key, finishes this
 * activity, so it never stays open behind or after the dialog.
 */
package com.lordalio.module.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.module.login.AccountLoginActivity;

public class ConfirmLoginActivity extends ActivityAnalyticsSupported{

    private View btnConfirmCancel ;
	private View btnConfirmLogin ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showMotifyAvatarDialog() ;

	}
	
	private void initView() {

	}
	
	private void setListener() {

	}
	
	public void onClick(View v) {

	}

    public void showMotifyAvatarDialog()
    {
    	
        // 提示账号已在其它设备登录，可选择重新登录
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                	startActivity(new Intent(ConfirmLoginActivity.this, AccountLoginActivity.class));
                	// Cancelling after startActivity fires the cancel listener, which finishes
                	// this activity and leaves the login screen on top.
                	dialog.cancel();
                }
                if (which == DialogInterface.BUTTON_NEGATIVE )
                {
                    dialog.cancel();

                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提醒");
        builder.setMessage("你的账号已在其它设备登录，目前是游客状态。");
        builder.setPositiveButton("去登录",listener);
        builder.setNegativeButton("知道了", listener);
        // Both buttons call cancel() rather than dismiss(), so this listener runs for either
        // choice and closes the activity.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				ConfirmLoginActivity.this.finish();
			}
		});
        builder.show();
    }
}
