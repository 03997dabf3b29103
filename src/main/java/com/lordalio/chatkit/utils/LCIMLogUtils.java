/*
 * Sends a throwable, with its stack trace, to the Android error log under one fixed tag; a null
 * throwable logs nothing.
 */
package com.lordalio.chatkit.utils;

import android.util.Log;

/**
 * Logs chat errors under one tag.
 */
public class LCIMLogUtils {

    private static final String TAG = "LCChatKit";

    public static void logException(Throwable e) {
        if (e != null) {
            Log.e(TAG, e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
    }
}
