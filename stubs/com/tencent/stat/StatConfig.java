/*
 * Stand-in for Tencent MTA statistics (com.tencent.stat; not on Maven Central). Analytics is not rebuilt:
 * nothing is collected or sent.
 * Here: StatConfig, which keeps the settings.
 */
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    private static boolean debugEnable;
    private static String installChannel;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setInstallChannel(Context context, String channel) {
        installChannel = channel;
    }
}
