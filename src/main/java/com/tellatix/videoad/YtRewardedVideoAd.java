package com.tellatix.videoad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import unnamed.AdListenerHolder;

/**
 * Entry point of the rewarded video and splash ad network. The network is not reachable from this
 * build, so initialisation succeeds but no ad ever fills: every request ends in its failure
 * callback, posted on the main thread as the network's answer would be.
 */
public class YtRewardedVideoAd {

    private static final String NO_FILL = "no ad";
    private static final int NO_FILL_CODE = 20001;

    /**
     * The application context of the last instance, for the video screen.
     */
    public static Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private YtRewardVideoListener rewardListener;

    public YtRewardedVideoAd(Activity activity, String platformId, String codeId, String appId) {
        context = activity.getApplicationContext();
    }

    public YtRewardedVideoAd(Activity activity, String platformId, String codeId, String appId,
                             String h5CodeId, String gameId) {
        this(activity, platformId, codeId, appId);
    }

    public void setYtSdkItListener(final YtSdkItListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdItSuccess();
            }
        });
    }

    public void setOnYtRewardInitListener(YtRewardVideoListener listener) {
        rewardListener = listener;
        AdListenerHolder.listener = listener;
    }

    public void adsRequest() {
        reportNoFill();
    }

    /**
     * Nothing was loaded, so there is nothing to play.
     */
    public void playAd() {
        reportNoFill();
    }

    public void splashAd(boolean preload, int timeoutSeconds, String title, String desc, ViewGroup parent,
                         final YtSplashADListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdFail(NO_FILL_CODE, NO_FILL);
            }
        });
    }

    /**
     * The game page lives on the ad network, so without it there is no page to open.
     */
    public void startH5Activity() {
    }

    private void reportNoFill() {
        final YtRewardVideoListener listener = rewardListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdPreLoadFail(NO_FILL);
            }
        });
    }
}
