/*
 * Stand-in for the Pangle (bytedance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it). Ads are
 * not rebuilt: every request ends in the error callback with the no-ad code.
 * Here: TTImage.
 */
package com.bytedance.sdk.openadsdk;

public interface TTImage {

    String getImageUrl();
}
