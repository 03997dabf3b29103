/*
 * Stand-in for the old LeanCloud 4.x AVAnalytics (com.avos.avoscloud; not served). Analytics is not rebuilt:
 * nothing is collected or sent.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onFragmentStart(String pageName) {
    }

    public static void onFragmentEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventName) {
    }

    public static void onEvent(Context context, String eventName, String label) {
    }
}
