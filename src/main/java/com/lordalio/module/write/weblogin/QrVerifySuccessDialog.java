/*
 * A dialog shown after a scanned code passes server verification. The close icon, login button and
 * retry button all share the single listener passed to the constructor, which tells them apart by
 * view id. Creating the dialog also shows a toast.
 */
package com.lordalio.module.write.weblogin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lordalio.R;
import com.lordalio.toast.ToastUtil;

public class QrVerifySuccessDialog extends Dialog {

	private Context context;
	private ImageView closeIcon;
	private Button loginButton;
	private Button retryButton;
	private View.OnClickListener clickListener;

	public QrVerifySuccessDialog(Context context) {
		super(context);
		this.context =context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qr_verify_success);
		closeIcon = (ImageView)findViewById(R.id.ibtn_qr_close);
		loginButton = (Button)findViewById(R.id.btn_qr_login);
		retryButton = (Button)findViewById(R.id.btn_qr_retry);

		// One listener serves all three views; ScanCodeActivity's ActionClickListener switches on
		// the view id to pick the action.
		closeIcon.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		retryButton.setOnClickListener(clickListener);

		// This runs in onCreate, which happens once per dialog instance, so showing the same
		// cached dialog again does not repeat the toast.
		ToastUtil.showShortToast(context, "二维码验证成功，请尽快登录！");
	}

	public QrVerifySuccessDialog(Context context, int themeResId,View.OnClickListener listener) {
		super(context, themeResId);
		this.context = context;
		this.clickListener = listener;
	}

}
