/*
 * Runs a subclass's doWork on the AsyncTask background thread while an optional loading dialog is
 * shown, then passes the boolean result to doProcessOk or doProcessFailed on the UI thread.
 * onPreExecute builds and shows the dialog before calling doPreWork, and onPostExecute and
 * onCancelled dismiss it. While doWork runs, updateTipMessage and updateProgress send a String or
 * a Runnable through publishProgress. onProgressUpdate then either sets the dialog text or runs
 * the Runnable on the UI thread.
 */
package com.lordalio.module.common;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;

/**
 * 带进度对话框的异步操作基类
 */
public abstract class AsyncTaskWithProgressDialog <T> extends AsyncTask<T, Object, Boolean> {
	
	private static final String defaultMsg = "正在加载中...";
	private Context ctx;
	private String  msg;
	private boolean isCancelable;
	/**
	 * Stays null when isShowDialog is false or building the dialog failed, which is why every
	 * later use checks for null first.
	 */
	private Dialog pd;
	/**
	 * Null unless the dialog was built, so text updates are silently skipped for a task without a
	 * dialog.
	 */
	private TextView textMsg;
	private boolean isShowDialog;
	
	
	public AsyncTaskWithProgressDialog(Context context, boolean isCancelable ){
		this(context, defaultMsg , isCancelable, true);
	}
	
	public AsyncTaskWithProgressDialog(Context context, boolean isCancelable , boolean isShow){
		this(context, defaultMsg , isCancelable, isShow);
	}
	
	public AsyncTaskWithProgressDialog(Context context, String initMsg, boolean isCancelable , boolean isShow){
		this.ctx = context;
		this.msg = initMsg;
		this.isCancelable = isCancelable;
		this.isShowDialog = isShow;
	}
	
	@Override
	protected void onPreExecute() {
		// Any failure while building or showing the dialog is swallowed, so doPreWork and the
		// background work still run without a dialog.
		try{
			if(isShowDialog){
				pd   = new Dialog(ctx,R.style.progress_dialog);
				pd.setContentView(R.layout.dialog_common_loading);
				pd.setCancelable(isCancelable);
				pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				textMsg = (TextView)pd.findViewById(R.id.id_tv_loadingmsg);
				textMsg.setText(msg.toString());
				pd.show();	
			}
		}catch(Exception e){
			
		}
		doPreWork();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		try{
			if(pd != null && pd.isShowing()){
				pd.dismiss();	
			}
		}catch(Exception e){}
		// Never null here, because doInBackground boxes the primitive boolean returned by doWork.
		if(result){
			doProcessOk();
		}else{
			doProcessFailed();
		}
	}
	
	@Override
	protected void onCancelled() {
		try{
			if(pd != null && pd.isShowing()){
				pd.dismiss();
			}
		}catch(Exception e){}
	}
	
	@Override
	protected Boolean doInBackground(T... params) {
		return doWork(params);
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		// Only the first published value is examined; an empty string falls back to the default
		// loading text.
		if(values[0] instanceof String){
			if(textMsg != null){
				textMsg.setText(StringUtil.isEmpty((String)values[0]) ? defaultMsg : (String)values[0] );
			}
		}else if(values[0] instanceof Runnable){
			((Runnable)values[0]).run();
		}
	}
	
	/**
	 * 更新对话框显示文本
	 * @param msg
	 */
	public void updateTipMessage(String msg){
		this.msg = msg;
		publishProgress(msg);
	}
	
	/**
	 * 更新对话框中的内容
	 * @param r
	 */
	public void updateProgress(Runnable r){
		publishProgress(r);
	}
	
	/**
	 * 异步处理前的操作支持
	 */
	public void doPreWork() {}
	
	/**
	 * 异步处理流程方法
	 * @param params
	 * @return
	 */
	public abstract boolean doWork(T...params);
	
	/**
	 * 处理成功操作
	 */
	public abstract void doProcessOk();
	
	/**
	 * 处理失败操作
	 */
	public abstract void doProcessFailed();

}
