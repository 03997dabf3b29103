/*
 * Static logging wrapper that forwards to Log.e only when the private debug flag, false by
 * default, is set.
 */
package com.ixneren.gluepudding.ad;

import android.util.Log;

public class L {
    private static boolean debug = false;
    private static String TAG = "111111";

    public static void e(String TAG, String log) {
        if (debug) {
            Log.e(TAG, log);
        }
    }

    public static void e(String log) {
        if (debug) {
            e(TAG, log);
        }
    }
}
