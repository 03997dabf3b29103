/*
 * Stand-in for the Alipay SDK's obfuscated preference helper com.alipay.sdk.util.k (not in the served
 * alipaysdk-android 15.8.12, whose internals are named differently): keeps strings in the app's shared
 * preferences.
 */
package com.alipay.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class k {

    private static final String PREFS = "alipay_sdk_util";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** putString(context, key, value) */
    public static void a(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** remove(context, key) */
    public static void a(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** getString(context, key, defaultValue) */
    public static String b(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }
}
