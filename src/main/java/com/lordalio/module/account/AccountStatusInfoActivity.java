/*
 * Edits the personal signature. The "statusinfo" extra prefills the field; OK checks its length
 * and then saves it on a background task through AccountManager. Only a successful save returns
 * the new text under "statusinfo" with RESULT_OK and closes the screen; a failed save keeps it
 * open with an error toast.
 */
package com.lordalio.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.manager.AccountManager;

public class AccountStatusInfoActivity extends ActivityAnalyticsSupported implements OnClickListener{
	private View btnOK;
	private ImageView btnBack;
	private TextView tv;
	private EditText input;
	
	private String statusinfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_ext_act);
		
		Intent intent = getIntent();
		statusinfo = intent.getStringExtra("statusinfo");
		
		initView();
		setListener();
		setDatas();
	}
	
	private void initView(){
		btnOK = findViewById(R.id.btnOK);
		
		btnBack = (ImageView) findViewById(R.id.btnBack);
		tv = (TextView) findViewById(R.id.tv);
		input = (EditText) findViewById(R.id.input);
	}
	
	private void setListener(){
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	private void setDatas(){
		tv.setText("修改个性签名");
		if(statusinfo!=null && statusinfo.length()>0){
			input.setText(statusinfo);
			input.setSelection(statusinfo.length());
		}
	}
	
	@Override
	public void onClick(View v) {
		if(btnOK == v){
			// The bound is 100 as measured by StringUtil.length, not String.length, while the
			// toast speaks of 50 characters; a length of exactly 100 passes.
			if(StringUtil.length(input.getText().toString())>100){
				Toast.makeText(this, "个性签名不能超过50个字哦！", Toast.LENGTH_SHORT).show();
			}else{
				// The string argument is not read by the task.
				new updateTask().execute("");
			}
		}else if(btnBack == v){
			this.finish();
		}
	}
	
	public class updateTask extends AsyncTask<String, String, Boolean> {
		 ProgressDialog pDialog;
		 String strErrorMsg = null;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is cancellable, so the user can dismiss it while the save continues;
				// any exception while showing it is ignored.
				try {
					pDialog = new ProgressDialog(AccountStatusInfoActivity.this);
					pDialog.setMessage("正在更新数据...");
					pDialog.setCancelable(true);
					pDialog.show();
				} catch (Exception e) {
				}
			}

			@Override
			protected Boolean doInBackground(String... params) {
				boolean success = false;
				try {
					// Reads the field on the worker thread; refresh runs only after the update
					// reports success.
					success = AccountManager.getInstance().updateStatusInfo(input.getText().toString());
					if (success) {
						AccountManager.getInstance().refresh();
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
					// pDialog is null if its construction failed in onPreExecute.
					if (pDialog != null) {
						pDialog.dismiss();
					}
				} catch (Exception e) {
				}
				
				if(result){
					Toast.makeText(AccountStatusInfoActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(AccountStatusInfoActivity.this,AccountInfoActivity.class);
					// The text is read again here, after the save, for the returned result.
					intent.putExtra("statusinfo", input.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					AccountStatusInfoActivity.this.finish();
				}else{
					Toast.makeText(AccountStatusInfoActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		 }

}
