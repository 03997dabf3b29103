/*
 * Logs in with a phone number and password in the background, between showing and dismissing a
 * loading dialog. doInBackground reads phone, password and callback id from three parameters,
 * calls the SM login, and counts it a success only when the refreshed account is non-null.
 * onPostExecute sends a user without a nickname to the profile setting screen. Otherwise it saves
 * the phone number and account, posts the login message, reconnects push and may open follow
 * recommendations before finishing the activity. The optional button is re-enabled at the end,
 * except on the empty-nickname path, which returns early.
 */
package com.lordalio.module.common.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.module.user.account.RecommendFollowActivity;
import com.lordalio.module.user.account.UserProfileSnapshotSettingActivity;

import de.greenrobot.event.EventBus;

public class PhoneLoginTask extends AsyncTask<String, String, Boolean> {
	
	Dialog progressDialog;
	Activity context = null;
	Account account;
	String phone,pw,strErrorMsg,errorCode;
	String callbackid = null;//通过id识别不同的功能进行不同的处理
	/**
	 * Left null by the one-argument constructor; re-enabled in onPostExecute only when present.
	 */
	View button;

	public PhoneLoginTask(Activity context,View button){
		this.context = context;
		this.button=button;
	}
	
	public PhoneLoginTask(Activity context){
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_common_loading);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView txt_dialog = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		txt_dialog.setText("正在获取账号信息...");
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		phone = params[0];
		pw = params[1];
		// The callback id is passed on unchanged in the UserLoginMessage posted after a successful
		// login.
		callbackid = params[2];
		
		boolean success = false;
		String version = TangYuanApp.getInstance().getFormatVersionCode();
		String device = TangYuanApp.getInstance().getFormatDeviceUnique();

		try {
			boolean isFlag = false;
			
			if(AccountManager.getInstance().loginSM(phone, pw, version, device))
				isFlag = true;

			if (isFlag) {
				this.account = AccountManager.getInstance().refresh();
				if (this.account != null) {
					success = true;
				}
				
			}
		} catch (ErrorMsgException e) {
			// Both the message and the code are kept so onPostExecute can suppress the toast for
			// one specific code.
			strErrorMsg = e.getErrorMsg();
			errorCode = e.getErrorCode();
		}
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}

		if (result) {
			if (StringUtil.isEmpty(account.getNickName())) {
				Intent intent = new Intent(context, UserProfileSnapshotSettingActivity.class);
				context.startActivity(intent);
				context.finish();
				// Returning here skips saving the phone number and account, the login message,
				// push reconnect and the button re-enable below.
				return;
			} else {
				// The phone number is stored only when the login completes with a nickname.
				TangYuanSharedPrefUtils.getInstance().savePhoneNumber(phone);
				AccountManager.getInstance().saveAccount(account);
				//通知
				EventBus.getDefault().post(new UserLoginMessage(callbackid));
				 // 重连接push服务
				PushManager.getInstance().forceReconnect();						

				if(account.isDisable_recommended() == false)
				{
					Intent intent = new Intent(context, RecommendFollowActivity.class);
					context.startActivity(intent);
				}

				context.finish();
			}
		} else {
			// 错误码 10405 不提示错误信息
			if(errorCode == null || Integer.parseInt(errorCode) != 10405) {
				Toast.makeText(context, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
		if(button !=null) {
			button.setEnabled(true);
		}
	}
	
}
