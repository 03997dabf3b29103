package com.lordalio.module.write.onlinesign.fragments;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseFragment2;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.view.OnLineSignStatusView;

/**
 * A step of the online signing flow hosted by OnLineSignFragmentsActivity. After the views are
 * bound it takes the host's sign data, then runs initArguments, initViews and showStatus; the
 * toolbar's back arrow calls goBack.
 */
public abstract class OnlineSignBaseFragment<T extends BaseContract.BasePresenter> extends BaseFragment2<T> {

    OnLineSignStatusView mOnlinesignStatusView;

    /**
     * The licence being signed. The host sets it on the signing step; the others take the host's.
     */
    public OnLineSign onLineSign;

    protected OnlineSignStartFragment startFragment;

    @Override
    protected void inject(AppComponent appComponent) {
        injectComponent(appComponent);
    }

    /**
     * Steps with a presenter inject themselves here.
     */
    protected void injectComponent(AppComponent appComponent) {
    }

    @Override
    public void initView() {
        initToolbar();
    }

    @Override
    public void loadAdSwitch() {
        if (onLineSign == null && activity instanceof OnLineSignFragmentsActivity) {
            onLineSign = ((OnLineSignFragmentsActivity) activity).getOnLineSign();
        }
        initArguments();
        initViews();
        showStatus();
    }

    protected void initToolbar() {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> goBack());
        }
    }

    public void initArguments() {
    }

    public void initViews() {
    }

    /**
     * Shows the step on the status bar of the flow.
     */
    protected void showStatus() {
    }

    /**
     * Back from this step; each step decides where it leads.
     */
    protected void goBack() {
    }

    /**
     * Moves the flow to the given licence status: the step is kept for the licence, so the
     * introduction is not shown again, and the host shows the step's page.
     */
    protected void goToStep(int step) {
        if (onLineSign == null || onLineSign.licenseInfo == null || !(activity instanceof OnLineSignFragmentsActivity)) {
            return;
        }
        AppPrefs.getInstance().setIntPref(String.valueOf(onLineSign.licenseInfo.id), step);
        onLineSign.licenseInfo.status = step;
        ((OnLineSignFragmentsActivity) activity).showCurrentStep();
    }

    public void showProgressDialog() {
        showDialog();
    }

    public void dismissProgressDialog() {
        dismissDialog();
    }

    public void hideLoading() {
        hideDialog();
    }

    public void release() {
        dismissDialog();
    }
}
