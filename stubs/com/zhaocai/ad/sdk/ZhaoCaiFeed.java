/*
 * Stand-in for the ZhaoCai ad SDK (com.zhaocai.ad.sdk; a vendor library no registry serves). Ads are not
 * rebuilt: every request ends in onFailed.
 * Here: ZhaoCaiFeed; loading answers onFailed.
 */
package com.zhaocai.ad.sdk;

import android.content.Context;

public class ZhaoCaiFeed {

    private ZhaoCaiFeedListener listener;

    public ZhaoCaiFeed(Context context, AdConfiguration configuration) {
    }

    public void addListener(ZhaoCaiFeedListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            AdConfiguration.answerNoAd(listener::onFailed);
        }
    }
}
