/*
 * Stand-in for the ZhaoCai ad SDK (com.zhaocai.ad.sdk; a vendor library no registry serves). Ads are not
 * rebuilt: every request ends in onFailed.
 * Here: ZhaoCaiImage.
 */
package com.zhaocai.ad.sdk;

public interface ZhaoCaiImage {

    String getImageUrl();
}
