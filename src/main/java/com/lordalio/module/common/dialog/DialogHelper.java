/*
 * Static shortcuts that build and show common dialogs in one call: a permission-denied prompt, a
 * plain message, and a themed message with a title and icon.
 */
package com.lordalio.module.common.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lordalio.toast.PermissionUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class DialogHelper {

    public static void showPermissionDenied(final Context activity,String title) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage("哎呀~缺少权限,无法使用");
        //开启权限，跳转到权限页面
        builder.setNegativeButton("授予权限",
                (dialog, which) -> {
                    PermissionUtil.jumpPermissionPage(activity);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
        builder.setPositiveButton("取消", null);
        builder.create().show();
    }

    public static void showMessage(Context context, String message) {
        // This uses the MessageDialog builder from the campus package, not the one in this
        // package.
        com.lordalio.module.campus.common.MessageDialog.Builder builder = new com.lordalio.module.campus.common.MessageDialog.Builder(context);
        builder.setMessage(message);
        builder.setButton("知道了", null);
        builder.create().show();
    }


    public static void showCustomDialog(Context context, String title, String message, String btnName, Drawable icon, int theme) {
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.setMessage(message);
        // setIcon returns void, so this builder call is not chained.
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setPositiveButton(btnName, null);
        builder.createWithTheme(theme).show();
    }

}
