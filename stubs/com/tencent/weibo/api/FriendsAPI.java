/*
 * Stand-in for the old Tencent Weibo SDK's FriendsAPI (com.tencent.weibo.api; never on Maven Central). The
 * service is not rebuilt: the API opens no connection, so there is none to shut down.
 */
package com.tencent.weibo.api;

public class FriendsAPI {

    private final String oauthVersion;

    public FriendsAPI(String oauthVersion) {
        this.oauthVersion = oauthVersion;
    }

    public void shutdownConnection() {
    }
}
