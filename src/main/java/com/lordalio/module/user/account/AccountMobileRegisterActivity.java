/*
 * Collects a phone number and asks for an SMS code, using the flow mode passed in the launching
 * intent, then routes on the server reply. nextclick checks the network and the number length, may
 * first collect an image captcha through CaptchaDialog, and then starts SmsCodeRequestTask. The
 * reply arrives later as a UserMobileVerifyMessage on the main thread. A code of 0 hands the
 * number, mode and from-type to AccountRegisterSMSCodeVerifyActivity. Whether a captcha is needed
 * comes from a VerifyCodeStatusMessage event, so the activity registers with EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.lordalio.module.user.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.message.user.UserMobileVerifyMessage;
import com.lordalio.message.user.VerifyCodeStatusMessage;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.task.BankcardConfigLoadTask;
import com.lordalio.module.common.task.SmsCodeRequestTask;
import com.lordalio.module.user.account.view.CaptchaDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.qq.e.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountMobileRegisterActivity extends AnalyticsSupportActivity {


	/**
	 * Intent key read into mode in onCreate. Besides the two noted values, the code also acts on
	 * 3, which is set after the user picks register, and on 4.
	 */
	public static String EXTRA_TYPE = "type";// 1-绑定 2-找回
	/**
	 * Intent key read into fromType, defaulting to -1, and forwarded unchanged to the next screen.
	 */
	public static String EXTRA_FROM_TYPE = "fromtype"; // 1-重置
	EditText phoneEdit = null;
	int mode = 0;
	int fromType = 0;
	private TextView tipView;
	/**
	 * Image captcha text held for a single SMS request; it is cleared right after the task starts,
	 * so the next send asks for a new one.
	 */
	private String picCode = null;
	/**
	 * Set only by onVerifyCodeStatus, and false until that event arrives, so the captcha dialog is
	 * skipped before then.
	 */
	private Boolean needPicVerify = false;

	/**
	 * Checks run in order: network, then length, then captcha, so a captcha is only asked for a
	 * number that passed the length check. On confirm, the dialog stores the code and re-enters
	 * nextclick, which now skips the dialog because picCode is non-null.
	 */
	public void nextclick(View v) {
		if (v.getId() == R.id.next) {
			String pnumber = phoneEdit.getText().toString();
			if (!NetworkUtil.isNetworkAvailable(AccountMobileRegisterActivity.this)) {
				ToastUtil.showShortToast(AccountMobileRegisterActivity.this, "网络连接异常，请检查网络情况！");
				return;
			}
			if (pnumber.length() < 11) {
				ToastUtil.showShortToast(AccountMobileRegisterActivity.this, "请输入有效的手机号码");
				return;
			}
			// 需要图片验证码时先弹出验证码输入框
			if (needPicVerify && picCode == null) {
				final CaptchaDialog dialog = new CaptchaDialog(AccountMobileRegisterActivity.this);
				dialog.setListener(new CaptchaDialog.CaptchaDialogListener() {
					
					@Override
					public void onCancel() {
						dialog.dismiss();
					}
					
					@Override
					public void onConfirm(String code) {
						picCode = code;
						nextclick(findViewById(R.id.next));
						dialog.dismiss();
					}
				});
				dialog.show();
				return;
			}
			if (pnumber.length() >= 11) {
				// Mode 2 or 4 sends promode "1", and mode 1 or 4 sends isBind "true". For example,
				// mode 4 sends ("1","true"), while mode 3 and the default mode 0 both send
				// ("0","false").
				String promode = (2 == mode || 4 == mode) ? "1" : "0";
				String isBind = (1 == mode || 4 == mode) ? "true" : "false";
				new SmsCodeRequestTask(AccountMobileRegisterActivity.this).execute(pnumber, promode, isBind, picCode);
				picCode = null;
			} else {
				ToastUtil.showShortToast(AccountMobileRegisterActivity.this, "请输入有效的手机号码");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_register_v2);
		titleBar.setTitle("注册新用户");
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		tipView = (TextView) findViewById(R.id.register_tip_sub_title);
		findViewById(R.id.register_mobile_panel);
		this.findViewById(R.id.mobileAccountIndicator);
		this.findViewById(R.id.usertext);
		phoneEdit = (EditText) this.findViewById(R.id.username);
		// A missing extra gives 0, which keeps the registration title set above.
		mode = getIntent().getIntExtra(EXTRA_TYPE, 0);
		fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, -1);
		getIntent().getStringExtra(AccountMobileLoginActivity.EXTRA_CALLBACK_ID);
		if (mode == 1) {
			titleBar.setTitle("绑定手机号码");
			tipView.setText("该手机号码仅用于登录和找回密码，不会对其他人公开");
		}
		if (mode == 2) {
			titleBar.setTitle("忘记密码");
			tipView.setText("通过之前绑定的手机号可找回密码");
		}
		if (fromType == 1) {
			titleBar.setTitle("重置密码");
		}
		new BankcardConfigLoadTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate, so the bus stops delivering events to this
		// activity once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserMobileVerify(UserMobileVerifyMessage message) {
		Bundle b = message.getData();
		int code = b.getInt("code", -1);
		String msg = b.getString("message");

		// In modes 1 and 4 only the server text is shown. In other modes, the dialog's button
		// opens the login screen and finishes this one.
		if (code == 10301) {
			if (mode == 1 || mode == 4) {
				ToastUtil.showShortToast(AccountMobileRegisterActivity.this, msg);
			} else {
				CommonDialog.Builder builder = new CommonDialog.Builder(this);
				builder.setTitle("该手机号已经注册过" + getResources().getString(R.string.app_name));
				builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(AccountMobileRegisterActivity.this, AccountLoginActivity.class);
						AccountMobileRegisterActivity.this.startActivity(intent);
						AccountMobileRegisterActivity.this.finish();;
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.create().show();
			}

		} else if (code == 10304) {
			// In modes other than 1 and 4, a dialog offers to switch to registration instead of
			// sending anything, so the user must press next again afterwards.
			if (mode == 1) {
				ToastUtil.showShortToast(AccountMobileRegisterActivity.this, msg);
			} else if (mode == 4) {
				ToastUtil.showShortToast(AccountMobileRegisterActivity.this, "请输入当前帐号绑定的手机号");
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("该手机号未注册");
				builder.setPositiveButton("注册", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						titleBar.setTitle("注册新用户");
						// Switching to 3 makes the next nextclick send promode "0" and isBind
						// "false", and 3 is the mode the verify screen then receives.
						mode = 3;
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.create().show();
			}
		} else if (code == 0) {
			// Code 0 is the only path forward. The number is taken from the field as it stands
			// now, and this screen finishes so back does not return to it.
			Intent intent = new Intent(AccountMobileRegisterActivity.this, AccountRegisterSMSCodeVerifyActivity.class);
			intent.putExtra(AccountRegisterSMSCodeVerifyActivity.EXTRA_PHONE_NUMBER, phoneEdit.getText().toString());
			intent.putExtra(AccountRegisterSMSCodeVerifyActivity.EXTRA_TYPE, mode);
			intent.putExtra(EXTRA_FROM_TYPE, fromType);
			startActivity(intent);
			finish();
		}  else if(code == -1) {
			
		} else if(code == 10302) {
			if(mode == 4) {
				ToastUtil.showShortToast(AccountMobileRegisterActivity.this, "请输入当前帐号绑定的手机号");
			} else {
				ToastUtil.showShortToast(AccountMobileRegisterActivity.this, b.getString("message"));
			}
		} else {
			ToastUtil.showShortToast(AccountMobileRegisterActivity.this, b.getString("message"));
		}
	}
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVerifyCodeStatus(VerifyCodeStatusMessage message) {
		// Stores the flag that nextclick consults before requesting an SMS code.
		this.needPicVerify = message.getIs_sms_need_pic();
		message.getIs_sms_need_token();
		
	}
	
}
