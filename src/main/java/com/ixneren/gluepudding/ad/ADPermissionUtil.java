/*
 * Works out which runtime permissions an ad channel still lacks and asks for all of them in one
 * request. The caller gets true when nothing has to be asked: the platform is older than API 23,
 * every listed permission is already granted, or the channel string matches none of the four
 * branches. It gets false right after a request was sent. The user's answer then reaches the
 * Activity's onRequestPermissionsResult with request code 1024, not this method.
 */
package com.ixneren.gluepudding.ad;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请工具
 */

public class ADPermissionUtil {

    /**
     * Preconditions: actionFrom must not be null, since equals is called on it, and ctx must be an
     * Activity whenever a permission is missing, because it is cast for the request. Example: a
     * channel that checks two permissions, with only the second denied, builds a one-element
     * array, requests it and returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkAndRequestGDTPermission(Context ctx, String actionFrom) {
        // Below API 23, permissions are granted at install time and Context.checkSelfPermission
        // does not exist, so there is nothing to check or ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Missing permissions are collected in check order, and that order becomes the order of
        // the request array.
        List<String> lacksPermissions = new ArrayList<String>();
        if (actionFrom.equals("CHANNEL_GUANGDIANTONG")) {
            if (ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else if (actionFrom.equals("CHANNEL_TOUTIAO")) {
            if (ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Wifi state, network state and internet are install-time permissions, so they land in
            // the list only if the manifest does not declare them.
            if (ctx.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.ACCESS_WIFI_STATE);
            }
            if (ctx.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ctx.checkSelfPermission(Manifest.permission.INTERNET)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.INTERNET);
            }
        } else if (actionFrom.equals("CHANNEL_OPPO")) {
            if (ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else if (actionFrom.equals("CHANNEL_VIVO")) {
            if (ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // With nothing missing, no dialog is shown and the caller may go ahead at once.
        if (lacksPermissions.size() == 0) {
            return true;
        } else {
            // requestPermissions takes an array, so the list is copied into one sized exactly to
            // its length.
            String[] params = new String[lacksPermissions.size()];
            lacksPermissions.toArray(params);
            ((Activity) ctx).requestPermissions(params,
                    1024);
        }
        // False only means a request is pending; the caller learns the outcome from the result
        // callback.
        return false;
    }
}
