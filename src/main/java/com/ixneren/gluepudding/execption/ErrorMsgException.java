package com.ixneren.gluepudding.execption;

import org.json.JSONObject;

/**
 * A failure with a message meant for the user. Server errors also carry the server's code, whether
 * the request may be retried, and the envelope's "data" object.
 */
public class ErrorMsgException extends Exception {

    private final String errorMsg;
    private final String errorCode;
    private final boolean allowRetry;
    private final JSONObject data;

    public ErrorMsgException(String errorMsg) {
        this(errorMsg, null, false, null);
    }

    public ErrorMsgException(String errorMsg, String errorCode, boolean allowRetry) {
        this(errorMsg, errorCode, allowRetry, null);
    }

    public ErrorMsgException(String errorMsg, String errorCode, boolean allowRetry, JSONObject data) {
        super(errorMsg);
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.allowRetry = allowRetry;
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public boolean getAllowRetry() {
        return allowRetry;
    }

    public JSONObject getData() {
        return data;
    }
}
