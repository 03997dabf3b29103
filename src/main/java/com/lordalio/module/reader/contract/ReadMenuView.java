/*
 * Marker contract for the reading menu's view. It adds nothing to BaseContract.BaseView.
 */
package com.lordalio.module.reader.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface ReadMenuView extends BaseContract.BaseView {
}
