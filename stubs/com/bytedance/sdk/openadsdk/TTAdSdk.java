/*
 * Stand-in for the Pangle (bytedance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it). Ads are
 * not rebuilt: every request ends in the error callback with the no-ad code.
 * Here: TTAdSdk; init keeps the settings, and the manager makes request objects.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
