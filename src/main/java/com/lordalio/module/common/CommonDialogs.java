/*
 * Static helpers that build and show one-off dialogs. Two CommonDialog prompts send the user to
 * the login screen or the coin screen, and an AlertDialog warns before a download on mobile data.
 * The prompts have a single negative button. The warning maps its two buttons to fixed codes for
 * the caller's listener.
 */
package com.lordalio.module.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.coin.UserCoinPortletActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 常用操作对话框
 */
public class CommonDialogs {
	/**
	 * 请登录提示
	 * @param context
	 */
	public static void showLoginDialog(final Context context){
		// Uses the default not-logged-in text as the prompt.
		showLoginPrompt(context, "你还没有登录哦");
	}
	
	/**
	 * 需要登录提示
	 * @param context
	 */
	public static void showLoginPrompt(final Context context, String prompt){
		CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(prompt);
        builder.setNegativeButton("去登录",
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses before starting the activity. The intent carries no new-task
                        // flag, so context should be an Activity.
                        dialog.dismiss();
                        Intent intent = new Intent(context, AccountLoginActivity.class);
                        context.startActivity(intent);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        builder.create().show();
	}
	
	/**
	 * 显示充值框
	 * @param context
	 * @param diffCoinCount
	 */
	public static void showRechargePrompt(final Context context, long diffCoinCount){
		CommonDialog.Builder builder = new CommonDialog.Builder(context);
        // diffCoinCount goes into the title as is: 50 gives a title saying 50 coins are missing.
        // Zero or negative values are not checked.
        builder.setTitle("您还差"+ diffCoinCount +"金币，马上充值");
        builder.setNegativeButton("去充值",
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, UserCoinPortletActivity.class);
                        context.startActivity(intent);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        builder.create().show();
	}
	
	/**
	 * 显示2G/3G网络下载提示
	 * @param context 上下文
	 * @param listener 取消或下载监听器(取消:1 / 下载:2)
	 */
	public static void showMobileDataWarning(Context context, final DialogInterface.OnClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);  
        builder.setTitle("提示");
        builder.setMessage("2G/3G网络，下载将消耗较多流量，建议你在Wifi网络下使用");
		
        // The positive slot holds the cancel action. The listener gets 1 or 2 in place of the
        // platform's which value, so callers should test those codes, not BUTTON_POSITIVE or
        // BUTTON_NEGATIVE; listener must not be null.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(dialog, 1);
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
        builder.setNegativeButton("下载", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(dialog, 2);
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
        // AlertDialog's standard buttons close the dialog after their handler runs, so neither
        // handler dismisses it.
        builder.show();
	}
}
