/*
 * Base AsyncTask that can show a TipDialog loading dialog around the task and holds its Context
 * only through a WeakReference. onPreExecute shows the dialog and onPostExecute dismisses it. Each
 * call happens only when showProgress is on and the context reports it is not stopped, and
 * exceptions from either call are swallowed.
 */
package com.lordalio.module.common;

import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.core.ActivityStatusInterFace;
import com.lordalio.module.common.dialog.TipDialog;

import java.lang.ref.WeakReference;

/**
 * 增加窗口状态的异步任务
 */
public abstract class ActivityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements ActivityStatusInterFace {
	protected WeakReference<Context> contextWeakReference;

	protected String errorMsg;
	
	protected TipDialog loadingDialog;
	
	private boolean showProgress;
	
	public ActivityAsyncTask(Context context, boolean showProgress){
		contextWeakReference = new WeakReference<Context>(context);
		this.showProgress = showProgress;
		if(showProgress){
			loadingDialog = new TipDialog(context, "加载中...");
		}
		
	}
	
	public ActivityAsyncTask(Context context){
		this(context, true);
	}
	
	public ActivityAsyncTask(Context context, String tipMessage){
		contextWeakReference = new WeakReference<Context>(context);
		this.showProgress = true;
		loadingDialog = new TipDialog(context, tipMessage);
	}
	/* (non-Javadoc)
	 * @see com.ixneren.gluepudding.core.ActivityStatusInterFace#isActivityStopped()
	 */
	@Override
	public boolean isActivityStopped() {
		// Reports stopped when the context has been collected or does not implement
		// ActivityStatusInterFace, which turns off both dialog calls.
		if(contextWeakReference != null && contextWeakReference.get() instanceof ActivityStatusInterFace){
			return ((ActivityStatusInterFace)contextWeakReference.get()).isActivityStopped();
		}else{
			return true;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (showProgress && !isActivityStopped()) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(showProgress && !isActivityStopped()){
			try {
				loadingDialog.show();
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * 是否显示对话框
	 * @param show
	 */
	public void setShowProgress(boolean show){
		this.showProgress = show;
		// Creates the dialog lazily when progress is switched on after a constructor that skipped
		// it. If the context is already gone, no dialog is made; isActivityStopped then returns
		// true, so it is never shown.
		if(show && loadingDialog == null 
				&& contextWeakReference.get() != null){
			loadingDialog = new TipDialog(contextWeakReference.get(), "加载中...");
		}
	}
}
