/*
 * Memo dialog for web login with a single acknowledge button; onCreate inflates the layout and
 * gives that button the listener passed to the three-argument constructor. With the other
 * constructors the listener is null, and a click on the button does nothing, not even dismiss the
 * dialog.
 */
package com.lordalio.module.write.weblogin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordalio.R;

public class WebLoginMomeDialog extends Dialog{
	private View.OnClickListener btnClickListener;
	private Button knowItBtn;
	
	public WebLoginMomeDialog(Context context) {
		super(context);
	}
	
	public WebLoginMomeDialog(Context context,int theme){
		super(context,theme);
	}
	
	public WebLoginMomeDialog(Context context,int theme,View.OnClickListener btnClickListener){
		super(context,theme);
		this.btnClickListener=btnClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_qrcode_web_login_memo);
		knowItBtn=(Button)findViewById(R.id.btn_konw_web_login_memo);
		knowItBtn.setOnClickListener(btnClickListener);
	}
}
