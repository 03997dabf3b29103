/*
 * Stand-in for the QQ open SDK (com.tencent.tauth; not on Maven Central). Sign-in and share are not rebuilt:
 * they answer that QQ is not installed. Here: UiError.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
