/*
 * Shows which Weibo, QQ and WeChat accounts and which phone number are bound to the logged-in
 * user, and lets the user bind, unbind or change them, manage a VIP gesture lock and open account
 * cancellation. initData wires the views and builds the dialogs once, then refreshBindState copies
 * the current Account from AccountManager into the shared account field. onClick later reads that
 * field to choose between binding and unbinding. Binding runs the platform's SSO authorization,
 * and its listener starts a BindTask; unbinding goes through a confirm dialog that starts a
 * BindTask for pendingPlatform. BindTask calls AccountManager off the main thread, refetches the
 * account and toasts the outcome, and the screen is redrawn when a UserProfileUpdatedMessage
 * arrives.
 */
package com.lordalio.module.user.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.bind.AuthDialogError;
import com.ixneren.gluepudding.sharekit.bind.AuthException;
import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.sharekit.bind.OAuth2Client;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.application.config.AppConfig;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.LibActionHelper;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGestureLockSetActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.widget.ChoicePopup;
import com.qq.e.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号管理
 * 
 */
public class AccountManagementActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Platform key for the phone binding, compared against params[0] in BindTask; the other
	 * platforms use literal keys ("sina", "qq", "wechat").
	 */
	private String phoneType = "phone";
	/**
	 * Platform key waiting for unbind confirmation, set just before unbindDialog is shown. The
	 * dialog's confirm button acts on it and its cancel button clears it; a confirmed unbind
	 * leaves it set.
	 */
	private String pendingPlatform = null;
	/**
	 * Order matters: position 0 opens gesture-lock setup and position 1 deletes the lock, as
	 * handled by the popup listener set in refreshBindState.
	 */
	private String[] gestureMenuItems = {"修改手势密码","删除手势密码"};

	private Button sinaButton;
	private Button qqButton;
	private Button phoneButton;
	private Button wechatButton;
	TextView weiboNameText;
	TextView qqNameText;
	TextView phoneText;
	private View anchorView;
	/**
	 * Snapshot written by refreshBindState; onClick dereferences it, so refreshBindState must have
	 * run before any click is handled.
	 */
	Account account = null;
	/**
	 * Replaced on every bind attempt, so only the latest authorization client is kept.
	 */
	OAuth2Client oauthClient = null;
	Dialog unbindDialog = null;
	Dialog phoneBindDialog = null;
	private ChoicePopup gestureMenuAdapter;


	private View phoneRow;
	private View vipRow;
	private View unregisterRow;


	private View thirdLoginGroup1;
	private View thirdLoginGroup2;
	private View thirdLoginGroup3;
	private View thirdLoginGroup4;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_management;
	}

	@Override
	protected void injectComponent(AppComponent appComponent) {

	}

	@Override
	protected void initViews() {
	}

	/**
	 * Called from initData, not initViews, so views and dialogs are set up right before the first
	 * refreshBindState.
	 */
	private void initViews2() {
		anchorView = findViewById(R.id.ll_setting_top);
		sinaButton = (Button) findViewById(R.id.unstall_sina_button);
		qqButton = (Button) findViewById(R.id.unstall_qq_button);
		phoneButton = (Button) findViewById(R.id.unstall_phone_button);
		weiboNameText = (TextView) findViewById(R.id.sina_username_text);
		qqNameText = (TextView) findViewById(R.id.qq_username_text);
		phoneText = (TextView) findViewById(R.id.mobile_text);
		phoneRow = findViewById(R.id.mobile_row);
		vipRow = findViewById(R.id.vip_row);
		wechatButton = (Button) findViewById(R.id.wechat_btn);
		TextView wechatNameText = (TextView) findViewById(R.id.wechat_name_text);
		unregisterRow = findViewById(R.id.cancel_account_row);

		thirdLoginGroup1 = findViewById(R.id.third_login_group_1);
		thirdLoginGroup2 = findViewById(R.id.third_login_group_2);
		thirdLoginGroup3 = findViewById(R.id.third_login_group_3);
		thirdLoginGroup4 = findViewById(R.id.third_login_group_4);
		// The groups are only hidden; their buttons still keep the click listeners set below.
		if (!PackageUtil.showThirdLoginEntrance()) {
			thirdLoginGroup1.setVisibility(View.GONE);
			thirdLoginGroup2.setVisibility(View.GONE);
			thirdLoginGroup3.setVisibility(View.GONE);
			thirdLoginGroup4.setVisibility(View.GONE);
		}

		sinaButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		phoneRow.setOnClickListener(this);
		vipRow.setOnClickListener(this);
		unregisterRow.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("取消绑定");
		builder.setMessage("确认解除绑定吗？");
		// The negative slot carries the confirm label: it starts BindTask with "false" for the
		// pending platform and does nothing when no platform is pending.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				if (pendingPlatform != null)
					new BindTask().execute(pendingPlatform, "false");
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				pendingPlatform = null;
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		unbindDialog = builder.create();

		// The builder is reused; unbindDialog was already created, so the new title, message and
		// buttons apply only to phoneBindDialog.
		builder.setTitle("提示");
		builder.setMessage("你需要先绑定手机号哦! \n绑定后,可使用手机号+密码登录" + getResources().getString(R.string.app_name));
		builder.setNegativeButton("绑定手机", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// Opens the same registration screen, with type 1, as the phone button does when
				// no phone is bound.
				Intent intent = new Intent(AccountManagementActivity.this, AccountMobileRegisterActivity.class);
				intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 1);
				startActivity(intent);
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		phoneBindDialog = builder.create();
		// Created with no item listener; refreshBindState attaches one.
		gestureMenuAdapter = new ChoicePopup(this, gestureMenuItems, null);
	}

	@Override
	protected void initData() {
		// Order is required: refreshBindState writes into views and reads the popup that
		// initViews2 creates.
		initViews2();
		refreshBindState();
	}

	@Override
	protected void initToolbarMenu() {
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_back_btn:
				finish();
				break;
			case R.id.unstall_sina_button:
				// A null or empty Weibo id means not bound, so Sina SSO starts with isBind true
				// and a successful authorization runs BindTask("sina", "true"). Otherwise the
				// platform is recorded and the unbind confirm is shown.
				if (account.getWeibo() == null || account.getWeibo().length() == 0) {
					oauthClient = BaseOpenShareKit.getOAuth2Client(this, "sina", AppPrefs.getInstance());
					oauthClient.startSsoAuthorize(this, new BindAuthListener("sina", true));
				} else {
					pendingPlatform = "sina";
					unbindDialog.show();
				}
				break;
			case R.id.unstall_qq_button:
				if (account.getQq() == null || account.getQq().length() == 0) {
					oauthClient = BaseOpenShareKit.getOAuth2Client(this, "qq", AppPrefs.getInstance());
					oauthClient.startSsoAuthorize(this, new BindAuthListener("qq", true));
				} else {
					pendingPlatform = "qq";
					unbindDialog.show();
				}
				break;
			case R.id.unstall_phone_button:
				if (account.getPhone() == null || account.getPhone().length() == 0) {
					Intent intent = new Intent(this, AccountMobileRegisterActivity.class);
					intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 1);
					startActivity(intent);
				} else {
					// With a phone already bound, this records the phone key and opens
					// ChangeMobileActivity instead of the unbind dialog.
					pendingPlatform = phoneType;
					ChangeMobileActivity.start(context);
				}
				break;
			case R.id.wechat_btn:
				if (account.getWechat() == null || account.getWechat().length() == 0) {
					oauthClient = BaseOpenShareKit.getOAuth2Client(this, "wechat", AppPrefs.getInstance());
					oauthClient.startSsoAuthorize(this, new BindAuthListener("wechat", true));
				} else {
					pendingPlatform = "wechat";
					unbindDialog.show();
				}
				break;

			case R.id.vip_row:
				// Does nothing when no user is logged in.
				if (AccountManager.getInstance().isLoggedIn()) {
					if (AccountManager.getInstance().getAccount().isWriteVip()) {
						// The lock is stored in AppPrefs under the user id as text; a null, empty
						// or blank value counts as no lock, which leads to the setup screen
						// instead of the popup.
						String gestureLock = AppPrefs.getInstance().getVipGestureLock(AccountManager.getInstance().getUserId() + "");
						if (StringUtil.isEmpty(gestureLock)|| StringUtil.isBlank(gestureLock)) {
							startActivity(new Intent(this,VipGestureLockSetActivity.class));
						}else {
							gestureMenuAdapter.showWithAnimation(anchorView);
						}
					} else {
						// A user who is not a writing VIP gets a dialog whose single button opens
						// the VIP purchase screen.
						CommonDialog.Builder builder = new CommonDialog.Builder(this);
						builder.setTitle("成为会员可享受该特权呦");
						builder.setNegativeButton("开通会员",new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								MyVipActivityNew.actionStart(AccountManagementActivity.this);
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
						CommonDialog commonDialog = builder.create();
						commonDialog.show();
					}
				}
				break;
			case R.id.mobile_row:
				// Without a phone this shows the prompt to bind one; with a phone it opens the
				// registration screen with type 4 and from-type 1.
				if (account.getPhone() == null || account.getPhone().length() == 0) {
					phoneBindDialog.show();
				} else {
					Intent intent = new Intent(this, AccountMobileRegisterActivity.class);
					intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 4);
					intent.putExtra(AccountMobileRegisterActivity.EXTRA_FROM_TYPE, 1);
					startActivity(intent);
				}
				break;
			case R.id.cancel_account_row:
				LibActionHelper.startAction(context, () -> {
					// The unregister URL template is filled with the user id, and the page opens
					// only from inside the action passed to LibActionHelper.startAction.
					String url = String.format(AppConfig.URL_USER_UNREGISTER_ACCOUNT, AccountManager.getInstance().getUserId());
					RouteLauncher.openUrl(context, url);
				});
		}
		// Runs for every click, including ids that match no case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}


	/**
	 * Carries the platform key and bind flag from the button into BindTask; the cancel and both
	 * error callbacks all show the same failure toast.
	 */
	class BindAuthListener implements AuthListener {
		String platform = null;
		boolean isBind = false;

		public BindAuthListener(String type, boolean b) {
			platform = type;
			isBind = b;
		}

		@Override
		public void onCancel() {
			ToastUtil.showShortToast(AccountManagementActivity.this, "绑定失败");
		}

		@Override
		public void onComplete(Bundle values) {
			// The returned Bundle is not used; the flag becomes "true" or "false" here and
			// BindTask parses it back.
			new BindTask().execute(platform, "" + isBind);
		}

		@Override
		public void onError(AuthDialogError e) {
			ToastUtil.showShortToast(AccountManagementActivity.this, "绑定失败");
		}

		@Override
		public void onWeiboException(AuthException e) {
			ToastUtil.showShortToast(AccountManagementActivity.this, "绑定失败");
		}
	}

	/**
	 * params[0] is the platform key and params[1] is "true" or "false". The task returns true only
	 * when the platform call and fetchAccount both finish without throwing.
	 */
	class BindTask extends AsyncTask<String, Integer, Boolean> {
		String errorMessage;

		@Override
		protected Boolean doInBackground(String... params) {
			String platform = params[0];
			// Boolean.valueOf gives true only for "true", ignoring case; any other value,
			// including null, gives false.
			boolean isBind = Boolean.valueOf(params[1]);
			// Base64 forms of the app version and device id, passed to every bind or login call
			// below.
			String version = TangYuanApp.getInstance().getVersionBase64();
			String deviceId = TangYuanApp.getInstance().getUniqueIdBase64();
			try {
				if (platform.equals("qq")) {
					if (isBind)
						AccountManager.getInstance().bindQq(version, deviceId);
					else
						AccountManager.getInstance().isQqBound();
				} else if (platform.equals("sina")) {
					if (isBind)
						AccountManager.getInstance().loginSina(version, deviceId);
					else
						AccountManager.getInstance().isSinaBound();
				} else if (platform.equals("wechat")) {
					if (isBind)
						AccountManager.getInstance().loginWechat(version, deviceId);
					else
						AccountManager.getInstance().isWechatBound();
				} else if (platform.equals(phoneType)) {
					// For the phone key only the unbind branch calls AccountManager; with isBind
					// true only fetchAccount runs.
					if (!isBind) {
						AccountManager.getInstance().isMobileBound();
					}
				}
				// Refetches the account after the action, so AccountManager holds the updated
				// state; an unknown platform key reaches this line with no other call.
				AccountManager.getInstance().fetchAccount();
			} catch (Exception e) {
				// Only ErrorMsgException supplies its own message. Any other exception is logged,
				// returns false and gets a generic message.
				if (e instanceof ErrorMsgException) {
					errorMessage = ((ErrorMsgException) e).getErrorMsg();
				} else {
					e.printStackTrace();
					errorMessage = "操作失败";
				}
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread; on failure errorMessage was set in the catch block before
			// false was returned.
			if (result) {
				ToastUtil.showShortToast(AccountManagementActivity.this, "成功");
			} else {
				ToastUtil.showShortToast(AccountManagementActivity.this, errorMessage);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Delivered on the main thread; the screen is redrawn on this message, which is not called
	 * directly after a BindTask finishes.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserProfileUpdated(UserProfileUpdatedMessage message) {
		refreshBindState();
	}


	/**
	 * 绑定完成或解绑完成后刷新绑定的显示状态
	 */
	public void refreshBindState() {
		// Re-reads the account on every call. A platform counts as bound when its id is non-null
		// and non-empty, e.g. a Weibo id of "" shows "绑定".
		account = AccountManager.getInstance().getAccount();
		boolean SinaBinded = account.getWeibo() != null && account.getWeibo().length() != 0 ? true : false;
		boolean PhoneBinded = account.getPhone() != null && account.getPhone().length() != 0 ? true : false;
		boolean QqBinded = account.getQq() != null && account.getQq().length() != 0 ? true : false;
		boolean wechatBinded = account.getWechat() != null && account.getWechat().length() != 0 ? true : false;

		// Bound buttons use the grey text_color_99, and unbound ones use text_color_28.
		sinaButton.setTextColor(SinaBinded ? getResources().getColor(com.ixneren.gluepudding.R.color.text_color_99) : getResources().getColor(R.color.text_color_28));
		phoneButton.setTextColor(PhoneBinded ? getResources().getColor(com.ixneren.gluepudding.R.color.text_color_99) : getResources().getColor(R.color.text_color_28));
		qqButton.setTextColor(QqBinded ? getResources().getColor(com.ixneren.gluepudding.R.color.text_color_99) : getResources().getColor(R.color.text_color_28));
		wechatButton.setTextColor(wechatBinded ? getResources().getColor(com.ixneren.gluepudding.R.color.text_color_99) : getResources().getColor(R.color.text_color_28));
		sinaButton.setText(SinaBinded ? "解绑" : "绑定");
		// Phone uses the "换绑" label because a bound phone leads to the change-number screen, not
		// to unbinding.
		phoneButton.setText(PhoneBinded ? "换绑" : "绑定");
		wechatButton.setText(wechatBinded ? "解绑" : "绑定");
		qqButton.setText(QqBinded ? "解绑" : "绑定");
		// Hides the button of the main login platform so it cannot be unbound. The main value for
		// Weibo is "weibo", while its platform key is "sina", and a phone main hides nothing.
		// Nothing here makes a hidden button visible again.
		if ("qq".equals(account.getMain())) {
			qqButton.setVisibility(View.GONE);
		} else if ("weibo".equals(account.getMain())) {
			sinaButton.setVisibility(View.GONE);
		} else if ("wechat".equals(account.getMain())) {
			wechatButton.setVisibility(View.GONE);
		} else if ("phone".equals(account.getMain())) {
		}
		// 第三方昵称显示
		if (account.getWeibo() != null && account.getWeibo().length() != 0) {
			weiboNameText.setText(account.getWeiboName());
		} else {
			weiboNameText.setText("");
		}
		if (account.getQq() != null && account.getQq().length() != 0) {
			qqNameText.setText(account.getQqName());
		} else {
			qqNameText.setText("");
		}
		if (!(account.getWechat() == null || account.getWechat().length() == 0)) {

		}
		// 手机号
		if (account.getPhone() != null && account.getPhone().length() != 0) { // 已绑定
			phoneText.setText(account.getPhone());
		} else { // 未绑定
			phoneText.setText("");
		}

		/**
		 * Adapter列表点击事件
		 */
		gestureMenuAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This listener is attached again on every refresh, replacing the previous one.
				switch (position) {
					case 0:
						Intent intent = new Intent(AccountManagementActivity.this, VipGestureLockSetActivity.class);
						startActivity(intent);
						break;
					case 1:
						// Stores an empty lock under the account id, which the vip_row check then
						// treats as no lock set.
						AppPrefs.getInstance().setVipGestureLock(AccountManager.getInstance().getAccount().getId()+"","");
						ToastUtil.showShortToast(AccountManagementActivity.this, "手势密码已删除");
						break;
				}
				// The popup closes after any item, including positions other than 0 and 1.
				gestureMenuAdapter.dismissWithAnimation();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
}
