/*
 * Builds a non-cancellable two-button dialog from one fixed layout. Its Builder collects an
 * optional message, two button labels and two click listeners through chained setters. create()
 * inflates the layout, applies only the values that were set and wires both buttons, each of which
 * runs its listener, if any, and then dismisses the dialog. isShowTitle and isDialogMsgContentLeft
 * work on views from the latest create(), so they must be called after it.
 */
package com.lordalio.module.read;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;

public class CollectionDialog extends Dialog {

	public CollectionDialog(Context context) {
		super(context);
	}

	public CollectionDialog(Context context, int theme) {
		super(context, theme);
	}

	protected CollectionDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private String message;
		private Context context;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Layout from the latest create(). It is null until create() runs, and each later create()
		 * replaces it, so the view helpers reach only the newest dialog.
		 */
		View layout_2;
		private TextView tvDialogMsgContent;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 如果需要title,则调用
		 * 
		 * @param title
		 */
		public void isShowTitle(String title) {
			// Shows the title and its divider line and sets the title text.
			TextView tvDialogTitle = (TextView) layout_2.findViewById(R.id.tv_dialog_title);
			View dialogTitleLine = layout_2.findViewById(R.id.dialog_title_line);
			tvDialogTitle.setVisibility(View.VISIBLE);
			dialogTitleLine.setVisibility(View.VISIBLE);
			tvDialogTitle.setText(title);
		}

		/**
		 * 如果消息需要左对齐显示,则调用
		 */
		public void isDialogMsgContentLeft() {
			tvDialogMsgContent.setGravity(Gravity.LEFT);
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CollectionDialog create() {
			// Labels are applied here, once, but the listeners are read from the Builder fields
			// only at click time. A setter called after create() therefore changes which listener
			// runs but not the text shown.
			final CollectionDialog dialog = new CollectionDialog(context, R.style.MyDialog);
			layout_2 = LayoutInflater.from(context).inflate(R.layout.dialog_display_two_button, null);
			tvDialogMsgContent = (TextView) layout_2.findViewById(R.id.tv_dialog_msg_content);
			TextView tvDialogCancel = (TextView) layout_2.findViewById(R.id.tv_dialog_cancel);
			TextView tvDialogConfirm = (TextView) layout_2.findViewById(R.id.tv_dialog_confirm);

			// set the message
			if (message != null) {
				tvDialogMsgContent.setText(message);
			}

			// Only a label accepted by StringUtil.isNotBlank replaces the layout's own text. The
			// listener is wired either way.
			if (StringUtil.isNotBlank(negativeButtonText)) {
				tvDialogCancel.setText(negativeButtonText);
			}

			if (StringUtil.isNotBlank(positiveButtonText)) {
				tvDialogConfirm.setText(positiveButtonText);
			}
			// set the cancel button
			tvDialogCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed after the listener returns, and also when no
					// listener was set.
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					dialog.dismiss();
				}
			});
			tvDialogConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
				}
			});

			dialog.setContentView(layout_2);
			// With back press and outside taps both switched off, the user can close this dialog
			// only with its two buttons.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
