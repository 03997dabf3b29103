/*
 * View callbacks for a presenter to render a deep link target, secret-code content, user income
 * info or a generic BaseBean action result.
 */
package com.lordalio.module.portlet.r;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.DeepLinkTarget;
import com.lordalio.content.bean.book.SecretCodeContent;
import com.lordalio.content.bean.user.UserIncomeInfo;

public interface ActionView extends BaseContract.BaseView {
    void showDeepLink(DeepLinkTarget deeplink);

    void showSecretCode(SecretCodeContent content);

    void showIncome(UserIncomeInfo info);

    void showActionResult(BaseBean result);
}
