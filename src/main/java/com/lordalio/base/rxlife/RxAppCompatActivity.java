/*
 * Base activity that publishes its lifecycle as LifeEvent values and is registered with the
 * default EventBus from onCreate until onDestroy. It reports pause and resume to analytics and
 * offers a lazily created progress dialog. Activity results go to the share client. While
 * observingBrightness is set, it keeps screen brightness in line with the system settings. On
 * destroy it removes the intent payload stored under the data_key extra.
 */
package com.lordalio.base.rxlife;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.ixneren.gluepudding.core.ActivityStatusInterFace;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.widget.ProgressDialog;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.util.ScreenBrightnessUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import io.reactivex.subjects.BehaviorSubject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class RxAppCompatActivity extends AppCompatActivity implements ScreenAutoTracker, ActivityStatusInterFace {


    /**
     * Set here and again in onCreate, both times to the runtime subclass's simple name, which
     * getScreenUrl reports.
     */
    public String screenName = this.getClass().getSimpleName();

    @Override
    public String getScreenUrl() {
        return screenName;
    }

    /**
     * Becomes true only in onDestroy, so isActivityStopped reports destruction rather than the
     * stopped state.
     */
    protected boolean destroyed = false;

    @Override
    public boolean isActivityStopped() {
        return destroyed;
    }

    /**
     * 注册事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object o) {

    }


    private ProgressDialog progressDialog;

    /**
     * The dialog is created on first use and cached. dismissProgressDialog drops the reference, so
     * the next call builds a fresh, cancelable dialog.
     */
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this).instance(this);
            progressDialog.setCancelable(true);
        }
        return progressDialog;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showProgressDialog() {
        getProgressDialog().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ShareClient.getInstance() != null) {
            ShareClient.getInstance().authcallback(requestCode, resultCode, data);
        }
    }

    protected AppPrefs contentManager;
    /**
     * 保存的key
     */
    protected String dataKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.screenName = this.getClass().getSimpleName();
        lifeEventSubject.onNext(LifeEvent.CREATE);
        // The isRegistered check keeps this instance from being registered twice, which EventBus
        // rejects with an exception. onMessageEvent gives registration the @Subscribe method that
        // EventBus requires.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        contentManager = AppPrefs.getInstance();
        dataKey = getIntent().getStringExtra("data_key");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Observers are registered only in onResume while observingBrightness is true, so the same
        // flag gates their removal here.
        if (observingBrightness) {
            getContentResolver().unregisterContentObserver(brightnessObserver);
        }
        destroyed = true;
        EventBus.getDefault().unregister(this); // 注销事件
        lifeEventSubject.onNext(LifeEvent.DESTROY);

        if (dataKey != null) {
            IntentDataManger.Companion.getInstance().removeData(dataKey);
        }

    }

    /**
     * Subclasses subscribe to this to tie work to the activity's lifecycle; it holds no value
     * until onCreate emits CREATE.
     */
    protected final BehaviorSubject<LifeEvent> lifeEventSubject = BehaviorSubject.create();

    @Override
    protected void onPause() {
        super.onPause();
        lifeEventSubject.onNext(LifeEvent.PAUSE);
        // Analytics failures are printed and swallowed so they cannot break the lifecycle
        // callback.
        try {
            UmengAnalytics.onActivityPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifeEventSubject.onNext(LifeEvent.RESUME);
        try {
            UmengAnalytics.onActivityResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ShareClient.getInstance() != null) {
            // The share client is pointed at whichever activity resumed last.
            ShareClient.getInstance().updateContext(this);
        }

        /**
         * 亮度同步
         */
        if (observingBrightness) {
            // Brightness is applied once on resume. After that, both the level and the auto-mode
            // setting are watched, including descendant URIs.
            ScreenBrightnessUtil.applyBrightnessWithCompensation(contentManager, this);
            getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, brightnessObserver);
            getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), true, brightnessObserver);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        lifeEventSubject.onNext(LifeEvent.START);
    }


    @Override
    protected void onStop() {
        super.onStop();
        lifeEventSubject.onNext(LifeEvent.STOP);
    }


    private boolean observingBrightness;

    /**
     * 亮度改变监听
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Both onChange overloads reapply brightness, so either form of callback has the same
            // effect. The Handler delivers callbacks on the looper of the thread that constructed
            // the activity.
            ScreenBrightnessUtil.applyBrightnessWithCompensation(contentManager, RxAppCompatActivity.this);
        }

        @Override
        public void onChange(boolean selfChange) {
            ScreenBrightnessUtil.applyBrightnessWithCompensation(contentManager, RxAppCompatActivity.this);
        }
    };

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return null;
    }
}
