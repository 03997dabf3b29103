/*
 * View callback that receives a loaded BookCategory through showCategory so it can display it.
 */
package com.lordalio.module.write.h;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.homepageCategory.BookCategory;

public interface CategoryView extends BaseContract.BaseView {
    void showCategory(BookCategory bookCategory);
}
