/*
 * Second step of the phone flow: shows the masked number, lets the user resend the SMS code, and
 * submits the code plus a password. The confirm button validates the three fields and runs
 * SetPasswordTask, which calls AccountService.registerByPhone off the main thread and, in
 * onPostExecute, picks the next screen by fromType and mode. Resending goes through nextclick and
 * SmsCodeRequestTask, possibly after an image captcha. The countdown comes back as
 * SmsCodeSendMessage events that relabel nextButton and enable or disable it. EventBus
 * registration spans onCreate to onDestroy, and the intent fields are read before initView uses
 * them.
 */
package com.lordalio.module.user.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.AccountService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.user.SmsCodeSendMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.VerifyCodeStatusMessage;
import com.lordalio.module.common.task.BankcardConfigLoadTask;
import com.lordalio.module.common.task.SmsCodeRequestTask;
import com.lordalio.module.user.account.view.CaptchaDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRegisterSMSCodeVerifyActivity extends AnalyticsSupportActivity {
	/**
	 * Intent keys filled by AccountMobileRegisterActivity when it moves here on a zero reply code.
	 */
	public static String EXTRA_TYPE = "type";
	public static String EXTRA_PHONE_NUMBER = "pnumber";
	
	String phoneNumber = null;
	TextView tipText = null;
	EditText codeEdit = null;
	EditText pwdEdit = null;
	
	int mode = 0;
	int fromType = -1;
	private ImageView hintImage;
	Button nextButton;
	Button confirmButton;
	/**
	 * Updated by onVerifyCodeStatus; decides whether nextclick opens CaptchaDialog before
	 * resending.
	 */
	Boolean needPicVerify = false;
	EditText confirmPwdEdit;
	/**
	 * Captcha text for a single resend, cleared once the task has started.
	 */
	private String picCode = null;

	/**
	 * Sends a UserLogin event with type mobile and, when an account is loaded, its new-user flag.
	 * A JSONException only prints the stack, so the calling flow continues.
	 */
	private void trackLogin() {
		Account account = AccountManager.getInstance().getAccount();
		JSONObject properties = new JSONObject();
		try {
			properties.put("type", "mobile");
			if (account != null) {
				properties.put("isFirst", account.isNew_flag());
			}
			SensorsTracker.getInstance().trackEvent("UserLogin", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Must run after phoneNumber, mode and fromType are set, because it masks the number and picks
	 * titles from them. The confirm listener reads pwdEdit and confirmPwdEdit, which are looked up
	 * later in this method; this works because the listener only runs on a click, after initView
	 * has returned.
	 */
	public void initView() {
		hintImage = (ImageView) findViewById(R.id.mobile_ico);
		tipText = (TextView) findViewById(R.id.register_two_phone_text);
		codeEdit = (EditText) findViewById(R.id.set_password_code_edittext);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				String code = codeEdit.getText().toString();
				String ps = pwdEdit.getText().toString();
				String cc = confirmPwdEdit.getText().toString();
				// An empty code or password is rejected first. The confirm field is only compared,
				// so an empty confirm with a non-empty password is reported as a mismatch.
				if (code == null || code.length() == 0 || ps == null
						|| ps.length() == 0) {
					ToastUtil.showShortToast(AccountRegisterSMSCodeVerifyActivity.this,
							"请输入验证码信息和密码\t");
				} else if (!ps.equals(cc)) {
					ToastUtil.showShortToast(AccountRegisterSMSCodeVerifyActivity.this, "两次输入密码不一致");
				} else {
					new SetPasswordTask().execute(code, ps);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		String pn = phoneNumber;
		if (StringUtil.isNotBlank(pn) && pn.length()>=11) {
			// Keeps the first three and last two digits, so 13812345678 becomes 138******78.
			// Values under 11 characters are shown unchanged.
			pn = pn.replaceAll("(\\d{3})\\d*(\\d{2})", "$1******$2");
		}
		SpannableStringBuilder style = new SpannableStringBuilder("验证码已发送至:" + pn +",请查看短信");
		// The span starts at 8, the length of the prefix before the number, and covers the number
		// as displayed. For example, a masked 11-character number is coloured from 8 to 19.
		style.setSpan(new ForegroundColorSpan(Color.rgb(0,0xd0,0x31)), 8, 8+pn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipText.setText(style);
		pwdEdit = (EditText) findViewById(R.id.set_password_edittext);
		confirmPwdEdit = (EditText) findViewById(R.id.set_password_confirm_edittext);
		nextButton = (Button) findViewById(R.id.next);
		// Later checks win: fromType 1 overrides the title and button text set for mode 1 or 2.
		if (mode == 2) {
			titleBar.setTitle("重设新密码");
			confirmButton.setText("完成");
		}
		if (mode == 1) {
			titleBar.setTitle("设置密码");
			confirmButton.setText("绑定");
		}
		if(fromType == 1) {
			titleBar.setTitle("重设密码");
			confirmButton.setText("完成");
		}
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				nextclick(v);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					hintImage.setImageResource(R.drawable.mobile_yan);
				}
			}
		});
		
		pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					hintImage.setImageResource(R.drawable.mobile_lock);
				}
			}
		});
		
		confirmPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					hintImage.setImageResource(R.drawable.mobile_lock);
				}
			}
		});
	}

	/**
	 * Resend path. promode is "0" for modes 1 and 3 and "1" for modes 2 and 4, and stays empty for
	 * any other mode. The third argument is "true" only when mode is 1.
	 */
	public void nextclick(View v) {
		if (v.getId() == R.id.next) {
			String promode = "";
			if (1 == mode || 3 == mode) {
				promode = "0";
			} else if (2 == mode || 4 == mode) {
				promode = "1"; //重置密码流程promode is 1
			}
			// 需要图片验证码时先弹出验证码输入框
			if (needPicVerify && picCode == null) {
				final CaptchaDialog dialog = new CaptchaDialog(AccountRegisterSMSCodeVerifyActivity.this);
				dialog.setListener(new CaptchaDialog.CaptchaDialogListener() {
					@Override
					public void onCancel() {
						dialog.dismiss();
					}
					
					@Override
					public void onConfirm(String code) {
						picCode = code;
						// Re-enters through nextButton so the id check passes; picCode is now set,
						// so the dialog is skipped.
						nextclick(nextButton);
						dialog.dismiss();
					}
				});
				dialog.show();
				return;
			}
			new SmsCodeRequestTask(AccountRegisterSMSCodeVerifyActivity.this).execute(phoneNumber, promode, (mode == 1) + "", picCode);
			picCode = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_phone_new_v2);
		titleBar.setTitle("设置密码");
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
		mode = intent.getIntExtra(EXTRA_TYPE, 0);
		fromType = intent.getIntExtra(AccountMobileRegisterActivity.EXTRA_FROM_TYPE, -1);
		initView();
		// With no network the method returns early, leaving nextButton enabled and not starting
		// the config task.
		if(!NetworkUtil.isNetworkAvailable(AccountRegisterSMSCodeVerifyActivity.this)) {
			ToastUtil.showShortToast(AccountRegisterSMSCodeVerifyActivity.this, "网络连接异常，请检查网络情况！");
			return;
		}
		// Disabled on entry; onSmsCodeSend enables it again when the countdown reports 1.
		nextButton.setEnabled(false);
		new BankcardConfigLoadTask(this).execute();
	}

	/**
	 * Takes the SMS code and password as params[0] and params[1]. It returns the service result,
	 * or false with errorMsg set when the service throws ErrorMsgException; onPostExecute then
	 * shows that message.
	 */
	class SetPasswordTask extends AsyncTask<String, Integer, Boolean> {

		private Dialog progressDialog;
		private String errorMsg;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String code = params[0];
				String password = params[1];
				String version = TangYuanApp.getInstance().getVersionBase64();
				String modelBase64 = TangYuanApp.getInstance().getUniqueIdBase64();
				// Mode 1 is sent as a rebind; all other modes use the same call with the flag
				// false.
				boolean isRebind = (mode == 1);
				return AccountService.getInstance().registerByPhone(phoneNumber, code, password,
						version, modelBase64, isRebind);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new Dialog(AccountRegisterSMSCodeVerifyActivity.this,
					R.style.progressDialog);
			progressDialog.setContentView(R.layout.layout_progressdialog_style3);
			progressDialog.setCancelable(true);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
			msg.setText("正在获取帐号信息...");
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dismiss is wrapped so that any exception while closing the progress dialog is
			// swallowed and the result handling still runs.
			try {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} catch (Exception e) {

			}
			// On success the number is saved first. fromType 1 is checked before mode, so that
			// entry just shows a toast and finishes without the login steps. Mode 3 records the
			// register analytics and login, then opens the profile setup screen.
			if (result) {
				AppPrefs.getInstance().setPhoneNumber(phoneNumber);
				if(fromType == 1){
					ToastUtil.showShortToast(AccountRegisterSMSCodeVerifyActivity.this, "重设密码成功");
					finish();
				} else if (mode == 2) {
					navigateAfterLogin();
					trackLogin();
					ToastUtil.showShortToast(AccountRegisterSMSCodeVerifyActivity.this, "重设密码成功");
				} else if (mode == 3) {
					UmengAnalytics.onEvent(AccountRegisterSMSCodeVerifyActivity.this,"phoneRegister");
					SensorsTracker.getInstance().onEvent("register");
					trackLogin();
					Intent intent = new Intent(AccountRegisterSMSCodeVerifyActivity.this, UserProfileSnapshotSettingActivity.class);
					startActivity(intent);
					finish();
				} else if (mode == 1) {
					ToastUtil.showShortToast(AccountRegisterSMSCodeVerifyActivity.this, "绑定成功");
					finish();
				}
			} else {
				ToastUtil.showShortToast(AccountRegisterSMSCodeVerifyActivity.this, errorMsg);
			}
		}

		/**
		 * 没有昵称时先去设置昵称，否则保存帐号并通知登录；未关闭推荐时打开推荐关注页。
		 */
		public void navigateAfterLogin() {
			Account account = AccountManager.getInstance().getAccount();
			if (StringUtil.isEmpty(account.getNickName())) {
				Intent intent = new Intent(AccountRegisterSMSCodeVerifyActivity.this,
						UserNicknameConflictActivity.class);
				startActivity(intent);
				finish();
				return;
			} else {
				AccountManager.getInstance().saveAccount(account);
				EventBus.getDefault().post(new UserLoginMessage(""));
				PushManager.getInstance().forceReconnect();
			}
			// This check runs only when the nickname page was not opened, so the two screens are
			// never started one after the other.
			if (!account.isDisable_recommended()) {
				Intent intent = new Intent(AccountRegisterSMSCodeVerifyActivity.this,
						RecommendFollowActivity.class);
				startActivity(intent);
			}
			finish();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVerifyCodeStatus(VerifyCodeStatusMessage message) {
		// Same handling as the first screen, so a captcha requirement reported here applies to
		// later resends.
		this.needPicVerify = message.getIs_sms_need_pic();
		message.getIs_sms_need_token();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSmsCodeSend(SmsCodeSendMessage message) {
		// expireTime is the seconds left, and 1 ends the countdown. For example, 60 shows a
		// disabled "60秒后重发", while 1 restores the label and enables resending.
		int expireTime = message.getExpireTime();
		if (expireTime == 1) {// 重新发送
			nextButton.setText("获取验证码");
			setSendButtonState(true);
		} else {
			nextButton.setText(expireTime + "秒后重发");
			setSendButtonState(false);
		}
	}
	
	/**
	 * Enabling uses the orange selector with white text; disabling uses the grey background with a
	 * fixed grey text colour. The enabled flag and the look always change together.
	 */
	public void setSendButtonState(boolean state) {
		if (state) {
			nextButton.setEnabled(true);
			nextButton.setBackgroundResource(R.drawable.account_orange_button_selector);
			nextButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			nextButton.setEnabled(false);
			nextButton.setBackgroundResource(R.drawable.account_grey_button);
			nextButton.setTextColor(Color.rgb(0x9A, 0x96, 0x91));
		}
	}

}
