/*
 * Stand-in for the old Sina Weibo SDK's RequestListener (com.weibo.sdk.android.net; never on Maven Central).
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

    void onComplete(String response);

    void onIOException(IOException e);

    void onError(WeiboException e);
}
