/*
 * Marker contract for the tag presenter that adds nothing to BasePresenter.
 */
package com.lordalio.module.discover.subscribetag;

import com.ixneren.gluepudding.core.BaseContract;

public interface SubscribeTagPresenter<T> extends BaseContract.BasePresenter<T> {
}
