/*
 * Helpers for Android runtime permissions: checking them, filtering out those already granted,
 * requesting them through the platform API or RxPermissions, and opening the app's settings page.
 * Below API 23 (M) hasPermission reports granted, filterUngrantedPermissions returns null, and the
 * two platform request methods do nothing. requestPermissionsRx runs on every API level.
 */
package com.lordalio.toast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 */
public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }


    /**
     * Opens the system details page for this package; if no activity handles the intent, the
     * exception is caught and printed.
     */
    public static void jumpPermissionPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The outcome arrives in the activity's onRequestPermissionsResult carrying requestCode.
     */
    public static void requestPermissionsWithCode(Activity activity, String[] permissionArr, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissionArr, requestCode);
        }
    }

    /**
     * With CAMERA granted, {CAMERA, STORAGE} gives {STORAGE}. Null is returned when everything is
     * granted, when the input is empty, or below API 23, so callers must check for null rather
     * than for an empty array.
     */
    public static String[] filterUngrantedPermissions(Context context, String[] permissionArr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            for (String permission : permissionArr) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
            if (permissions.size() > 0) { return permissions.toArray(new String[permissions.size()]); }
        }
        return null;
    }

    public static void requestSinglePermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity != null && permission != null) {
                // The request code is fixed at 1000, so the activity's result handler must match
                // that value; a null activity or permission is silently ignored.
                activity.requestPermissions(new String[] { permission }, 1000);
            }
        }
    }

    public static void requestPermissionsRx(FragmentActivity activity,
                                            Observer<Boolean> observer, String... requestCodes) {
        // For a destroyed activity nothing is requested and the observer is never subscribed, so
        // it gets no callback at all.
        if (!activity.isDestroyed()) {
            RxPermissions rxPermissions = new RxPermissions(activity);
            rxPermissions.request(requestCodes)
                    .subscribe(observer);
        }
    }

}
