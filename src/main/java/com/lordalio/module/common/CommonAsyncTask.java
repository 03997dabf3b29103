/*
 * Base task that holds its Context only through a weak reference and shows a LoadingDialog around
 * the work when showProgress is set. The dialog is created in the constructor or later by
 * setShowProgress, shown in onPreExecute and dismissed in onPostExecute. Both steps are skipped
 * whenever isActivityStopped reports true at that moment. Subclasses that override either hook
 * must call super to keep this behaviour.
 */
package com.lordalio.module.common;

import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.core.ActivityStatusInterFace;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;

/**
 * 通用异步请求流程类
 */
public abstract class CommonAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> implements ActivityStatusInterFace {
    protected WeakReference<Context> contextWeakReference;
    protected LoadingDialog loadingDialog;
    private boolean showProgress; //是否显示对话

    public CommonAsyncTask(Context context) {
        this(context, true);
    }

    public CommonAsyncTask(Context context, boolean showProgress) {
        this.contextWeakReference = new WeakReference<Context>(context);
        this.showProgress = showProgress;
        if (showProgress) {
            // The dialog is built eagerly here, so it holds the context strongly even though the
            // task itself keeps only a weak reference.
            loadingDialog = new LoadingDialog(context, "加载中...");
        }
    }

    /**
     * 构造方法
     *
     * @param context
     * @param dialogText
     */
    public CommonAsyncTask(Context context, String dialogText) {
        this.contextWeakReference = new WeakReference<Context>(context);
        this.showProgress = true;
        loadingDialog = new LoadingDialog(context, dialogText);
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        if (showProgress) {
            // Turning progress on creates a dialog only if none exists and the context is still
            // reachable; turning it off keeps any dialog already built.
            if (loadingDialog == null && contextWeakReference.get() != null) {
                loadingDialog = new LoadingDialog(contextWeakReference.get(), "加载中...");
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress && !isActivityStopped()) {
            try {
                // Show failures are caught and only logged, so the task still runs without a
                // visible dialog.
                loadingDialog.show();
            } catch (Exception e) {
                Logger.e("CommonAsyncTask", "窗体泄漏");
            }
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Dismissal depends on the activity state at completion, not on whether the dialog was
        // shown at the start.
        if (showProgress && !isActivityStopped()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                Logger.e("CommonAsyncTask", "窗体泄漏");
            }
        }
    }

    @Override
    public boolean isActivityStopped() {
        // Returns true when the context has been collected or does not implement
        // ActivityStatusInterFace, so in those cases the dialog is neither shown nor dismissed.
        if (contextWeakReference != null && contextWeakReference.get() instanceof ActivityStatusInterFace) {
            return ((ActivityStatusInterFace) contextWeakReference.get()).isActivityStopped();
        }
        return true;
    }
}
