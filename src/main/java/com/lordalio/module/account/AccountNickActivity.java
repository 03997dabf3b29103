/*
 * A nickname edit screen: it receives the current nickname in the "nickname" extra and pre-fills
 * the input with it. On OK it strips ordinary and full-width spaces from both ends and checks the
 * length, then returns the result to the caller with RESULT_OK.
 */
package com.lordalio.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;

public class AccountNickActivity extends ActivityAnalyticsSupported implements
		View.OnClickListener {
	private ImageView btnBack;
	private View btnOK;
	private TextView tv;
	private String nickname;
	private EditText input;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.account_ext_act);
		// Read before setDatas, which uses it to pre-fill the input.
		this.nickname = getIntent().getStringExtra("nickname");
		initView();
		setListener();
		setDatas();
	}

	private void initView() {
		this.btnOK = findViewById(R.id.btnOK);
		this.btnBack = (ImageView) findViewById(R.id.btnBack);
		this.tv = (TextView) findViewById(R.id.tv);
		this.input = (EditText) findViewById(R.id.input);
	}

	private void setListener() {
		this.btnOK.setOnClickListener(this);
		this.btnBack.setOnClickListener(this);
	}

	private void setDatas() {
		this.tv.setText("更改昵称");
		if (this.nickname != null && this.nickname.length() > 0) {
			input.setText(this.nickname);
			// Puts the cursor at the end of the pre-filled text.
			input.setSelection(this.nickname.length());
		}
	}

	@Override
	public void onClick(View v) {
		if (this.btnOK == v) {
			String nickName = input.getText().toString().trim();
			// strip full-width (ideographic) spaces from both ends
			while(nickName.startsWith("\u3000")){
				nickName=nickName.substring(1,nickName.length()).trim();
			}
			while(nickName.endsWith("\u3000")){
				nickName=nickName.substring(0,nickName.length()-1).trim();
			}
			nickName = nickName.trim();
			// The accepted range is 4 to 24 inclusive, as measured by StringUtil.length.
			if(StringUtil.length(nickName) >= 4 && StringUtil.length(nickName) <= 24){
				// The caller reads the "nickname" extra under request code 0.
				Intent intent = new Intent(this,AccountInfoActivity.class);   
				intent.putExtra("nickname", nickName);
				setResult(RESULT_OK, intent);   
				finish();
			}else{
				Toast.makeText(this, "昵称要求2-12个汉字哦！", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (this.btnBack == v) {
			// No result is set, so the caller gets a cancelled result and keeps the old nickname.
			finish();
			return;
		}
	}

}
