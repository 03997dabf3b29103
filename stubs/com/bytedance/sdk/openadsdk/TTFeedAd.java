/*
 * Stand-in for the Pangle (bytedance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it). Ads are
 * not rebuilt: every request ends in the error callback with the no-ad code.
 * Here: TTFeedAd, a loaded feed ad (none is ever loaded).
 */
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
