/*
 * Asks AccountService to send an SMS verification code while a progress dialog is shown. On
 * success it starts a separate thread that posts the remaining wait in seconds over EventBus, once
 * a second. On failure the server's error message is shown as a toast.
 */
package com.lordalio.module.common.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.AccountService;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.user.SmsCodeSendMessage;
import com.lordalio.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class SmsCodeRequestTask extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private String errorMsg;
	private int countdownSeconds = 60;
	private SmsCountdownRunnable countdownRunnable = null;
	ProgressDialog progressDialog;
	public SmsCodeRequestTask(Context context) {
		countdownRunnable = new SmsCountdownRunnable();
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在获取验证码...");
		progressDialog.setCancelable(true);
		progressDialog.show();
		SensorsTracker.getInstance().onEvent("getVerifyCode");
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// params must hold four values: the first and fourth are passed as they are, the
			// second is parsed as an int, and the third becomes true only for "true" in any case.
			// The returned value replaces the default 60-second countdown.
			countdownSeconds = AccountService.getInstance().verifyMobile(params[0], Integer.parseInt(params[1]), Boolean.valueOf(params[2]), params[3], context);
			return true;
		} catch (ErrorMsgException e) {
			errorMsg = e.getErrorMsg();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {}		
		if (success) {
			if (countdownRunnable.isStopped()) {
				countdownRunnable.stop();
			}
			Thread countdownTask = new Thread(countdownRunnable);
			countdownTask.start();
		} else {
			ToastUtil.showShortToast(context, errorMsg);
		}
	}
	
	/**
	 * 请求验证码，然后倒计时的线程
	 */
	class SmsCountdownRunnable implements Runnable {
		private boolean stopped = false;

		public boolean isStopped() {
			return stopped;
		}
		
		public void stop() {
			this.stopped = true;
		}
		
		public void run() {
			int sentSeconds = 0;
			while (!stopped) {
				// With 60 seconds this posts 60, 59 and so on down to 1, one per second, and ends
				// without posting 0.
				if (sentSeconds < countdownSeconds) {
					try {
						// 发送剩余多少秒的事件
						EventBus.getDefault().post(new SmsCodeSendMessage(countdownSeconds - sentSeconds));
						Thread.sleep(1000);
						sentSeconds++;
					} catch (InterruptedException e) {
						// An interrupt skips the increment, so the same remaining value is posted
						// again.
						continue;
					}
				} else {
					stopped = true;
					break;
				}
			}
		}
		
	}
}
