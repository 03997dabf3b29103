/*
 * Edits an email address on the same account_ext_act layout that the address screen uses. onCreate
 * reads the "email" extra and fills the input from it. OK returns the text under "email" with
 * RESULT_OK, and back finishes without a result.
 */
package com.lordalio.module.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;

public class AccountEmailActivity extends ActivityAnalyticsSupported implements View.OnClickListener {
	private View btnOK;
	private ImageView btnBack;
	private TextView tv;
	private EditText input;
	private String email;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_ext_act);
		// Null when no "email" extra was supplied; the input then starts empty.
		email = getIntent().getStringExtra("email");
		initView();
		setListener();
		setDatas();
	}

	private void initView() {
		btnOK = findViewById(R.id.btnOK);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		tv = (TextView) findViewById(R.id.tv);
		input = (EditText) findViewById(R.id.input);
	}

	private void setListener() {
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	private void setDatas() {
		tv.setText("更改邮箱");
		if (email != null && email.length() > 0) {
			input.setText(email);
			// Moves the cursor to the end of the prefilled email.
			input.setSelection(email.length());
		}
	}

	@Override
	public void onClick(View v) {
		if (btnOK == v) {
			Intent intent = new Intent(this, AccountInfoActivity.class);
			// Sends whatever is in the field, including an empty string, under the same key that
			// was read in onCreate.
			intent.putExtra("email", input.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (btnBack == v) {
			// Finishing without setResult reports RESULT_CANCELED to the caller.
			finish();
		}
	}
}
