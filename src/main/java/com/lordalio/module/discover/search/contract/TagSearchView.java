/*
 * View contract for tag search: the presenter hands each fetched result page to showTags.
 */
package com.lordalio.module.discover.search.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.search.GeneralSearchTagResult;

public interface TagSearchView extends BaseContract.BaseView {
    void showTags(GeneralSearchTagResult result);
}
