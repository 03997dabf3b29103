/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud; a vendor library no registry serves). Speech input
 * is not rebuilt: there is no recognizer engine. Here: SpeechError.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /** The SDK's "speech component not installed" code. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + errorCode + ")" : getMessage();
    }
}
