/*
 * Base for presenter-driven activities. onCreate registers the activity in a stack manager, sets
 * up the immersive status bar, inflates the subclass layout, binds views and subscribes to
 * EventBus. It then injects dependencies, wires an optional toolbar and attaches the presenter
 * before calling the subclass's initViews, initData and restoreState hooks, and onDestroy undoes
 * those registrations. On every resume a translucent overlay is added or removed according to
 * stored theme preferences. On stop, a page record built by getPageInfo is saved to AppPrefs.
 */
package com.lordalio.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.util.ActivityStackManager;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.util.bar.ImmersionBar;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.rxlife.RxAppCompatActivity;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.toast.ToastUtil;
import com.lordalio.message.app.ActivityEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity<T1 extends BaseContract.BasePresenter> extends RxAppCompatActivity {
    public Context context;

    /**
     * Filled by injectComponent during onCreate; if the subclass leaves it null, attach and detach
     * are skipped.
     */
    @Inject
    public T1 presenter;
    public Toolbar toolbar;
    public TextView titleView;
    public TextView rightTextView;
    public TextView innerTextView;
    public ImageView rightIcon;
    protected ImmersionBar immersionBar;
    /**
     * A colour resource id rather than a colour value; updateStatusBar treats 0 as a request for a
     * transparent bar.
     */
    protected int statusBarColor = R.color.white;
    //状态栏字体颜色 默认深色
    protected boolean statusBarDarkFont = true;

    /**
     * The same reference object is added in onCreate and removed in onDestroy, so the stack
     * manager can match it.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Non-null exactly while the dimming overlay is attached to the decor view.
     */
    private View nightModeView;

    /**
     * The null check keeps repeated resumes from stacking overlays. 0x66000000 is black at alpha
     * 0x66, which is 102 of 255 or about 40 percent, laid over the whole decor view.
     */
    private void openNightMode() {
        if (nightModeView == null) {
            nightModeView = new View(this);
            nightModeView.setBackgroundColor(0x66000000);
            ((ViewGroup) getWindow().getDecorView()).addView(nightModeView);
            statusBarColor = R.color.transparent;
            updateStatusBar();
        }
    }

    public void setStatusBarDarkFont(boolean isDarkFont) {
        statusBarDarkFont = isDarkFont;
    }

    /**
     * Called from every onResume, so a theme preference changed on another screen takes effect
     * when this one comes back.
     */
    public void changeTheme() {
        if (isNightMode()) {
            openNightMode();
        } else {
            closeNightMode();
        }
    }

    public void closeNightMode() {
        if (nightModeView != null) {
            nightModeView.setBackgroundColor(Color.TRANSPARENT);
            ((ViewGroup) getWindow().getDecorView()).removeView(nightModeView);
            statusBarColor = R.color.white;
            updateStatusBar();
            nightModeView = null;
        }
    }

    /**
     * Night mode is on when the read scene mode is 69634 or the editor skin code is "05"; either
     * condition alone is enough.
     */
    public boolean isNightMode() {
        int readTheme = AppPrefs.getInstance().getReadSceneMode(69633);
        String skinCode = AppPrefs.getInstance().getWriteEditorSkinCode("01");
        return readTheme == 69634 || skinCode.equals("05");
    }

    /**
     * Needs immersionBar, so it works only after onCreate has created it. A transparent bar is
     * chosen only when statusBarColor is 0 and no visible toolbar backs the support action bar.
     * Otherwise the resource colour is applied, then the font darkness is set, and init() commits
     * the settings.
     */
    public void updateStatusBar() {
        boolean hasAppBar = (getSupportActionBar() != null) && (toolbar != null && toolbar.getVisibility() == View.VISIBLE);
        if (statusBarColor == 0 && !hasAppBar) {
            immersionBar.transparentStatusBar();
        } else {
            immersionBar.statusBarColor(statusBarColor);
        }
        immersionBar.statusBarDarkFont(statusBarDarkFont);
        immersionBar.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        ActivityStackManager.getInstance().addActivity(activityRef);
        immersionBar = ImmersionBar.with(this);
        adjustToolbarPadding();
        updateStatusBar();
        setContentView(getLayoutId());
        this.context = this;
        // Binding must follow setContentView so that the annotated views exist in the inflated
        // layout.
        ButterKnife.bind(this);
        // EventBus throws when an object registers twice, and registration needs at least one
        // @Subscribe method, which doSomeThing provides.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        injectComponent(TangYuanApp.getInstance().getAppComponent());
        // Layouts without a toolbar id skip all toolbar wiring, leaving the title, right and inner
        // views null.
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            titleView = (TextView) findViewById(R.id.tv_toolbar_title);
            rightTextView = (TextView) findViewById(R.id.tv_toolbar_right);
            innerTextView = (TextView) findViewById(R.id.tv_toolbar_inner);
            rightIcon = (ImageView) findViewById(R.id.iv_toolbar_right);
            toolbar.setNavigationOnClickListener(v -> {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            initToolbarMenu();
        }
        // Attaching before initViews and initData lets those hooks use the presenter; restoreState
        // runs last, and only when there is saved state.
        if (presenter != null)
            presenter.attachView(this);
        initViews();
        initData();
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().removeActivity(activityRef);
        if (presenter != null)
            presenter.detachView();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // An open soft keyboard is closed before the normal back handling runs.
        if (ViewUtil.isSoftShowing(this)) {
            ViewUtil.toggelSoftInput(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        View contentView = getWindow().getDecorView();
        if (contentView != null){
            ViewUtil.hideSoftInput(contentView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeTheme();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The map holds the page name inherited from the superclass and the stop time in
        // milliseconds. Whatever getPageInfo returns, including the default null, is saved as the
        // last page.
        Map<String, Object> map = new HashMap<>(8);
        map.put("pageName", this.screenName);
        map.put("timeStamp", System.currentTimeMillis());
        AppPrefs.getInstance().setLastPage(BaseActivity.this.getPageInfo(map));
    }

    // 页面信息，子类可重写；onStop时保存
    public Map<String, Object> getPageInfo(Map<String, Object> pageInfo) {
        return null;
    }

    //--------------------------------------------------------------------------
    // 适配 AppBar
    ///--------------------------------------------------------------------------
    protected void adjustToolbarPadding() {
        // The toolbar height becomes the status bar height plus the theme's action bar size. A top
        // padding equal to the status bar height pushes the toolbar content below the bar, so 24
        // px plus 56 px gives 80 px. Does nothing while toolbar is null, and reads the theme
        // through context.
        if (toolbar != null) {
            int status_Height = ImmersionBar.getStatusBarHeight(this);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            TypedValue actionBarSize = new TypedValue();
            context.getTheme().resolveAttribute(cn.leancloud.R.attr.actionBarSize, actionBarSize, true);
            layoutParams.height = (int) (status_Height + getResources().getDimension(actionBarSize.resourceId));
            toolbar.setPadding(0, status_Height, 0, 0);
        }
    }

    // 提供带文字内容的Toast
    protected void showToast(CharSequence msg) {
        ToastUtil.showShortToast(context, msg);
    }

    // 提供带字符串的Toast
    protected void showToastText(String msgId) {
        ToastUtil.showShortToast(context, msgId);
    }

    //带有过渡动画的界面跳转
    public void startActivityWithAnim(Intent intent, int animIn, int animOut) {
        // overridePendingTransition must follow startActivity so the given enter and exit
        // animations apply.
        startActivity(intent);
        overridePendingTransition(animIn, animOut);
    }

    /**
     * @return 当前Activity的布局Id
     */
    abstract protected int getLayoutId();

    /**
     * Empty main-thread handler; it is the subscriber method that lets EventBus accept this
     * activity's registration.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doSomeThing(ActivityEvent activityEvent) {
    }


    /**
     * 初始化所需要用到的View
     */
    protected abstract void initViews();


    /**
     * 设置工具条上的菜单icon
     */
    protected abstract void initToolbarMenu();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 将子类注册到AppComponent中
     *
     * @param appComponent
     */
    protected abstract void injectComponent(AppComponent appComponent);

    protected void restoreState(Bundle savedInstanceState) {
    }

}
