/*
 * Login chooser screen offering close, phone login, registration, and QQ or Sina Weibo sign-in
 * through the share kit's OAuth2Client. Every option except close first needs a network
 * connection. A completed third-party authorization saves the returned bundle locally. It then
 * starts LoginTask with the OAuth type and the callbackId from the launch intent. A handler
 * registered with MessageManager in onCreate and removed in onDestroy closes the screen when
 * message 4099 or 4100 arrives.
 */
package com.lordalio.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ixneren.gluepudding.sharekit.bind.AuthDialogError;
import com.ixneren.gluepudding.sharekit.bind.AuthException;
import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.sharekit.bind.OAuth2Client;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.module.common.tasks.LoginTask;
import com.lordalio.util.AndroidUtils;

/**
 * 账号登录Activity.
 */
public class AccountLoginActivity extends ActivityAnalyticsSupported  implements View.OnClickListener {
		/**
		 * Passed unchanged to LoginTask; null when the launch intent lacks it.
		 */
		private String callbackId;
		/**
		 * Replaced on each QQ or Weibo tap, and AuthDialogListener reads this field, so it always
		 * refers to the client of the latest tap.
		 */
		private OAuth2Client oAuth2Client;
		// 登录成功或绑定信息变更后关闭本界面
		MessageManager.HandlerFilterable handler=new MessageManager.HandlerFilterable(){

			@Override
			public void processMessage(Message msg) {
				if(msg.what==4099||msg.what==4100){
					AccountLoginActivity.this.finish();
				}
			}
		};
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.account_login_act);
			
			callbackId = getIntent().getStringExtra("callbackId");
			
			// Paired with removeObserver in onDestroy so the manager does not keep delivering to a
			// finished screen.
			MessageManager.getInstance().addNewObserver(handler);
		}
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.iv_close){
				finish();
				return;
			}
			if(!AndroidUtils.isOnline(this)){
				Toast.makeText(getApplicationContext(), R.string.none_net_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			if(v.getId()==R.id.btn_phone){
				Intent intent = new Intent(this, PhoneNumberLogin.class);
				// Prefills the phone screen with the number the shared preferences helper holds.
				intent.putExtra(PhoneNumberLogin.PHONENUM, TangYuanSharedPrefUtils.getInstance().getPhoneNumber());
				startActivity(intent);
			}
			else if(v.getId()==R.id.btn_register){
				Intent intent = new Intent(this, PhoneNumRegister.class);
				intent.putExtra(PhoneNumRegister.type, PhoneNumRegister.REGISTER);
				startActivity(intent);
			}else if(v.getId() == R.id.btn_qq){
				oAuth2Client=BaseOpenShareKit.getOAuth2Client(this, "qq", TangYuanSharedPrefUtils.getInstance());
				oAuth2Client.startSsoAuthorize(this, new AuthDialogListener());
			}else if(v.getId() == R.id.btn_weibo){
				oAuth2Client=BaseOpenShareKit.getOAuth2Client(this, "sina", TangYuanSharedPrefUtils.getInstance());
				oAuth2Client.startSsoAuthorize(this, new AuthDialogListener());
			}
		}

		class AuthDialogListener implements AuthListener {

			@Override
			public void onComplete(Bundle values) {
				// Local bind data is stored before LoginTask starts.
				oAuth2Client.saveBindLocal(values);
				LoginTask bindTask=new LoginTask(AccountLoginActivity.this);
				bindTask.execute(oAuth2Client.getOAuthType(),callbackId);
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

		@Override
		protected void onDestroy() {
			super.onDestroy();
			MessageManager.getInstance().removeObserver(handler);
		}
}
