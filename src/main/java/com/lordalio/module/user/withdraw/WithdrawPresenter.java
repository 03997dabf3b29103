/*
 * Presenter for the user portlet view that fetches the signed-in user's task list and claims task
 * rewards, passing each response to the view. Both requests run only when AccountManager reports a
 * login. Both go through ObservableCacheUtil.subscribeWithCache and register their subscription
 * with RxPresenter's addDisposable.
 */
package com.lordalio.module.user.withdraw;

import android.text.TextUtils;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.silvercoins.TaskListData;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.user.UserPortletPresenter;
import com.lordalio.module.user.UserPortletView;

import java.util.HashMap;

import javax.inject.Inject;

public class WithdrawPresenter extends RxPresenter<UserPortletView> implements UserPortletPresenter<UserPortletView> {

    private Api api;

    @Inject
    public WithdrawPresenter(Api api) {
        this.api = api;
    }

    public void clearDisposables() {

        // Does nothing for a logged-out user. Otherwise the user id is sent as a string.
        if(!AccountManager.getInstance().isLoggedIn()){
            return;
        }

        HashMap<String,String> params = new HashMap<>(1);

        // Fixed query parameters sent with the task-info request.
        params.put("page_flag","my");
        params.put("task_version","1");

        addDisposable(ObservableCacheUtil.subscribeWithCache(
                api.getTaskInfo("" + AccountManager.getInstance().getUserId(), params), new SampleProgressObserver<TaskListData>() {
                    @Override
                    public void onNext(TaskListData mTaskListData) {
                        view.showTaskList(mTaskListData);
                    }
                }));

    }

    /**
     * Claims a reward. It makes no request when the user is logged out or when either key is null
     * or empty.
     */
    public void receiveReward(String taskType, String awardKey) {

        if(!AccountManager.getInstance().isLoggedIn() || TextUtils.isEmpty(taskType) || TextUtils.isEmpty(awardKey)){
            return;
        }

        addDisposable(ObservableCacheUtil.subscribeWithCache(
                api.receiveSliver(taskType,awardKey,""+AccountManager.getInstance().getUserId()), new SampleProgressObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean mBaseBean) {
                        view.showTaskResult(mBaseBean);
                    }
                }));
    }
}
