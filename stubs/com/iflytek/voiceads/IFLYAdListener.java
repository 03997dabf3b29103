/*
 * Stand-in for the iFlytek voice-ads SDK (com.iflytek.voiceads; a vendor library no registry serves). Ads are
 * not rebuilt: every request ends in onAdFailed.
 * Here: IFLYAdListener.
 */
package com.iflytek.voiceads;

public interface IFLYAdListener {

    void onAdReceive();

    void onAdFailed(AdError error);

    void onAdClick();

    void onAdClose();

    void onAdExposure();

    void onCancel();

    void onConfirm();
}
