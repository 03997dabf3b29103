/*
 * View callbacks a presenter invokes with the result of saving elements and with the result of
 * checking them.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;

public interface ElementsView extends BaseContract.BaseView {

    void onElementsSaved(BaseBean bean);

    void onElementsChecked(CheckElementsResult checkElementsResult);
}
