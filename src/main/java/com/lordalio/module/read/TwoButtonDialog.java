/*
 * Builds a message dialog with cancel and confirm buttons. The builder's setters store the
 * message, button texts and listeners, and create() inflates a fresh layout and dialog and applies
 * them once. Each button calls its listener if set, passing the dialog and BUTTON_NEGATIVE or
 * BUTTON_POSITIVE, then dismisses the dialog and reports the click to analytics. The dialog cannot
 * be cancelled by the back key or an outside touch, so only the two buttons close it.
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
 * 包含取消和确定按钮的对话框，点击按钮后关闭，不能通过返回键或点击外部关闭
 */
public class TwoButtonDialog extends Dialog {

	public TwoButtonDialog(Context context) {
		super(context);
	}

	public TwoButtonDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class TwoButtonDialogBuilder {
		private Context context;
		private String message;
		private String cancelText;
		private String confirmText;
		private TextView messageView;

		private DialogInterface.OnClickListener cancelListener;
		private DialogInterface.OnClickListener confirmListener;
		View contentView;

		public TwoButtonDialogBuilder(Context context) {
			this.context = context;
		}

		public TwoButtonDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public TwoButtonDialogBuilder setConfirmButton(String text,
				DialogInterface.OnClickListener listener) {
			confirmText = text;
			confirmListener = listener;
			return this;
		}

		public TwoButtonDialogBuilder setCancelButton(String text,
				DialogInterface.OnClickListener listener) {
			cancelText = text;
			cancelListener = listener;
			return this;
		}

		public TwoButtonDialog create() {
			// Every create() call returns a new dialog with its own inflated view.
			final TwoButtonDialog dialog = new TwoButtonDialog(context, R.style.MyDialog);
			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_display_two_button,
					null);
			messageView = (TextView) contentView.findViewById(R.id.tv_dialog_msg_content);

			TextView cancelBtn = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
			TextView confirmBtn = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);

			// set the dialog message
			if (message != null) {
				messageView.setText(message);
			}
			// Null or blank button text keeps the label defined in the layout.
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
					// The listener runs before dismiss, so it receives a dialog that is still
					// showing.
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
					// With no confirm listener, a tap only closes the dialog.
					if (confirmListener != null) {
						confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					// 确认后对话框自动关闭
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			dialog.setContentView(contentView);
			// Setting both flags to false leaves the buttons as the only way to close the dialog.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}

}
