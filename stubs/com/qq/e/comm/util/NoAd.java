/*
 * Stand-in for the GDT ad SDK (com.qq.e; no registry serves it). Ads are not rebuilt: every request ends in
 * the no-ad callback.
 * Here: posts the no-ad answers to the main thread, as the SDK answers.
 */
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public final class NoAd {

    /** GDT's "no ad to show" code. */
    public static final int NO_FILL = 5004;

    private NoAd() {
    }

    public static AdError error() {
        return new AdError(NO_FILL, "no ad to show");
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
