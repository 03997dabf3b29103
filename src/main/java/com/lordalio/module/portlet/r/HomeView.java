/*
 * Callbacks that HomePresenterImpl calls from onNext, one for each request: the channel list, the
 * portlet ad and the hot search words.
 */
package com.lordalio.module.portlet.r;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.portlet.ChannelList;
import com.lordalio.content.bean.portlet.HomePortletAd;
import com.lordalio.content.bean.search.HotSearchWords;

public interface HomeView extends BaseContract.BaseView {
    void showChannels(ChannelList list);
    void showAd(HomePortletAd ad);
    void showHotSearchWords(HotSearchWords hotSearchWords);
}
