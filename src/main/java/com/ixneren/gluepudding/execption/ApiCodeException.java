package com.ixneren.gluepudding.execption;

/**
 * The response envelope held a code other than 0. Unlike a network failure, such an answer is
 * final: a cached copy must not replace it.
 */
public class ApiCodeException extends ApiException {

    public ApiCodeException(int code, String displayMessage) {
        super(code, displayMessage);
    }
}
