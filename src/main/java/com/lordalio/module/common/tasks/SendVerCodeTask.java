/*
 * Requests an SMS verification code in the background behind a progress dialog. When the request
 * succeeds, a countdown runs on a new thread and posts the remaining seconds as an event once per
 * second. The value returned by the request replaces the default length of 60. Failures show the
 * error message in a toast.
 */
package com.lordalio.module.common.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.AccountJAO;
import com.lordalio.message.user.SmsCodeSendMessage;

import de.greenrobot.event.EventBus;

public class SendVerCodeTask extends AsyncTask<String, Integer, Boolean> {

	private int MAXTIME = 60;
	
	private String errorMsg;
	private CodeTimer timer = null;
	
	private Context ctx;
	ProgressDialog pDialog;
	public SendVerCodeTask(Context context) {
		timer = new CodeTimer();
		ctx = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(ctx);
		pDialog.setMessage("正在获取验证码...");
		pDialog.setCancelable(true);
		pDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		
		boolean success = false;

		
		try {
			// The three string parameters are passed as a string, a parsed integer and a parsed
			// boolean; the returned number becomes the countdown length read by CodeTimer.
			MAXTIME = AccountJAO.getInstance().requestSMSCode(params[0], Integer.parseInt(params[1]), Boolean.valueOf(params[2]));
			success = true;
			
		} catch (ErrorMsgException e) {
			this.errorMsg = e.getErrorMsg();
		}
		
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		try {
			if (pDialog != null) {
				pDialog.dismiss();
			}
		} catch (Exception e) {
		}
		if(result) {
			if(timer.isRun()){
				timer.stopRun();
			}
			new Thread(timer).start();
		}else {
			Toast.makeText(ctx,errorMsg, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * The loop continues while isRunning is false and sets it to true once index reaches MAXTIME;
	 * with MAXTIME 60 it posts 60, 59, down to 1, one second apart.
	 */
	class CodeTimer implements Runnable{

		private boolean isRunning = false;
		
		public boolean isRun(){
			return this.isRunning;
		}
		
		public void stopRun(){
			this.isRunning = true;
		}
		
		@Override
		public void run() {
			int index = 0;

			while(!isRunning){

				if(index < MAXTIME){
					try {
						// 每秒发送一次剩余秒数
						EventBus.getDefault().post(new SmsCodeSendMessage(MAXTIME - index));
						
						Thread.sleep(1000);
						index++;
					} catch (InterruptedException e) {
						// An interrupted sleep does not advance index, so that second's value is
						// posted again.
						continue;
					}
				}else{
					this.isRunning = true;
					break;
				}
			}
		}
	}

}
