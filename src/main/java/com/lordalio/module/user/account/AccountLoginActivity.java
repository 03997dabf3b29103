/*
 * Login screen for signing in with a phone number and password, registering, resetting a password,
 * or signing in through a third-party OAuth provider. The login, register and provider paths each
 * pass through checkPrivacyAccepted, which blocks the action and shakes the privacy row until the
 * checkbox is ticked. Password login is handed to AccountLoginTask. The QQ, Weibo and Huawei
 * logins go through an OAuth2Client whose ShareAuthListener saves the binding and starts
 * OAuthLoginTask. WeChat login returns as a WeiXinLoginMessage event that turns the received code
 * into a token through the same listener. Any UserLoginMessage closes the screen.
 */
package com.lordalio.module.user.account;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.sharekit.bind.AuthDialogError;
import com.ixneren.gluepudding.sharekit.bind.AuthException;
import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.sharekit.bind.OAuth2Client;
import com.ixneren.gluepudding.sharekit.shareclient.WXShare;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.lordalio.R;
import com.lordalio.application.config.AppConfig;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.user.withdraw.WeiXinLoginMessage;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.common.task.AccountLoginTask;
import com.lordalio.module.common.task.OAuthLoginTask;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.wxapi.WXEntryActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountLoginActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iconView ;
	private EditText accountEditText, passwordEditText;
	private CheckBox		privacyCheckBox;
	private TextView loginButton;
	private OAuth2Client oAuth2Client;
	/**
	 * Read from the "callbackId" intent extra and passed to both login tasks and the register
	 * screen; it is null when the extra is absent.
	 */
	private String callbackId;
	
	private RelativeLayout thirdLoginContainer;
	private LinearLayout thirdLoginButtons;
	private View huaweiLoginView;
	/**
	 * Created on the first WeChat login event and reused afterwards; ShareAuthListener.onComplete
	 * dismisses it.
	 */
	private Dialog progressDialog2;
	@BindView(R.id.mViewPrivilege)
	LinearLayout			mViewPrivilege;
	
	/**
	 * Returns true at once when the box is ticked. Otherwise it shows a toast and slides the
	 * privacy row through 0, -30, 0, 30, 0 px over 100 ms, repeated twice more, for about 300 ms
	 * in all.
	 */
	private boolean checkPrivacyAccepted(){
		if(privacyCheckBox.isChecked()){
			return true;
		}
		ToastUtil.showShortToast(context, "请先同意隐私政策");
		mViewPrivilege.clearAnimation();
		ObjectAnimator animator = ObjectAnimator.ofFloat(mViewPrivilege, "translationX", 0, -30, 0, 30, 0);
		animator.setDuration(100);
		animator.setRepeatCount(2);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.start();
		return false;
	}

	@Override
	protected void injectComponent(AppComponent component) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_login;
	}
	
	@Override
	protected void initToolbarMenu() {
	}

	@Override
	protected void initData() {
		iconView = (ImageView) findViewById(R.id.account_icon);
		huaweiLoginView = findViewById(R.id.custom_login_view);
		accountEditText = (EditText)findViewById(R.id.account_edittext);
		privacyCheckBox = findViewById(R.id.privacyCheckBox);
		passwordEditText = (EditText) findViewById(R.id.account_password_edittext);
		String preAccount = AppPrefs.getInstance().getPhoneNumber();
		accountEditText.setText(preAccount);
		// Puts the cursor after the prefilled number; getPhoneNumber must not return null here, or
		// length() throws.
		accountEditText.setSelection(preAccount.length());
		// Runs after setText so the clear button matches the prefilled text; with an empty number
		// it stays gone.
		updateClearButton();
		loginButton = (TextView)findViewById(R.id.account_login_button);

		thirdLoginContainer = (RelativeLayout)findViewById(R.id.third_login_container);
		thirdLoginButtons = (LinearLayout)findViewById(R.id.linear_oauth_container);
		// Both the container and the button row are hidden when the third-party entrance is turned
		// off.
		if(!PackageUtil.showThirdLoginEntrance()){
			thirdLoginContainer.setVisibility(View.GONE);
			thirdLoginButtons.setVisibility(View.GONE);
		}
		
		accountEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence sequence, int s, int start, int count) {
				updateClearButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable sequence) {
				
			}
		});
		accountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The focused field picks the icon. The clear button is hidden on focus loss, and
				// on focus gain it comes back only if the field has text.
				if(hasFocus){
					updateClearButton();
					iconView.setImageResource(R.drawable.grey_phone);
				}else{
					findViewById(R.id.account_clear_button).setVisibility(View.GONE);
				}
			}
		});
		passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					iconView.setImageResource(R.drawable.grey_lock);
				}
			}
		});
		// The Huawei login entry is shown only for that channel.
		if(HomeActivity.isHuaWeiChannel(this)){
			huaweiLoginView.setVisibility(View.VISIBLE);
		}else{
			huaweiLoginView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews() {
		callbackId = getIntent().getStringExtra("callbackId");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		if(view.getId()==R.id.imgOpenDrawer){
			finish();
		}
		// Every button handled below, including clear and forgot-password, is blocked when
		// offline; the click is still tracked before returning.
		if(!NetworkUtil.isNetworkAvailable(this)){
			ToastUtil.showToastResource(getApplicationContext(), R.string.toast_net_error);
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			return;
		}
		
		if(view.getId() == R.id.account_login_button){
			String phoneNumber = accountEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			SensorsTracker.getInstance().onEventValue("clickLoginButton");
			if(checkPrivacyAccepted()){
				AccountLoginTask task = new AccountLoginTask(AccountLoginActivity.this, loginButton);
				task.execute(phoneNumber, password, callbackId);
				// The button is disabled once the task has started, to prevent a second
				// submission; the task is given the button reference.
				loginButton.setEnabled(false);
			}
		}else if(view.getId() == R.id.account_register_button){
			if(checkPrivacyAccepted()){
				Intent intent = new Intent(AccountLoginActivity.this, AccountMobileRegisterActivity.class);
				// EXTRA_TYPE 3 opens the register screen in registration mode, and 2 (used for
				// forgot password below) opens it in the other mode; only registration receives
				// the callback id.
				intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 3);
				intent.putExtra(AccountMobileLoginActivity.EXTRA_CALLBACK_ID, callbackId);
				startActivity(intent);
			}
		}else if (view.getId() == R.id.custom_login_view) {
			if(checkPrivacyAccepted()){
				// Each provider tap replaces oAuth2Client. ShareAuthListener reads this field when
				// its callback fires, so the binding is saved through the client started most
				// recently.
				oAuth2Client = BaseOpenShareKit.getOAuth2Client(this, "huawei", AppPrefs.getInstance());
				oAuth2Client.startSsoAuthorize(this, new ShareAuthListener());
			}
		} else if (view.getId() == R.id.qq_login_button) {
			if(checkPrivacyAccepted()){
				oAuth2Client = BaseOpenShareKit.getOAuth2Client(this, "qq", AppPrefs.getInstance());
				oAuth2Client.startSsoAuthorize(this, new ShareAuthListener());
			}
		} else if (view.getId() == R.id.weibo_login_button) {
			if(checkPrivacyAccepted()){
				oAuth2Client = BaseOpenShareKit.getOAuth2Client(this, "sina", AppPrefs.getInstance());
				oAuth2Client.startSsoAuthorize(this, new ShareAuthListener());
			}
		} else if (view.getId() == R.id.weixin_login_button) {
			// The install check comes before the privacy check. The login continues in
			// WXEntryActivity and comes back through onWeiXinLogin.
			if(!WXShare.getinsetnce(this).getwxapi().isWXAppInstalled()){
				ToastUtil.showShortToast(this, "请先安装微信");
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			if(checkPrivacyAccepted()){
				WXEntryActivity.startWithWxType(context, "login");
			}
		} else if(view.getId() == R.id.account_clear_button) {
			accountEditText.setText("");
		} else if(view.getId() == R.id.account_forget_password) {
			SensorsTracker.getInstance().onEventValue("clickForgetPasswordButton");
			Intent intent = new Intent(AccountLoginActivity.this, AccountMobileRegisterActivity.class);
			intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 2);
			startActivity(intent);
		}else if(view.getId()== R.id.user_private_text){
			RouteLauncher.openUrl(this, AppConfig.URL_USER_PRIVATE);
		}else if(view.getId()== R.id.user_agreement_text){
			RouteLauncher.openUrl(this, AppConfig.URL_USER_AGREEMENT);
		}
		// Reached by every click that did not return early, so each one is tracked exactly once.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void updateClearButton(){
		findViewById(R.id.account_clear_button).setVisibility((accountEditText.getText().toString().length() == 0) ? View.GONE:View.VISIBLE);
	}
	
	/**
	 * Only onComplete acts; the error, cancel and Weibo-exception callbacks do nothing.
	 */
	class ShareAuthListener implements AuthListener{
		
		@Override
		public void onComplete(Bundle values) {		
			oAuth2Client.saveBindLocal(values);
			if(progressDialog2!=null){
				progressDialog2.dismiss();
			}
			// The static loginInProgress flag stops a second OAuthLoginTask from starting while
			// one is still running.
			if(!OAuthLoginTask.loginInProgress){
				OAuthLoginTask loginTask = new OAuthLoginTask(AccountLoginActivity.this);
				loginTask.execute(oAuth2Client.getOAuthType(), callbackId);
			}
		}

		@Override
		public void onError(AuthDialogError e) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(AuthException e) {
		}

	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserLoginSucessfull(UserLoginMessage message){
		finish();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserLogout(UserLogoutMessage msg){
		
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWeiXinLogin(WeiXinLoginMessage msg){
		int errCode = msg.errCode;
		// Only a successful result (errCode 0) with action "login" is handled; any other WeChat
		// event is ignored.
		if(errCode == 0){
			if(TextUtils.equals(msg.action, "login")){
				oAuth2Client = BaseOpenShareKit.getOAuth2Client(this, "wechat", AppPrefs.getInstance());
				Bundle bundle = new Bundle();
				bundle.putString("code", msg.code);
				// The token exchange reports back through ShareAuthListener.onComplete, which
				// saves the binding, dismisses the dialog below and starts OAuthLoginTask.
				oAuth2Client.buildAccessToken(new ShareAuthListener(),bundle);
				// The dialog is built once and then shown again on each later WeChat login.
				if(progressDialog2==null){
					progressDialog2 = new Dialog(this, R.style.dialogNoAnimation);
					progressDialog2.setContentView(R.layout.view_process_layout);
					progressDialog2.setCancelable(true);
					progressDialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					TextView tvLoader = (TextView) progressDialog2.findViewById(R.id.loaderTextView);
					tvLoader.setText("正在登录...");
				}
				progressDialog2.show();
			}			
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
