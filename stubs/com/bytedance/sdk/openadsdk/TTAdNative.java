/*
 * Stand-in for the Pangle (bytedance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it). Ads are
 * not rebuilt: every request ends in the error callback with the no-ad code.
 * Here: TTAdNative; every load answers onError with the no-ad code, on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {

    /** Pangle's "no ad" code. */
    public static final int NO_AD = 20001;
    private static final String NO_AD_MESSAGE = "no ad to show";

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private interface ErrorCallback {
        void onError(int code, String message);
    }

    private static void answerNoAd(final ErrorCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(NO_AD, NO_AD_MESSAGE);
            }
        });
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        answerNoAd(listener::onError);
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        answerNoAd(listener::onError);
    }

    public void loadBannerAd(AdSlot adSlot, BannerAdListener listener) {
        answerNoAd(listener::onError);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        answerNoAd(listener::onError);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answerNoAd(listener::onError);
    }
}
