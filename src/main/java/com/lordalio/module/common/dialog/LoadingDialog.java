/*
 * Shows an untitled loading dialog built from the dialog_common_loading layout, with an optional
 * message line. Both shorter constructors chain to the three-argument one with the progress_dialog
 * style.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lordalio.R;

/**
 * 公共的Dialog，展现loading框
 */

public class LoadingDialog extends Dialog {

	protected View contentView;
	protected TextView loadingText;

	public LoadingDialog(Context context) {
		this(context, R.style.progress_dialog, null);
	}

	public LoadingDialog(Context context, CharSequence message) {
		this(context, R.style.progress_dialog, message);
	}

	public LoadingDialog(Context context, int theme, CharSequence message) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// The view is inflated and loadingText is found before setMessage runs, because setMessage
		// uses loadingText.
		contentView = getLayoutInflater().inflate(R.layout.dialog_common_loading, null);
		loadingText = (TextView) contentView.findViewById(R.id.id_tv_loadingmsg);

		setMessage(message);
		setContentView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	public void setMessage(CharSequence message) {
		// A null or zero-length message hides the text view, so only the loading view shows. A
		// later call with text makes it visible again.
		if (message != null && message.length() > 0) {
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(message);
		} else {
			loadingText.setVisibility(View.GONE);
		}
	}
}
