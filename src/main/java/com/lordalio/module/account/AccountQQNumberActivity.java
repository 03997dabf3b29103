/*
 * Edits a QQ number in a one-field form. onCreate reads the "qqnumber" extra before initView,
 * setListener and setDatas run, so setDatas can prefill the field. Tapping OK returns the text
 * under the same key with RESULT_OK and finishes; tapping back finishes without setting a result.
 */
package com.lordalio.module.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;

public class AccountQQNumberActivity extends ActivityAnalyticsSupported implements OnClickListener{
	private View btnOK;
	private ImageView btnBack;
	private TextView tv;
	private EditText input;
	
	private String qqnumber;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_ext_act);
		
		Intent intent = getIntent();
		qqnumber = intent.getStringExtra("qqnumber");
		
		initView();
		setListener();
		setDatas();
	}
	
	private void initView(){
		btnOK = findViewById(R.id.btnOK);
		
		btnBack = (ImageView) findViewById(R.id.btnBack);
		tv = (TextView) findViewById(R.id.tv);
		input = (EditText) findViewById(R.id.input);
		// Only the soft keyboard is limited to digits; the text that OK returns is not checked or
		// trimmed here.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	private void setListener(){
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	private void setDatas(){
		tv.setText("更改QQ号");
		if(qqnumber!=null && qqnumber.length()>0){
			input.setText(qqnumber);
			// Places the cursor after the prefilled number; a null or empty extra skips this and
			// leaves the field blank.
			input.setSelection(qqnumber.length());
		}
	}
	
	@Override
	public void onClick(View v) {
		if(btnOK == v){
			Intent intent = new Intent(this,AccountInfoActivity.class);
			// Returns whatever is typed, an empty string included.
			intent.putExtra("qqnumber", input.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			this.finish();
		}else if(btnBack == v){
			this.finish();
		}
	}


}
