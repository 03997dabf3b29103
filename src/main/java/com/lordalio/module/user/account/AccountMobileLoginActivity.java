/*
 * Phone-number login screen that is filled in with a phone passed in the Intent. It starts
 * AccountLoginTask with the phone, password and a callback id, or routes to the register or
 * password-recovery screen. onCreate reads the extras before initViews, because initViews needs
 * the preset phone. The clear button beside the phone field is visible only while the field has
 * focus and text.
 */
package com.lordalio.module.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalio.module.common.task.AccountLoginTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.qq.e.R;

/**
 * 手机用户
 * 
 *
 */
public class AccountMobileLoginActivity extends AnalyticsSupportActivity {

	EditText phoneEdit = null;
	EditText passwordEdit = null;
	Button loginButton = null;
	String presetPhone = null;
	String callbackId = null;
	/**
	 * Intent extra keys; the callback id is passed unchanged as the third argument to
	 * AccountLoginTask.
	 */
	public static String EXTRA_PHONE = "phone";
	public static String EXTRA_CALLBACK_ID = "callbackid";

	private void updateClearButton() {
		View button = findViewById(R.id.phone_clear_button);
		if(phoneEdit.getText().toString().length() ==0) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
		}
	}
	
	public void initViews() {
		loginButton = (Button) findViewById(R.id.login_button);
		phoneEdit = (EditText) findViewById(R.id.mobile_edit);
		passwordEdit  = (EditText) findViewById(R.id.password_edit);
		TextView forgotButton  = (TextView) findViewById(R.id.forgot_password_text); 
		phoneEdit.setText(presetPhone);
		// Requires EXTRA_PHONE in the Intent, since its length is read to put the cursor after the
		// preset number.
		phoneEdit.setSelection(presetPhone.length()); 
		updateClearButton();
		phoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the clear button even when the field still has text.
				if(hasFocus) updateClearButton();
				else findViewById(R.id.phone_clear_button).setVisibility(View.GONE);
			}
		});
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_account_login);
		titleBar.setTitle("手机号登录");
		// Must be read before initViews, which uses presetPhone.
		presetPhone = getIntent().getStringExtra(EXTRA_PHONE);
		callbackId = getIntent().getStringExtra(EXTRA_CALLBACK_ID);
		initViews();
	}
	
	public void onclick(View v) {
		if(v.getId() == R.id.login_button) {
			String phone =phoneEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			// The button is disabled right after the task starts, and the task receives it;
			// nothing in this class enables it again.
			new AccountLoginTask(AccountMobileLoginActivity.this, loginButton).execute(phone,password,callbackId);
			loginButton.setEnabled(false);
		} else if(v.getId() == R.id.register_button || v.getId() == R.id.forgot_password_text)  {
			Intent intent = new Intent(this, AccountMobileRegisterActivity.class);
			// Register opens the registration screen with type 3 and "forgot password" with type
			// 2; this screen then finishes, so Back does not return to it.
			int type = 3;
			if(v.getId() != R.id.register_button) {
				type = 2;
			}
			intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, type);
			startActivity(intent);
			finish();
		}else if(v.getId() == R.id.action_back_btn) {
			finish();
		}else if(v.getId() == R.id.phone_clear_button) {
			phoneEdit.setText("");
		}
	}
}
