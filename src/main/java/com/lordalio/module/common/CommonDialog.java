package com.lordalio.module.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.module.read.widget.TwoButtonDialog;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.coin.UserCoinPortletActivity;

/**
 * Static helpers that build and show prompts. The login and coin-recharge prompts each have a
 * confirm button that opens the matching activity. A mobile-data warning maps its two buttons to
 * fixed codes for the caller, and a plain message dialog has one button that dismisses it. Each
 * call creates a new dialog, and nothing is kept between calls.
 */
public class CommonDialog {

    /**
     * 显示需登录的提示对话框
     */
    public static void showLoginDialog(final Context ctx) {
        // Uses a fixed default message telling the user they are not logged in.
        showLoginDialog(ctx, "你还没有登录哦");
    }

    public static void showLoginDialog(final Context ctx, String message) {
        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ctx,
                        AccountLoginActivity.class);
                // The intent carries no new-task flag, so ctx is expected to be an Activity
                // context for startActivity to succeed.
                ctx.startActivity(intent);
            }
        });

        TwoButtonDialog dialog = builder.create();
        dialog.show();
    }

    public static void showCoinRechargeDialog(final Context ctx, long drawbackCoins) {
        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(ctx);
        // The shortfall is inserted as given; for 50 the message reads 您还差50金币，马上充值.
        builder.setMessage("您还差" + drawbackCoins + "金币，马上充值");
        builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ctx,
                        UserCoinPortletActivity.class);
                ctx.startActivity(intent);
            }
        });

        TwoButtonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * @param ctx
     * @param listener 取消时回调 which 为 1，下载时为 2
     */
    public static void showLoadDialog(final Context ctx, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("提示");
        builder.setMessage("2G/3G网络，下载将消耗较多流量，建议你在Wifi网络下使用");
        // The listener is copied into a final local so the anonymous button handlers can reach it;
        // it must be non-null or a click throws NullPointerException.
        final DialogInterface.OnClickListener l = listener;
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The button labelled 取消 is the positive button but reports which = 1, and 下载
                // reports 2, instead of the platform's own button constants.
                l.onClick(dialog, 1);
            }
        });
        builder.setNegativeButton("下载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                l.onClick(dialog, 2);
            }
        });
        builder.show();

    }

    public static void showMessageDialog(final Context context, String message) {
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.setMessage(message);
        builder.setButton(null,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        MessageDialog customDialog = builder.create();
        // Touching outside does not close this dialog; its button click dismisses it.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }
}
