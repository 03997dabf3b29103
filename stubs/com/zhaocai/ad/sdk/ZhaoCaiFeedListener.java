/*
 * Stand-in for the ZhaoCai ad SDK (com.zhaocai.ad.sdk; a vendor library no registry serves). Ads are not
 * rebuilt: every request ends in onFailed.
 * Here: ZhaoCaiFeedListener.
 */
package com.zhaocai.ad.sdk;

import java.util.List;

public interface ZhaoCaiFeedListener {

    void onFeedLoad(List<ZhaoCaiNative> ads);

    void onFailed(int code, String message);
}
