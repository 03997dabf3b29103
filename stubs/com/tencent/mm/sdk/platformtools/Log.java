/*
 * Stand-in for the old WeChat libammsdk's log (com.tencent.mm.sdk.platformtools.Log; never on Maven Central):
 * hands on to the platform's log.
 */
package com.tencent.mm.sdk.platformtools;

public final class Log {

    private Log() {
    }

    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }
}
