/*
 * View contract that declares nothing beyond BaseContract.BaseView and is bound to
 * PlaceholderPresenterImpl.
 */
package com.lordalio.module.write.h;

import com.ixneren.gluepudding.core.BaseContract;

public interface PlaceholderView extends BaseContract.BaseView {
}
