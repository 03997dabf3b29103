/*
 * View contract for user search. It receives result pages, and the outcome of a follow or unfollow
 * request together with the user id and whether it was a follow.
 */
package com.lordalio.module.discover.search.contract;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.search.GeneralSearchUserResult;

public interface UserSearchView  extends BaseContract.BaseView {
    void showUsers(GeneralSearchUserResult result);
    void onFollowResult(BaseBean data, String userId, boolean bool);
}
