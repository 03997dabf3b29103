/*
 * Stand-in for the ZhaoCai ad SDK (com.zhaocai.ad.sdk; a vendor library no registry serves). Ads are not
 * rebuilt: every request ends in onFailed.
 * Here: ZhaoCaiSplash; loading answers onFailed.
 */
package com.zhaocai.ad.sdk;

import android.view.ViewGroup;

public class ZhaoCaiSplash {

    private ZhaoCaiSplashListener listener;

    public ZhaoCaiSplash(ViewGroup container, AdConfiguration configuration, int timeoutMillis) {
    }

    public void addListener(ZhaoCaiSplashListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            AdConfiguration.answerNoAd(listener::onFailed);
        }
    }
}
