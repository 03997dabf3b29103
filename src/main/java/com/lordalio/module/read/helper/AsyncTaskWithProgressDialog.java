/*
 * Runs a subclass's boolean background work behind an optional indeterminate progress dialog. The
 * dialog is shown on the UI thread before the work starts. It is dismissed when the work completes
 * or is cancelled, and the result chooses doProcessOk or doProcessFailed. From inside doWork, a
 * string or Runnable can be sent through publishProgress to the UI thread.
 */
package com.lordalio.module.read.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.util.StringUtil;

public abstract class AsyncTaskWithProgressDialog<T> extends AsyncTask<T, Object, Boolean> {
	/**
	 * Fallback text for the dialog when no message is given.
	 */
	private static final String defaultMsg = "正在加载中...";
	private ProgressDialog pd;
	private String msg;
	private Context  ctx;
	private boolean isCancelable;
	private boolean isShowDialog;
	
	public AsyncTaskWithProgressDialog(Context context, boolean isCancelable){
		this(context, defaultMsg, isCancelable, true);
	}
	
	public AsyncTaskWithProgressDialog(Context context, boolean isCancelable, boolean isShowDialog){
		this(context, defaultMsg, isCancelable, isShowDialog);
	}
	
	public AsyncTaskWithProgressDialog(Context context, String initMsg, boolean isCancelable, 
			boolean isShowDialog) {
		this.ctx = context;
		this.msg = initMsg;
		this.isCancelable = isCancelable;
		this.isShowDialog = isShowDialog;
	}

	@Override
	protected void onPreExecute() {
		// Dialog errors are swallowed so doPreWork still runs; pd then stays null, and later code
		// skips the dialog.
		try {
			if(isShowDialog){
				pd = new ProgressDialog(this.ctx);
				pd.setMessage(this.msg);
				pd.setCancelable(isCancelable);
				pd.setCanceledOnTouchOutside(false);
				pd.setIndeterminate(true);
				pd.show();
			}
		} catch (Exception e) {}
		
		doPreWork();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {}

		// doWork returns a primitive boolean, so the boxed result is never null here.
		if (result) {
			doProcessOk();
		} else {
			doProcessFailed();
		}
	}

	/**
	 * Cancellation only dismisses the dialog; neither doProcessOk nor doProcessFailed is called.
	 */
	@Override
	protected void onCancelled() {
		try {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {}
	}

	@Override
	protected Boolean doInBackground(T... params) {
		return doWork(params);
	}

	public abstract boolean doWork(T... params);

	public abstract void doProcessFailed();

	public abstract void doProcessOk();

	public void doPreWork() {
		// 子类可重写该方法，用于父类在执行DoWork前，做一些准备工作
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Only the first value is checked: a string (or the fallback, if empty) replaces the
		// dialog text, and a Runnable runs on the UI thread.
		if (values[0] instanceof String) {
			if (pd != null) {
				pd.setMessage(StringUtil.isEmpty((String) values[0]) ? "正在加载中..."
						: (String) values[0]);
			}
		} else if (values[0] instanceof Runnable) {
			((Runnable)values[0]).run();
		}
	}
	
	/**
	 * 设置进度对话框提示消息,方法只能在DoWork()中调用
	 * @param msg 进度对话框提示消息
	 */
	public void updateTipMessage(String msg){
		// The field is read only in onPreExecute, so a dialog already showing gets the new text
		// through publishProgress.
		this.msg = msg;
		this.publishProgress(msg);
	}
	
	/**
	 * 此方法只能在DoWork()中调用
	 * @param r
	 */
	public void updateProgress(Runnable r){
		this.publishProgress(r);
	}
}
