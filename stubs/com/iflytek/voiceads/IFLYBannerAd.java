/*
 * Stand-in for the iFlytek voice-ads SDK (com.iflytek.voiceads; a vendor library no registry serves). Ads are
 * not rebuilt: every request ends in onAdFailed.
 * Here: IFLYBannerAd; it stays empty, and loading tells the listener the ad failed.
 */
package com.iflytek.voiceads;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class IFLYBannerAd extends RelativeLayout {

    private final Map<String, String> parameters = new HashMap<>();
    private IFLYAdSize adSize = IFLYAdSize.BANNER;

    private IFLYBannerAd(Context context) {
        super(context);
    }

    public static IFLYBannerAd createBannerAd(Context context, String adUnitId) {
        return new IFLYBannerAd(context);
    }

    public void setAdSize(IFLYAdSize adSize) {
        this.adSize = adSize;
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void loadAd(IFLYAdListener listener) {
        AdError.answerNoAd(listener::onAdFailed);
    }

    /** No ad was received, so nothing is shown. */
    public void showAd() {
    }
}
