/*
 * Stand-in for the GDT ad SDK (com.qq.e; no registry serves it). Ads are not rebuilt: every request ends in
 * the no-ad callback.
 * Here: UnifiedBannerView; loading answers no ad and the view stays empty.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.NoAd;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NoAd.error());
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
