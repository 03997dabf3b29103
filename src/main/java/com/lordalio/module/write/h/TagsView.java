/*
 * View callback that receives the one tag entry whose id matched the id requested from
 * TagsPresenterImpl.
 */
package com.lordalio.module.write.h;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.homepageCategory.BookTags;

public interface TagsView extends BaseContract.BaseView {
    void showTag(BookTags.ItemData bean);
}
