/*
 * A camera QR scanner that logs the signed-in account into a web session. handleScanResult
 * receives each decoded code: http URLs on one fixed host go to QrVerifyTask, and any other code
 * is shown in a MessageDialog, which offers to open plain http links. If the verification reply is
 * itself a login URL, QrVerifyTask stores it in pendingUrl and shows QrVerifySuccessDialog. That
 * dialog's login button starts LoginVerifyTask, which posts to pendingUrl and, on success, records
 * the web login and opens the home screen. Paths that stay on this screen call
 * handler.restartPreviewAndDecode so scanning can continue.
 */
package com.lordalio.module.write.weblogin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.zxing.CaptureActivity;
import com.ixneren.gluepudding.widget.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.lordalio.R;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.SessionRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 二维码扫描界面
 *
 */
public class ScanCodeActivity extends CaptureActivity {

	private ImageButton backButton;
	private Button helpButton;
	
	/**
	 * One request object serves both network steps: fetchAction for verifying the code and
	 * postAction for confirming the login.
	 */
	private SessionRequest webLoginRequest;
	private QrVerifySuccessDialog qrVerifySuccessDialog;
	private LoginConfirmDialog loginConfirmDialog;
	private ProgressDialog progressDialog;
	private AppPrefs userPreferences;
	
	private static int resultCode = 1;
	/**
	 * Written by QrVerifyTask.onPostExecute with the https form of the verified URL, and read
	 * later by LoginVerifyTask; the two tasks share state only through this field.
	 */
	private String pendingUrl;

