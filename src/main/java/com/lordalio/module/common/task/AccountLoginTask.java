/*
 * Signs in with a user name and password off the main thread and shows a cancelable loading dialog
 * while it runs. doInBackground updates the profile through AccountManager, then fetches the
 * account into a field that onPostExecute reads on the UI thread. If the account has a nickname,
 * it stores the phone number, saves the account, posts UserLoginMessage, reconnects push, may open
 * the follow-recommendation screen, logs an analytics event and finishes the activity. If the
 * nickname is empty, it only opens profile setup. On failure it toasts the stored error message.
 */
package com.lordalio.module.common.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.module.user.account.RecommendFollowActivity;
import com.lordalio.module.user.account.UserProfileSnapshotSettingActivity;
import com.lordalio.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginTask extends AsyncTask<String, String, Boolean> {

	/**
	 * Set only in doInBackground. onPostExecute expects it to be non-null whenever the result is
	 * true.
	 */
	Account account;
	Activity activity = null;
	Dialog loginDialog;
	String userName;
	String password;
	String errorMessage;
	/**
	 * Filled only from ErrorMsgException. It stays null when updateProfile returns false or the
	 * fetched account is null.
	 */
	String errorCode;
	String extraData = null;
	View submitButton;

	public AccountLoginTask(Activity activity, View submitButton) {
		this.activity = activity;
		this.submitButton = submitButton;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		// Expects three params in this order: user name, password, and extra data that is passed
		// on to UserLoginMessage.
		userName = params[0];
		password = params[1];
		extraData = params[2];
		
		try {
			boolean updateSuccess = AccountManager.getInstance().updateProfile(
					userName, password, 
					TangYuanApp.getInstance().getVersionBase64(), 
					TangYuanApp.getInstance().getUniqueIdBase64());

			if (updateSuccess) {
				account = AccountManager.getInstance().fetchAccount();

				// The result is true only when the profile update succeeded and a non-null account
				// came back.
				if (account == null) {
					return false;
				} else
					return true;
			}
		} catch (ErrorMsgException e) {
			errorMessage = e.getErrorMsg();
			errorCode = e.getErrorCode();
		}
		return false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loginDialog = new Dialog(activity, R.style.dialog_style_loading);
		loginDialog.setContentView(R.layout.loading_indicator);
		loginDialog.setCancelable(true);
		loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView tv_tip = (TextView) loginDialog.findViewById(R.id.tv_loading_tip);
		tv_tip.setText("正在获取帐号信息...");
		loginDialog.show();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		try {
			// Errors from dismissing are swallowed, so the rest of the result handling still runs.
			if (loginDialog != null) {
				loginDialog.dismiss();
			}
		} catch (Exception e) {
		}

		if (result) {
			// An account without a nickname goes to profile setup. This early return skips saving
			// the account, the login event and re-enabling the submit button.
			if (StringUtil.isEmpty(account.getNickName())) {
				Intent intent = new Intent(activity, UserProfileSnapshotSettingActivity.class);
				activity.startActivity(intent);
				activity.finish();
				return;
			}

			AppPrefs.getInstance().setPhoneNumber(userName);
			AccountManager.getInstance().saveAccount(account);
			EventBus.getDefault().post(new UserLoginMessage(extraData));
			PushManager.getInstance().forceReconnect();
			//登录成功后通过服务器配置决定是否跳转到推荐关注页
			if (!account.isDisable_recommended()) {
				Intent intent = new Intent(activity, RecommendFollowActivity.class);
				activity.startActivity(intent);
			}

			try {
				JSONObject userLogin_properties = new JSONObject();
				userLogin_properties.put("type", "mobile");
				if (account!=null){
					userLogin_properties.put("isFirst", account.isNew_flag());
				}
				SensorsTracker.getInstance().trackEvent("UserLogin", userLogin_properties);
			}catch(JSONException e){
				e.printStackTrace();
			}

			activity.finish();
		} else {
			// Code 10405 is the only error whose message is not toasted. A null code always shows
			// the toast.
			if(errorCode == null || Integer.parseInt(errorCode) != 10405){
				ToastUtil.showShortToast(activity, errorMessage);
			}
		}
		// Reached after any failure and after a full success with a nickname.
		if(submitButton!=null){
			submitButton.setEnabled(true);
		}
	}
}
