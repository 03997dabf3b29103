/*
 * Edits a mailing address on the shared account_ext_act layout. onCreate reads the "address"
 * extra, then builds the views, wires the clicks and fills the field, in that order, because
 * setDatas writes into views that initView looks up. OK hands the edited text back to the caller,
 * and back closes the screen without a result.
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

public class AccountAddressActivity extends ActivityAnalyticsSupported implements View.OnClickListener {
	private View btnOK ;
	private ImageView btnBack;
	private TextView tv;
	private EditText input;
	private String address ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_ext_act);
		// Null when the caller passed no "address" extra; setDatas then leaves the input empty.
		address = getIntent().getStringExtra("address");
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
		tv.setText("更改通讯地址");
		if (address != null && address.length() > 0) {
			input.setText(address);
			// Puts the cursor after the last character so typing continues the existing address.
			input.setSelection(address.length());
		}
	}

	@Override
	public void onClick(View v) {
		if (btnOK == v) {
			Intent intent = new Intent(this, AccountInfoActivity.class);
			// Returns the field content as typed, even when empty, under the same "address" key
			// the caller used for input.
			intent.putExtra("address", input.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (btnBack == v) {
			// No setResult here, so the caller receives RESULT_CANCELED and no data.
			finish();
		}
	}
}
