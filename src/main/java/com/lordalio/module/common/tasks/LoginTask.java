/*
 * Performs a third-party login off the main thread, with a loading dialog shown before and
 * dismissed after. The first parameter selects the Weibo path with "sina" or the QQ path with
 * "qq"; any other value leaves the login flag false, so the task ends as a failure. On success the
 * account is refreshed, then either routed to the nickname screen or saved and announced with a
 * login message, and the activity is finished. On failure the stored error text is toasted. The
 * static running flag is set in onPreExecute and cleared at the end of onPostExecute.
 */
package com.lordalio.module.common.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.module.user.account.RecommendFollowActivity;
import com.lordalio.module.user.account.UserNicknameConflictActivity;
import com.lordalio.umeng.AnalyticsTools;

import de.greenrobot.event.EventBus;

public class LoginTask extends AsyncTask<String, String, Boolean> {
	
	//增加一个静态变量用以储存是否正在登录
	public static boolean isRunning = false;
	
	Dialog progressDialog;
	Activity context = null;
	Account account;
	String strErrorMsg;
	String type = null; // 新浪登录还是QQ登录，sina或者qq
	String callbackid = null;//通过id识别不同的功能进行不同的处理
	
	public LoginTask(Activity context){
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isRunning = true;
		
		// Failures while building the dialog are swallowed so the login still proceeds;
		// onPostExecute checks for a null dialog before dismissing.
		try {
			progressDialog = new Dialog(context, R.style.progress_dialog);
			progressDialog.setContentView(R.layout.dialog_common_loading);
			progressDialog.setCancelable(true);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			TextView txt_dialog = (TextView) progressDialog
					.findViewById(R.id.id_tv_loadingmsg);
			txt_dialog.setText("正在获取账号信息...");
			progressDialog.show();

		} catch (Exception e) {
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean success = false;
		String version = TangYuanApp.getInstance().getFormatVersionCode();
		String device = TangYuanApp.getInstance().getFormatDeviceUnique();

		try {
			boolean isFlag = false;
			type = params[0];

			// A second parameter, when given, becomes the callback id carried by UserLoginMessage;
			// without it the id stays null.
			if(params.length > 1)
				callbackid = params[1];
			else
				callbackid = null;

			if (type.equals("sina")) {
				if(AccountManager.getInstance().loginWeibo(version, device))
					isFlag = true;
			} else if (type.equals("qq")) {
				if(AccountManager.getInstance().loginQQ(version, device))
					isFlag = true;
			}

			if (isFlag) {
				// This read is used only to check the new-user flag and record a registration
				// analytics event; the account kept for onPostExecute comes from refresh() below.
				Account account = AccountManager.getInstance().readAccount();
				if (account.isNew_flag()) {
					AnalyticsTools.onEvent(context, "sns_register");
				}

				this.account = AccountManager.getInstance().refresh();
				// Success needs both a true login call and a non-null refreshed account; an
				// ErrorMsgException from either step leaves success false, with its message kept
				// for the toast.
				if (this.account != null) {
					success = true;
				}
				
			}
		} catch (ErrorMsgException e) {
			strErrorMsg = e.getMessage();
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
			// With an empty nickname the account is not saved and no login message is posted. The
			// recommend screen is skipped and finish() below still runs.
			if (StringUtil.isEmpty(account.getNickName())) {
				Intent intent = new Intent(context, UserNicknameConflictActivity.class);
				context.startActivity(intent);
			} else {
				AccountManager.getInstance().saveAccount(account);
				//通知
				EventBus.getDefault().post(new UserLoginMessage(callbackid));
				new SyncPushMsgReceiveSettingTask(context).execute();
				 // 重连接push服务
				PushManager.getInstance().forceReconnect();						
			}
			// The recommend-follow screen opens only when recommendations are not disabled and a
			// nickname exists; its extra tells that screen whether the login went through Weibo.
			if(account.isDisable_recommended() == false && !StringUtil.isEmpty(account.getNickName()))
			{
				Intent intent = new Intent(context, RecommendFollowActivity.class);
				intent.putExtra("login_by_sina_weibo",	"sina".equals(type));
				context.startActivity(intent);
			}

			context.finish();
		} else {
			Toast.makeText(context, strErrorMsg, Toast.LENGTH_SHORT).show();
		}
		// Cleared on both the success and failure paths so a later login can start.
		isRunning = false;
	}
	
}
