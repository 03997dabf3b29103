/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud; a vendor library no registry serves). Speech input
 * is not rebuilt: there is no recognizer engine, so startListening answers with the SDK's "component not
 * installed" code and nothing is ever heard.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(SpeechError.ERROR_COMPONENT_NOT_INSTALLED);
        }
        return new SpeechRecognizer();
    }

    /** A null value removes the parameter; "params" with null clears them all, as in the SDK. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        return SpeechError.ERROR_COMPONENT_NOT_INSTALLED;
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        parameters.clear();
        return true;
    }
}
