/*
 * Shows a fixed confirmation screen after a signing application has been submitted, and its back
 * button closes it through onBackPressed.
 */
package com.lordalio.module.write;

import android.os.Bundle;
import android.view.View;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;

/**
 * @说明:签约申请结果
 */
public class WriteSigningResultActivity extends ActivityAnalyticsSupported implements View.OnClickListener {
	private View btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_signing_result_act);
		initView();
		setListeners();
		setDatas();
	}
	
	private void initView() {
		btnBack = findViewById(R.id.btn_back);
	}

	private void setListeners() {
		btnBack.setOnClickListener(this);
	}
	
	private void setDatas() {
		
	}

	@Override
	public void onClick(View v) {
		// Back is the only view this screen wires to a listener.
		if (v == btnBack) {
			onBackPressed();
		}
	}
}
