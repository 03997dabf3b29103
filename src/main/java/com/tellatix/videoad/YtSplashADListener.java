package com.tellatix.videoad;

/**
 * Events of a splash ad.
 */
public interface YtSplashADListener {
    void onSplashAdSuccessInTm();

    void onSplashAdFail(int code, String msg);

    void onSplashAdClick();

    void onSplashClose();
}
