package com.tellatix.videoad;

/**
 * Result of the ad SDK's initialisation.
 */
public interface YtSdkItListener {
    void onVideoAdItSuccess();

    void onVideoAdItFailure();
}
