/*
 * AsyncTask base that can show a message dialog while runTask works on the background thread. It
 * then sends the boolean result to onSuccess or onFailure on the UI thread. Subclasses can publish
 * a String to change the dialog text, or a Runnable to run UI work. Dialog errors are swallowed so
 * the task's callbacks still run.
 */
package com.lordalio.module.common;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;

/**
 * 给予活动窗口的异步任务
 * 注:Context不能为ApplicationContext,需要为ActivityContext
 */
public abstract class DialogAsyncTask<T> extends AsyncTask<T, Object, Boolean> {
	private Context context;
	private String message;
	private boolean cancelable;
	private boolean showDialog;
	private Dialog progressDialog;
	private TextView messageView;

	public DialogAsyncTask(Context context, String message, boolean cancelable,
			boolean showDialog) {
		this.context = context;
		this.message = message;
		this.cancelable = cancelable;
		this.showDialog = showDialog;
	}
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Boolean succeed) {
		try{
			if (progressDialog != null && progressDialog.isShowing() ){
				progressDialog.dismiss();
			}
		}catch(Exception e){
			
		}
		// runTask returns a primitive boolean, so the boxed value here is not null.
		if (succeed) {
			onSuccess();
		} else {
			onFailure();
		}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		try{
			if (showDialog) {
				progressDialog = new Dialog(context, R.style.AppDialog);
				progressDialog.setContentView(R.layout.message_dialog_content);
				progressDialog.setCancelable(cancelable);
				progressDialog.getWindow()
						.setBackgroundDrawableResource(
								android.R.color.transparent);
				messageView = (TextView) progressDialog
						.findViewById(R.id.message);
				messageView.setText(message.toString());
				progressDialog.show();
			}
		}catch(Exception e){
			
		}
		// Called even when showDialog is false or building the dialog threw.
		onStart();
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
		// Only the first value is read, so at least one must be published. An empty String falls
		// back to the default loading text, and any type other than String or Runnable is ignored.
		if(values[0] instanceof String) {//更新提示消息
			String msg = (String)values[0];
			if (messageView != null) {
				messageView.setText(StringUtil.isEmpty(msg) ? "正在加载中..." : msg);
			}
		}else if(values[0] instanceof Runnable) {//更新UI
			Runnable updateUIRunnable = (Runnable)values[0];
			// onProgressUpdate runs on the UI thread, so the Runnable may touch views.
			updateUIRunnable.run();
		}
	}
	
	@Override
	protected Boolean doInBackground(T... params) {
		return runTask(params);
	}

	/**
	 * onSuccess前调用
	 */
	public void onStart() {

	}

	/**
	 * 执行任务
	 * @param params
	 * @return
	 */
	public abstract boolean runTask(T... params);

	/**
	 * 失败
	 */
	public abstract void onFailure();

	/**
	 * 成功
	 */
	public abstract void onSuccess();
}
