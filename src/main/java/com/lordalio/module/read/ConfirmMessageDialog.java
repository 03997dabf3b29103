/*
 * Builds a message dialog from an inflated layout that has a message view and two text buttons.
 * The builder's setters only store values, and create() reads them once, so changing the builder
 * afterwards does not affect a dialog it already returned. Each create() call inflates a fresh
 * view and makes a new dialog. Either button calls its listener if one is set, passing the dialog
 * and BUTTON_NEGATIVE or BUTTON_POSITIVE, then dismisses the dialog and reports the click to the
 * analytics helper.
 */
package com.lordalio.module.read;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 只有一个确认按钮的警告对话框
 */
public class ConfirmMessageDialog extends Dialog {

	public ConfirmMessageDialog(Context context) {
		super(context);
	}

	public ConfirmMessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class ConfirmMessageDialogBuilder {
		private Context context;
		private String message;
		private String cancelText;
		private String confirmText;
		private TextView messageView;

		private DialogInterface.OnClickListener cancelListener;
		private DialogInterface.OnClickListener confirmListener;
		View contentView;

		public ConfirmMessageDialogBuilder(Context context) {
			this.context = context;
		}

		public ConfirmMessageDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public ConfirmMessageDialogBuilder setConfirmButton(String text,
				DialogInterface.OnClickListener listener) {
			confirmText = text;
			confirmListener = listener;
			return this;
		}

		public ConfirmMessageDialog create() {
			final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context, R.style.ConfirmMessageDialog);
			// The view is inflated with no parent, and setContentView below attaches it to the
			// dialog.
			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_message,null);
			messageView = (TextView) contentView.findViewById(R.id.tv_dialog_msg_content);

			TextView cancelBtn = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
			TextView confirmBtn = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);

			// set the dialog message
			if (message != null) {
				messageView.setText(message);
			}
			// Null or blank button text keeps the label from the layout.
			if (StringUtil.isNotBlank(cancelText)) {
				cancelBtn.setText(cancelText);
			}
			if (StringUtil.isNotBlank(confirmText)) {
				confirmBtn.setText(confirmText);
			}

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The listener runs before dismiss, so it still gets a dialog that is showing.
					if (cancelListener != null) {
						cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (confirmListener != null) {
						confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					// 确认后对话框自动关闭
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// Nothing here turns off cancelling, so unlike TwoButtonDialog this dialog can still
			// be closed with the back key.
			dialog.setContentView(contentView);
			return dialog;
		}
	}
}
