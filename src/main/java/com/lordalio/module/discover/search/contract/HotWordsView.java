/*
 * View contract for the search entry screen, with one callback for the hot-word list and another
 * for keyword suggestions.
 */
package com.lordalio.module.discover.search.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.search.HotSearchWords;
import com.lordalio.content.bean.search.SearchTipResult;

public interface HotWordsView extends BaseContract.BaseView {
    void showHotWords(HotSearchWords data);
    void showSearchTips(SearchTipResult result);
}
