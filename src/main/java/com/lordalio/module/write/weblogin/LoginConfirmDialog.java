/*
 * A dialog with a single button. The click listener comes from the three-argument constructor and
 * is attached to the button when the dialog is first created.
 */
package com.lordalio.module.write.weblogin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordalio.R;

public class LoginConfirmDialog extends Dialog {

	private Button confirmButton;

	private android.view.View.OnClickListener clickListener;
	
	public LoginConfirmDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_confirm);
		confirmButton = (Button)findViewById(R.id.btn_qr_close);
		
		// onCreate runs when the dialog is first shown, so the listener has to be passed in
		// through the constructor before show is called.
		confirmButton.setOnClickListener(clickListener);
	}

	public LoginConfirmDialog(Context context, int themeResId,View.OnClickListener listener) {
		super(context, themeResId);
		this.clickListener = listener;
	}
}
