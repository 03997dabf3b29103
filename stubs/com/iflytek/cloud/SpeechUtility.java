/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud; a vendor library no registry serves). Speech input
 * is not rebuilt: there is no recognizer engine. Here: SpeechUtility, which only keeps the settings it is
 * made with.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
