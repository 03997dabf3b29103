/*
 * Callback pair for reporting a WeChat share's success, or its failure with an error message.
 */
package com.ixneren.gluepudding.sharekit.shareclient;

public interface ShareWXListener {
    void shareok();
    void sharefail(String errorMsg);
}
