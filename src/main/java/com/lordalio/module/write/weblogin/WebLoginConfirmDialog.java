/*
 * Confirmation dialog for a web login. When first created it inflates its layout, routes the back
 * image and the confirm and cancel buttons to one shared listener, and shows a short toast. The
 * listener must tell the three views apart by id. The constructors that take no listener leave it
 * null, so clicks on those views then do nothing.
 */
package com.lordalio.module.write.weblogin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lordalio.R;

public class WebLoginConfirmDialog extends Dialog{
	private Context context;
	private ImageView backIv;
	private Button suerBtn;
	private Button cancleBtn;
	private View.OnClickListener btnClickListener;
	public WebLoginConfirmDialog(Context context) {
		super(context);
		this.context=context;
	}
	
	public WebLoginConfirmDialog(Context context,int theme){
		super(context,theme);
		this.context=context;
	}
	
	public WebLoginConfirmDialog(Context context,int theme,View.OnClickListener btnClickListener){
		super(context,theme);
		this.context=context;
		this.btnClickListener=btnClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_qrcode_login_confirm_mask);
		
		backIv=(ImageView)findViewById(R.id.iv_login_confirm_back);
		suerBtn=(Button)findViewById(R.id.btn_qrcode_login_sure);
		cancleBtn=(Button)findViewById(R.id.btn_qrcode_login_cancle);
		
		backIv.setOnClickListener(btnClickListener);
		suerBtn.setOnClickListener(btnClickListener);
		cancleBtn.setOnClickListener(btnClickListener);
		
		// Raised from onCreate, so it appears when the dialog is first created, not on every later
		// show.
		Toast.makeText(context, "二维码验证成功，请尽快登录！", Toast.LENGTH_SHORT).show();
	}
}
