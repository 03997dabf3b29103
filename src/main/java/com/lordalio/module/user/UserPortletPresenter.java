/*
 * Presenter contract for the user portlet that adds nothing to the base presenter.
 */
package com.lordalio.module.user;

import com.ixneren.gluepudding.core.BaseContract;

public interface UserPortletPresenter<T> extends BaseContract.BasePresenter<T> {
}
