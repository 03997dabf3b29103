/*
 * Stand-in for the old Sina Weibo SDK's WeiboException (com.weibo.sdk.android; never on Maven Central).
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }
}
