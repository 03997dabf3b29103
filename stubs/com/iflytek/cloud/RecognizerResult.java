/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud; a vendor library no registry serves). Speech input
 * is not rebuilt: there is no recognizer engine. Here: RecognizerResult, one piece of recognised text.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
