/*
 * View contract for the user portlet: beyond the base view, it shows a task list and the result of
 * a task action.
 */
package com.lordalio.module.user;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.silvercoins.TaskListData;

public interface UserPortletView extends BaseContract.BaseView {
    void showTaskList(TaskListData taskListData);
    void showTaskResult(BaseBean baseBean);
}
