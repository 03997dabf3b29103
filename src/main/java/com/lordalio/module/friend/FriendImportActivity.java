/*
 * Offers three import buttons: the Weibo and QQ buttons open the matching friend-list screen when
 * ShareClient.redy returns true for "sina" or "qq", and otherwise ask for confirmation and start
 * an OAuth2 authorization. The OAuth2Client built for that authorization is kept in a field that
 * AuthDialogListener and BindTask read later, so authorization has to be started before either of
 * them runs. When authorization completes, the result is saved locally and BindTask calls the
 * matching AccountManager bind method on a background thread, then refreshes the account. If that
 * fails, the local binding is cleared again and the error message is shown.
 */
package com.lordalio.module.friend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.sharekit.bind.AuthDialogError;
import com.ixneren.gluepudding.sharekit.bind.AuthException;
import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.sharekit.bind.OAuth2Client;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;

public class FriendImportActivity extends ActivityAnalyticsSupported implements View.OnClickListener {
	private View btnImportContact;
	private View btnImportWeibo;
	private View btnImportQQ;
	
	/**
	 * Set only when a bind dialog's confirm button is pressed. Its getOAuthType value decides
	 * which service BindTask binds and which progress text it shows.
	 */
	private OAuth2Client oAuth2Client;
	
	private ImageView btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_import_act);
		initView();
		setListener();
	}

	/**
	 * Finds the three import buttons. setListener must run after this because it registers this
	 * activity on these fields.
	 */
	private void initView() {
		
		this.btnImportContact = this.findViewById(R.id.btnImportContact);
		this.btnImportWeibo = this.findViewById(R.id.btnImportWeibo);
		this.btnImportQQ = this.findViewById(R.id.btnImportQQ);
		
		btnBack = (ImageView)this.findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FriendImportActivity.this.finish();
			}
		});
	}

	private void setListener() {
		this.btnImportContact.setOnClickListener(this);
		this.btnImportWeibo.setOnClickListener(this);
		this.btnImportQQ.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == this.btnImportContact) {
			// contact import has no action
		} else if (v == this.btnImportWeibo) {
			
			// When redy returns false, only the bind prompt appears and the friend list is not
			// opened. After a successful bind the user has to press the button again.
			boolean isLogined = ShareClient.getInstance().redy("sina", TangYuanSharedPrefUtils.getInstance());
			if(isLogined){
				Intent friendIntent = new Intent(this, FriendImportWeiboActivity.class);
				this.startActivity(friendIntent);
			}else{
				showBindWeiboDialog();
			}
		} else if(v==this.btnImportQQ){
			
			boolean isLogined = ShareClient.getInstance().redy("qq", TangYuanSharedPrefUtils.getInstance());
			if(isLogined){
				Intent friendIntent = new Intent(this, FriendImportQQActivity.class);
				this.startActivity(friendIntent);
			}else{
				showBindQQDialog();
			}
		}
	}

	private void showBindWeiboDialog(){

		AlertDialog.Builder b=new AlertDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage("是否绑定新浪微博?"); 
		
		// The negative button only closes the dialog. No client is created and nothing is saved.
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Replaces any earlier client in the field, so the listener and BindTask act on
				// the service that was confirmed last.
				oAuth2Client=BaseOpenShareKit.getOAuth2Client(FriendImportActivity.this, "sina", TangYuanSharedPrefUtils.getInstance());
			    //指定回调方法；
				oAuth2Client.startAuthorize(new AuthDialogListener());
			}
		});
		b.show();
	}
	
	private void showBindQQDialog(){

		AlertDialog.Builder b=new AlertDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage("是否绑定QQ账号?"); 
		
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				oAuth2Client=BaseOpenShareKit.getOAuth2Client(FriendImportActivity.this, "qq", TangYuanSharedPrefUtils.getInstance());
				//指定回调方法；
				oAuth2Client.startAuthorize(new AuthDialogListener());
			}
		});
		b.show();
	}
	
	/**
	 * Only onComplete acts. Errors, cancellation and exceptions are ignored, so nothing is saved
	 * and no bind task starts.
	 */
	class AuthDialogListener implements AuthListener {
        @Override
        public void onComplete(Bundle values) {
           //保存登陆之后的用户信息；
        	oAuth2Client.saveBindLocal(values);
        	// The authorization is saved before the task starts, so if the server bind fails,
        	// onPostExecute can undo this save with clearBindLocal.
        	new BindTask().execute("");
        }

        @Override
        public void onError(AuthDialogError error) {
        }

        @Override
        public void onCancel() {
        }

		@Override
		public void onWeiboException(AuthException e) {
		}
    }
	
	/**
	 * The result is true only when the bind call returns true and refresh returns a non-null
	 * Account. Every other outcome, including an unknown OAuth type, returns false.
	 */
	public class BindTask extends AsyncTask<String, String, Boolean>{
		
		Account account;
		ProgressDialog pDialog;
		String strErrorMsg;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(FriendImportActivity.this);
			
			// If the type is neither "sina" nor "qq", the dialog is shown without a message.
			if(oAuth2Client.getOAuthType().equals("sina")){
				pDialog.setMessage("正在绑定新浪微博....");
			}else if(oAuth2Client.getOAuthType().equals("qq")){
				pDialog.setMessage("正在绑定QQ账号...");
			}
			
			// Cancelling only closes the dialog. The task keeps running and onPostExecute still
			// shows its toast.
			pDialog.setCancelable(true);
			pDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			final String appVersion = TangYuanApp.getInstance().getFormatVersionCode();
			final String uniqueId = TangYuanApp.getInstance().getFormatDeviceUnique();
			try {
				
				if(oAuth2Client.getOAuthType().equals("sina")){
					boolean flag = AccountManager.getInstance().bindWeibo(appVersion, uniqueId);
					if(flag){
						account = AccountManager.getInstance().refresh();
						if(account!=null){
							return true;
						}
					}
				}else if(oAuth2Client.getOAuthType().equals("qq")){
					boolean flag = AccountManager.getInstance().bindQQ(appVersion, uniqueId);
					if(flag){
						account = AccountManager.getInstance().refresh();
						if(account!=null){
							return true;
						}
					}
				}
			} catch (ErrorMsgException e) {
				// Only ErrorMsgException is caught, and its message is kept for the toast. A false
				// bind result or a null account leaves strErrorMsg null.
				strErrorMsg = e.getMessage();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Any exception from dismiss is dropped so that the result handling below still runs.
			try {
				if (pDialog != null)
					pDialog.dismiss();
			} catch (Exception e) {
			}

			if(result){
				Toast.makeText(FriendImportActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
			}else{
				// Undoes the saveBindLocal from onComplete, so the locally saved authorization
				// does not remain after a failed server bind.
				oAuth2Client.clearBindLocal();
				Toast.makeText(FriendImportActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
