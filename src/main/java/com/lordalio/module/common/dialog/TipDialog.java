/*
 * Shows a title-less dialog with a transparent window background and a single message view from
 * tip_dlg_normal_view, sized to wrap its content. The message view is hidden whenever there is no
 * text.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lordalio.R;

/**
 * 提示对话框
 * @Function: com.lordalio.module.common.dialog.TipDialog.java
 *
 */
public class TipDialog extends Dialog {
	
	protected View contentView;
	protected TextView messageView;

	public TipDialog(Context context) {
		// Uses TipDialogStyle with no message, so the message view starts hidden.
		this(context, R.style.TipDialogStyle, null);
	}
	public TipDialog(Context context, CharSequence message) {
		this(context, R.style.TipDialogStyle, message);
	}
	
	public TipDialog(Context context, int theme, CharSequence message) {
		super(context, theme);
		// Must come before setContentView, because Android rejects window feature requests made
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LayoutInflater inflater = getLayoutInflater();
		contentView = inflater.inflate(R.layout.tip_dlg_normal_view, null);
		messageView = (TextView) contentView.findViewById(R.id.tv_tip_message);
		setMessage(message);
		setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Null or empty text hides the view rather than showing a blank line. It can be called again
	 * later to change or hide the message.
	 */
	public void setMessage(CharSequence message) {
		if(message != null && message.length() > 0) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}
	}
}
