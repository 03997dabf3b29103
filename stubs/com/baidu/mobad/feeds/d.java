/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobad, com.baidu.mobads; a vendor library no registry serves).
 * Ads are not rebuilt: every request ends in the failure callback.
 * Here: RequestParameters under its obfuscated name (com.baidu.mobad.feeds.d), with its builder d.a.
 */
package com.baidu.mobad.feeds;

public class d {

    private int width;
    private int height;
    private int downloadAppConfirmPolicy;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** RequestParameters.Builder */
    public static class a {
        private final d parameters = new d();

        /** setWidth(width) */
        public a a(int width) {
            parameters.width = width;
            return this;
        }

        /** setHeight(height) */
        public a b(int height) {
            parameters.height = height;
            return this;
        }

        /** downloadAppConfirmPolicy(policy) */
        public a c(int policy) {
            parameters.downloadAppConfirmPolicy = policy;
            return this;
        }

        /** build() */
        public d a() {
            return parameters;
        }
    }
}
