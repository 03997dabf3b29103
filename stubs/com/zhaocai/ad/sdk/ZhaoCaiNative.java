/*
 * Stand-in for the ZhaoCai ad SDK (com.zhaocai.ad.sdk; a vendor library no registry serves). Ads are not
 * rebuilt: every request ends in onFailed.
 * Here: ZhaoCaiNative, a loaded feed ad (none is ever loaded).
 */
package com.zhaocai.ad.sdk;

import android.view.ViewGroup;

import java.util.List;

public interface ZhaoCaiNative {

    String getTitle();

    String getDescription();

    ZhaoCaiImage getIcon();

    List<ZhaoCaiImage> getImageList();

    void registerViewForInteraction(ViewGroup container, ZhaoCaiNativeInteractionListener listener);
}
