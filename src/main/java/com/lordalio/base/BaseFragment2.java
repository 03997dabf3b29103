/*
 * Abstract base for presenter-backed fragments. It inflates the subclass layout and binds views
 * with ButterKnife. It registers with the default EventBus, injects through AppComponent, attaches
 * the presenter, then calls initView and loadAdSwitch. Lifecycle order matters: onAttach stores
 * the host, onCreate registers and resets flags, onCreateView inflates and sets context, and
 * onViewCreated does the rest. onDestroy detaches the presenter and unregisters. It also merges
 * ViewPager hints (setUserVisibleHint) and show/hide calls (onHiddenChanged) into one
 * onUserVisibilityChanged callback.
 */
package com.lordalio.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.widget.ProgressDialog;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.rxlife.LifecycleFragment;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment2<T extends BaseContract.BasePresenter> extends LifecycleFragment
        implements View.OnClickListener, ScreenAutoTracker {

    public Toolbar toolbar; // 标题栏

    protected FragmentActivity activity; // Activity

    protected View rootView; // Fragment根布局

    protected Context context; // 上下文

    @Inject
    protected T presenter; // presenter

    // 请调用 hideDialog()关闭dialog
    private ProgressDialog progressDialog; // ProgressDialog

    protected String title;    // 页面标题

    /**
     * Becomes true once setUserVisibleHint runs after the view exists. It then tells onViewCreated
     * not to report the initial visibility a second time.
     */
    private boolean userVisibleHintSet;

    /**
     * Last visibility passed to onUserVisibilityChanged, used so only real changes are reported.
     */
    private boolean userVisible;

    private void resetFlags() {
        userVisibleHintSet = false;
        userVisible = false;
    }

    public abstract int getLayoutId();

    protected abstract void inject(AppComponent appComponent);

    public abstract void loadAdSwitch();

    public abstract void initView();

    public TextView titleView;

    /**
     * Clearing the field makes getDialog build a new dialog on the next call.
     */
    public void dismissDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Falls back to getActivity() when the stored activity is null, as before onAttach or after
     * onDetach. Returns null when the fragment has no host.
     */
    public Context getAppContext() {
        if (this.activity == null) {
            if (getActivity() == null) {
                return null;
            }
            return getActivity().getApplicationContext();
        }
        return this.activity.getApplicationContext();
    }

    protected View getRootView() {
        return rootView;
    }

    public FragmentActivity getHostActivity() {
        return super.getActivity();
    }

    /**
     * Created lazily with this.context, which is set only in onCreateView, so call this after the
     * view is created.
     */
    public ProgressDialog getDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this.context).instance(getActivity());
        }
        return progressDialog;
    }

    /**
     * Analytics properties hold "$title" only when title is set; otherwise the object is empty.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        if (title != null) {
            properties.put("$title", title);
        }
        return properties;
    }

    public void hideDialog() {
        dismissDialog();
    }

    protected void readSdkVersion() {
        int sdk = Build.VERSION.SDK_INT;
    }

    public void refresh() {
    }

    public void showDialog() {
        getDialog().show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice. onViewCreated registers too, so
        // both places check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        resetFlags();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        activity = getHostActivity();
        context = activity;
        String className = context.getClass().getName();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the presenter's view reference; for an RxPresenter this also disposes its
        // collected subscriptions.
        if (null != presenter) {
            presenter.detachView();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, getAppContext falls back to getActivity().
        activity = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A change is reported only when the new state differs. Example: userVisible true and
        // hidden true reports false; userVisible false and hidden true reports nothing.
        if (userVisible == hidden) {
            onUserVisibilityChanged(!hidden);
            userVisible = !hidden;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            titleView = findView(R.id.tv_toolbar_title);
            TextView rightTitle = findView(R.id.tv_toolbar_right);
            // The toolbar's back arrow forwards to the host activity's back handling, then records
            // the click.
            toolbar.setNavigationOnClickListener(v -> {
                activity.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            readSdkVersion();
            if (activity instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            }
        }

        // Injection must come before isAdEnabled, because the presenter stays null until inject
        // sets it. initView and loadAdSwitch then run with the presenter attached.
        inject(TangYuanApp.getInstance().getAppComponent());
        isAdEnabled();
        initView();
        loadAdSwitch();

        // Outside a ViewPager the hint defaults to true and setUserVisibleHint may never be
        // called, so the first visible state is reported here.
        if (!userVisibleHintSet && getUserVisibleHint()) {
            onUserVisibilityChanged(true);
            userVisible = true;
        }
    }

    /**
     * Returns null before onCreateView has inflated rootView. The method's T is its own view type,
     * not the presenter type.
     */
    protected <T extends View> T findView(int id) {
        if (null != rootView) {
            return rootView.findViewById(id);
        }
        return null;
    }

    // Attaches this fragment to the injected presenter, if any
    public void isAdEnabled() {
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    /**
     * Hook for subclasses; the base does nothing.
     */
    protected void onUserVisibilityChanged(boolean visible) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls made before the view exists are ignored, and onViewCreated handles the first state
        // instead. Example: a pager sends false early, which is ignored. Later, true reports
        // visible. False then reports hidden only if visible was reported before.
        if (null == rootView) {
            return;
        }

        userVisibleHintSet = true;
        if (isVisibleToUser) {
            onUserVisibilityChanged(true);
            userVisible = true;
        } else if (userVisible) {
            onUserVisibilityChanged(false);
            userVisible = false;
        }
    }
}
