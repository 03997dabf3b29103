/*
 * Collects a nickname, checks it when OK is clicked, and sends it to AccountManager.update on a
 * background AsyncTask. On success the nickname is written into the stored account,
 * RecommendActivity opens unless the account disables it, the screen finishes and code 4099 is
 * broadcast. On failure the error message is shown as a toast.
 */
package com.lordalio.module.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.module.friend.RecommendActivity;
import com.lordalio.util.StringUtils;

public class RegisterActivity extends ActivityAnalyticsSupported implements
		View.OnClickListener {

	private View btnBack, btnOK;
	private EditText txtNickName;
	TangYuanSharedPrefUtils sharedPrefUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_register_act);
		initView();
		setListener();
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
	}

	private void initView() {
		btnBack = findViewById(R.id.btnBack);
		btnOK = findViewById(R.id.btnOK);
		txtNickName = (EditText) findViewById(R.id.txtNicKName);
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming KEYCODE_BACK makes the system back key do nothing here, so the btnBack view is
		// the only way to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnOK) {
			String name = txtNickName.getText().toString().trim();
			while (name.startsWith("　")) {// 这里判断是不是全角空格
				name = name.substring(1, name.length()).trim();
			}
			while (name.endsWith("　")) {
				name = name.substring(0, name.length() - 1).trim();
			}
			name = name.trim();

			// Names whose StringUtils.length falls outside 4..24 are rejected before any network
			// work starts.
			if (StringUtils.length(name) < 4 || StringUtils.length(name) > 24) {
				Toast.makeText(this, "昵称要求2-12个汉字哦！", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				// 提交
				new updateTask().execute(name);
			}

		}
	}

	public class updateTask extends AsyncTask<String, String, Boolean> {
		ProgressDialog pDialog;

		Account account;
		String strErrorMsg;
		String strNickName;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(RegisterActivity.this);
			pDialog.setMessage("正在修改个人资料...");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b;
			try {

				// The nickname is kept on the task so onPostExecute can copy it into the stored
				// account once the update succeeds.
				strNickName = params[0];
				b = AccountManager.getInstance().update(params[0]);
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
				b = false;
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// Any exception from dismissing is swallowed so the result branch below still
				// runs.
				if (pDialog != null)
					pDialog.dismiss();
			} catch (Exception e) {
			}
			if (result) {
				Toast.makeText(RegisterActivity.this, "修改个人资料成功",
						Toast.LENGTH_SHORT).show();

				// The new nickname is copied into the account returned by AccountManager and
				// saved, so later reads of the account see it.
				Account account = AccountManager.getInstance().readAccount();
				account.setNickName(strNickName);
				AccountManager.getInstance().saveAccount(account);
				// 更新账户信息完成后，进入推荐作者页面
				if (!account.isDisable_recommended()) {
					// 如果该帐号被设置不再进入推荐页面，则不进入
					Intent intent = new Intent(RegisterActivity.this,
							RecommendActivity.class);
					RegisterActivity.this.startActivity(intent);
				}
				finish();
				// Broadcast after finish(); ShortMsgCode's login path sends the same 4099 code
				// when a nickname already exists.
				MessageManager.getInstance().broadcast(4099);
			} else {
				Toast.makeText(RegisterActivity.this, strErrorMsg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