	/**
	 * Shared by the result dialogs, so cancelling one with back or an outside touch resumes
	 * preview and decoding, just as their buttons do.
	 */
	private final DialogInterface.OnCancelListener restartOnCancel = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface d) {
			handler.restartPreviewAndDecode();
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_scan_code);

		webLoginRequest = new SessionRequest();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_preview_scan_code);
		ViewfinderView finderView = (ViewfinderView) findViewById(R.id.vfv_viewfinder_view);
		
		backButton = (ImageButton)findViewById(R.id.ibtn_scancode_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		helpButton = (Button)findViewById(R.id.btn_scancode_help);
		helpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The dialog is built once and then reused. requestWindowFeature runs here because
				// it must come before the dialog's setContentView, which happens in its onCreate
				// on first show.
				if(loginConfirmDialog == null){
					loginConfirmDialog = new LoginConfirmDialog(ScanCodeActivity.this, R.style.holo_black_dialog, new ActionClickListener());
					loginConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				}
				loginConfirmDialog.show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		initCapture(this, surfaceView, finderView);
		userPreferences = AppPrefs.getInstance();
	}
	
	class QrVerifyTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String url = params[0];
			try {
				// On ErrorMsgException the error text replaces the reply, so onPostExecute gets
				// either the server's reply or an error message, and decides only by whether that
				// string is a login URL.
				result = webLoginRequest.fetchAction(url);
			} catch (ErrorMsgException e) {
				result = e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressDialog == null){
				progressDialog = new ProgressDialog(ScanCodeActivity.this);
				// The dialog cannot be cancelled, so back cannot hide it while a request runs;
				// both tasks share this instance and set their own message each time.
				progressDialog.setCancelable(false);
			}
			progressDialog.setMessage("正在进行二维码验证...");
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			if(StringUtil.isNotBlank(result) && isWebLoginUrl(result)){
				pendingUrl = result.replaceFirst("http://", "https://");
				if(qrVerifySuccessDialog == null){
					qrVerifySuccessDialog = new QrVerifySuccessDialog(ScanCodeActivity.this, R.style.holo_black_dialog, new ActionClickListener());
					qrVerifySuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// The cancel listener is set only when the dialog is created, and the reused
					// instance keeps it on later shows.
					qrVerifySuccessDialog.setOnCancelListener(restartOnCancel);
				}
				qrVerifySuccessDialog.show();
			} else {
				final MessageDialog dialog = new MessageDialog(ScanCodeActivity.this, R.style.holo_black_dialog);
				dialog.setHeadingText("验证结果");
				dialog.setOnCancelListener(restartOnCancel);
				// A null result gets a fixed expired-code message; any other text, including the
				// server's error message, is shown as is.
				dialog.setMessage(result == null ? "二维码已失效，请尝试刷新网页获取新的二维码！" : result);
				dialog.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialog.dismiss();
						handler.restartPreviewAndDecode();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				dialog.show();
			}
		}
		
	}
	
	class LoginVerifyTask extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			// The task ignores its params and posts to pendingUrl, which QrVerifyTask set before
			// the success dialog could offer the login button.
			boolean result = false;
			try {
				result = webLoginRequest.postAction(pendingUrl);
			} catch (ErrorMsgException e) {
				// Any ErrorMsgException counts as a failed login, and its message is discarded.
				result = false;
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressDialog == null){
				progressDialog = new ProgressDialog(ScanCodeActivity.this);
				progressDialog.setCancelable(false);
			}
			progressDialog.setMessage("正在进行登录验证...");
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			// The success dialog is closed in both outcomes; on failure, scanning then restarts
			// below.
			if(qrVerifySuccessDialog != null){
				qrVerifySuccessDialog.dismiss();
			}
			// doInBackground returns an autoboxed primitive boolean, so result is never null when
			// it is unboxed here.
			if(result){
				long userId = AccountManager.getInstance().getUserId();
				// The web-login flag is stored under the user id turned into a string.
				userPreferences.setWebLogin(String.valueOf(userId), true);
				// 登录验证成功
				returnToHome(resultCode);
			} else {
				ToastUtil.showShortToast(ScanCodeActivity.this, "登录网页版失败！请刷新页面二维码，重新再试一遍！");
				handler.restartPreviewAndDecode();
			}
		}
		
	}

	/**
	 * One class handles the buttons of both LoginConfirmDialog and QrVerifySuccessDialog,
	 * branching on view id; each dialog gets its own instance.
	 */
	class ActionClickListener implements View.OnClickListener{

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_qr_close:
				// btn_qr_close is the button LoginConfirmDialog wires up, and loginConfirmDialog
				// is assigned before that dialog is ever shown.
				loginConfirmDialog.dismiss();
				break;
			case R.id.ibtn_qr_close:
			case R.id.btn_qr_retry:
				if(qrVerifySuccessDialog != null){
					qrVerifySuccessDialog.dismiss();
				}
				handler.restartPreviewAndDecode();
				break;
			case R.id.btn_qr_login:
				LoginVerifyTask loginVerifyTask = new LoginVerifyTask();
				// No arguments are needed, because LoginVerifyTask reads pendingUrl directly.
				loginVerifyTask.execute();
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};
	
	@Override
	public void handleScanResult(final BarcodeFormat barcodeFormat, final String resultStr) {
		// Codes in any other barcode format get no dialog and no restart call here.
		if(barcodeFormat.equals(BarcodeFormat.QR_CODE)){
			if(isWebLoginUrl(resultStr)){
				QrVerifyTask qrVerifyTask = new QrVerifyTask();
				// The scanned URL is switched from http to https before it is fetched;
				// replaceFirst changes only the leading scheme that isWebLoginUrl checked.
				qrVerifyTask.execute(resultStr.replaceFirst("http://", "https://")); //进行网络验证
			} else {
				final MessageDialog dialog = new MessageDialog(this, R.style.holo_black_dialog);
				dialog.setHeadingText("扫描结果");
				dialog.setOnCancelListener(restartOnCancel);
				if(resultStr.startsWith("http://")){
					dialog.setMessage("检测到网址：\n" + resultStr + "，是否打开？");
					
					dialog.setPositiveButton("确定", new View.OnClickListener() {
						
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							dialog.dismiss();
							// An implicit VIEW intent with the URL lets the system choose an app;
							// scanning is not restarted on this path.
							Intent intent= new Intent();        
							intent.setData(Uri.parse(resultStr));
							intent.setAction("android.intent.action.VIEW");
							startActivity(intent);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					
					dialog.setNegativeButton("取消", new View.OnClickListener() {
						
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							dialog.dismiss();
							handler.restartPreviewAndDecode();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});					
				} else {
					dialog.setMessage(resultStr);
					dialog.setPositiveButton("确定", new View.OnClickListener() {
						
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							dialog.dismiss();
							handler.restartPreviewAndDecode();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}
				dialog.show();
			}
		}
	}
	
	private static boolean isWebLoginUrl(String url) {
		if (!url.startsWith("http://")) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return "i.bookapp.example".equalsIgnoreCase(uri.getHost());
	}
	
	/**
	 * Back finishes the activity directly, in place of the behaviour inherited from the capture
	 * base class.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	private void returnToHome(int code){
		// Every dialog is dismissed before finish, so none stays attached to the closing
		// activity's window.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		if(qrVerifySuccessDialog != null){
			qrVerifySuccessDialog.dismiss();
		}
		if(loginConfirmDialog != null){
			loginConfirmDialog.dismiss();
		}
		Intent data = new Intent(ScanCodeActivity.this,HomeActivity.class);
		data.putExtra("protlet_tab_index", 2);  
		startActivity(data);
		finish();
	}
}
