/*
 * Stand-in for the ZhaoCai ad SDK (com.zhaocai.ad.sdk; a vendor library no registry serves). Ads are not
 * rebuilt: every request ends in onFailed.
 * Here: AdConfiguration.
 */
package com.zhaocai.ad.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdConfiguration {

    /** The code the failure callbacks get: no ad to show. */
    static final int NO_AD = 40001;

    private String codeId;
    private int adCount = 1;

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    interface Failure {
        void onFailed(int code, String message);
    }

    static void answerNoAd(final Failure failure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                failure.onFailed(NO_AD, "no ad to show");
            }
        });
    }

    public static class Builder {
        private final AdConfiguration configuration = new AdConfiguration();

        public Builder setCodeId(String codeId) {
            configuration.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            configuration.adCount = adCount;
            return this;
        }

        public AdConfiguration build() {
            return configuration;
        }
    }
}
