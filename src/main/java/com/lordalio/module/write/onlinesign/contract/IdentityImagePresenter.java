/*
 * Presenter contract for identity image uploads; it adds nothing to the base presenter.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface IdentityImagePresenter<T> extends BaseContract.BasePresenter<T> {
}
