/*
 * Phone and password login screen. It prefills the number from the phone extra and shows a delete
 * icon only while the number field has focus and text. Login passes the number and password to
 * PhoneLoginTask. The forgot-password and new-account buttons open PhoneNumRegister in RPW or
 * REGISTER mode and close this screen.
 */
package com.lordalio.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.module.common.tasks.PhoneLoginTask;

/**
 * 手机号登录界面
 */
public class PhoneNumberLogin extends ActivityAnalyticsSupported{

	/**
	 * Intent extra key for the number to prefill.
	 */
	public static String PHONENUM="phone";
	EditText num_et = null;
	EditText pw_et = null;
	Button login_btn = null;
	TextView forgetPw = null;
	
	String str_phone = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.phonelogin); 
        
        str_phone = getIntent().getStringExtra(PHONENUM);
        
        initview();
    }
    
    public void initview(){
    	num_et = (EditText) findViewById(R.id.p_num_account);
    	pw_et = (EditText) findViewById(R.id.pw);
    	forgetPw = (TextView) findViewById(R.id.forgetpw);
    	
    	num_et.setText(str_phone);
    	// Needs the phone extra to be present; puts the cursor after the prefilled number.
    	num_et.setSelection(str_phone.length());
    	showDelete();
    	
    	num_et.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Re-checked on every edit, so the icon follows the field between empty and
				// non-empty.
				showDelete();
			}

			@Override
			public void afterTextChanged(Editable s) {}
    		
    	});
    	
    	num_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					showDelete();
				}else{
					// Losing focus hides the icon even while text remains.
					findViewById(R.id.iv_delete).setVisibility(View.GONE);
				}
			}
		});
    }
    
    private void showDelete(){
    	findViewById(R.id.iv_delete).setVisibility(num_et.getText().toString().length()==0?View.GONE:View.VISIBLE);
    }
    
    public void onclick(View view){
    	if(view.getId()==R.id.login_btn){
    		String phone = num_et.getText().toString();
    		String pw = pw_et.getText().toString();
    		PhoneLoginTask task=new PhoneLoginTask(this);
    		// Neither value is checked here; both go to the task as typed.
    		task.execute(new String[]{phone , pw});
    	}else if(view.getId()==R.id.forgetpw || view.getId()==R.id.new_account){
    		Intent intent = new Intent(this, PhoneNumRegister.class);
    		
    		int t = PhoneNumRegister.RPW;
    		// new_account changes the mode from the RPW default to REGISTER.
    		if(view.getId()!=R.id.forgetpw) t = PhoneNumRegister.REGISTER;
    		
    		intent.putExtra(PhoneNumRegister.type, t);
    		startActivity(intent);
    		this.finish();
    	}else if(view.getId()==R.id.btnBack){
    		finish();
    	}else if(view.getId()==R.id.iv_delete){
    		 // Clearing fires the text watcher, which then hides the delete icon.
    		 num_et.setText("");
    	}
    }
}
