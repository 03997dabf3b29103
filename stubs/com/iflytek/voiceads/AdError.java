/*
 * Stand-in for the iFlytek voice-ads SDK (com.iflytek.voiceads; a vendor library no registry serves). Ads are
 * not rebuilt: every request ends in onAdFailed.
 * Here: AdError.
 */
package com.iflytek.voiceads;

public class AdError {

    /** The SDK's "no ad" code. */
    public static final int NO_AD = 70200;

    private final int errorCode;
    private final String errorDescription;

    public AdError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    static void answerNoAd(final Answer answer) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.onAdFailed(new AdError(NO_AD, "no ad to show"));
            }
        });
    }

    interface Answer {
        void onAdFailed(AdError error);
    }
}
