package com.tellatix.videoad;

/**
 * Events of a rewarded video ad, each with the ad id or a message.
 */
public interface YtRewardVideoListener {
    void onVideoAdLoadSuccess(String msg);

    void onVideoAdPreLoadSuccess(String msg);

    void onVideoAdPreLoadFail(String error);

    void onVideoAdPlayStart(String msg);

    void onVideoAdPlayEnd(String msg);

    void onVideoAdClick(String msg);

    void onVideoAdClose(String msg);

    void onVideoAdCp(String msg);
}
