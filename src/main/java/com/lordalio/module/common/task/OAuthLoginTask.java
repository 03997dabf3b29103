/*
 * Completes a third-party login (Sina, QQ, WeChat or Huawei) in the background and then routes the
 * user. doInBackground runs the matching AccountManager call, records new-user and login
 * analytics, and fetches the account into a field that onPostExecute reads. A static flag marks a
 * login as running from onPreExecute until the end of onPostExecute. On success, an account with a
 * nickname is saved, announced, synced and reconnected to push, while one without a nickname goes
 * to the nickname screen. In both cases the activity then finishes.
 */
package com.lordalio.module.common.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.module.user.account.RecommendFollowActivity;
import com.lordalio.module.user.account.UserNicknameConflictActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OAuthLoginTask extends AsyncTask<String, String, Boolean> {

	Account account;
	Dialog loginDialog;
	Activity activity = null;
	/**
	 * Static, so it is shared by every instance. It is set before the dialog opens and reset at
	 * the end of onPostExecute.
	 */
	public static boolean loginInProgress = false;
	String loginType = null;
	String extraData = null;
	String errorMessage;

	public OAuthLoginTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String version = TangYuanApp.getInstance().getVersionBase64();
		String uniqueId = TangYuanApp.getInstance().getUniqueIdBase64();

		try {
			// params[0] picks the provider. params[1], when present, is extra data passed on to
			// UserLoginMessage.
			loginType = params[0];
			extraData = params.length > 1 ? params[1] : null;
			boolean loginComplete = false;
			// An unrecognized type leaves loginComplete false, so the task fails with a null error
			// message.
			if (loginType.equals("sina")) {
				loginComplete = AccountManager.getInstance().bindSina(version, uniqueId);
			} else if (loginType.equals("qq")) {
				loginComplete = AccountManager.getInstance().loginQq(version, uniqueId);
			} else if (loginType.equals("wechat")) {
				//weixin
				loginComplete = AccountManager.getInstance().bindWechat(version, uniqueId);
			} else if (loginType.equals("huawei")){
				loginComplete = AccountManager.getInstance().loginHuawei(version, uniqueId);
			}
			if (loginComplete) {
				// The analytics events read the account held right after login, before the fetch
				// below replaces it.
				Account loginAccount = AccountManager.getInstance().getAccount();
				/**umeng添加新用户登录事件统计*/
				if (loginAccount.isNew_flag()) {
					UmengAnalytics.onEvent(activity, "sns_register");
				}
				//神策行为埋点--登录埋点
				try {
					JSONObject userLogin_properties = new JSONObject();
					userLogin_properties.put("type", loginType);
					userLogin_properties.put("isFirst", loginAccount.isNew_flag());
					SensorsTracker.getInstance().trackEvent("UserLogin", userLogin_properties);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The result is true only when the refetched account is non-null.
				account = AccountManager.getInstance().fetchAccount();
				if (account == null) {
					return false;
				} else {
					return true;
				}
			}
		} catch (ErrorMsgException e) {
			// Stored for the failure toast in onPostExecute.
			errorMessage = e.getMessage();
		}

		return false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loginInProgress = true;

		// Errors while building the dialog are only logged, so the login still proceeds.
		try {
			loginDialog = new Dialog(activity, R.style.dialog_style_loading);
			loginDialog.setContentView(R.layout.loading_indicator);
			loginDialog.setCancelable(true);
			loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			TextView tv_tip = (TextView) loginDialog.findViewById(R.id.tv_loading_tip);
			tv_tip.setText("正在获取帐号信息...");
			loginDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		try {
			if (loginDialog != null) {
				loginDialog.dismiss();
			}
		} catch (Exception e) {
		}

		if (result) {
			if (StringUtil.isEmpty(account.getNickName())) {
				Intent intent = new Intent(activity, UserNicknameConflictActivity.class);
				activity.startActivity(intent);
			} else {

				AccountManager.getInstance().saveAccount(account);
				EventBus.getDefault().post(new UserLoginMessage(extraData));
				// SyncTask starts only for accounts with a nickname, after the account has been
				// saved.
				new SyncTask(activity).execute();
				PushManager.getInstance().forceReconnect();
			}
			// The nickname screen opens the recommend screen itself once the nickname is set.
			if (!account.isDisable_recommended() && !StringUtil.isEmpty(account.getNickName())) {
				Intent intent = new Intent(activity, RecommendFollowActivity.class);
				// The extra tells the recommend screen whether this login came through Sina.
				intent.putExtra("login_by_sina_weibo", "sina".equals(loginType));
				activity.startActivity(intent);
			}
			// Runs on every success, including after the nickname screen has been opened.
			activity.finish();
		} else {
			ToastUtil.showShortToast(activity, errorMessage);
		}

		// Cleared after both success and failure.
		loginInProgress = false;
	}
}
