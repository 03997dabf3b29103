/*
 * Stand-in for the GDT ad SDK (com.qq.e; no registry serves it). Ads are not rebuilt: every request ends in
 * the no-ad callback.
 * Here: RewardVideoAD; loading answers with the error callback, and no video is ever there to show.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.NoAd;

public class RewardVideoAD {

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NoAd.error());
            }
        });
    }

    /** No video was loaded, so nothing is shown. */
    public void showAD() {
    }

    public boolean hasShown() {
        return false;
    }

    /** No video was loaded, so it has long expired. */
    public long getExpireTimestamp() {
        return 0L;
    }
}
