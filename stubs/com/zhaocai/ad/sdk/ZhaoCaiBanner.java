/*
 * Stand-in for the ZhaoCai ad SDK (com.zhaocai.ad.sdk; a vendor library no registry serves). Ads are not
 * rebuilt: every request ends in onFailed.
 * Here: ZhaoCaiBanner; loading answers onFailed.
 */
package com.zhaocai.ad.sdk;

import android.view.ViewGroup;

public class ZhaoCaiBanner {

    private ZhaoCaiAdListener listener;

    public ZhaoCaiBanner(ViewGroup container, AdConfiguration configuration) {
    }

    public void addListener(ZhaoCaiAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            AdConfiguration.answerNoAd(listener::onFailed);
        }
    }
}
