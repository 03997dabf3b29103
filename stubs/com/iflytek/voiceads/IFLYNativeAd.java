/*
 * Stand-in for the iFlytek voice-ads SDK (com.iflytek.voiceads; a vendor library no registry serves). Ads are
 * not rebuilt: every request ends in onAdFailed.
 * Here: IFLYNativeAd; loading tells the listener the ad failed.
 */
package com.iflytek.voiceads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class IFLYNativeAd {

    private final IFLYNativeListener listener;
    private final Map<String, String> parameters = new HashMap<>();

    public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
        this.listener = listener;
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void loadAd(int count) {
        AdError.answerNoAd(listener::onAdFailed);
    }
}
