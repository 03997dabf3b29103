/*
 * Builds a modal notice dialog. The Builder stores a message and an optional confirm-button label
 * and listener, and create() inflates the layout, fills those views and returns a dialog that only
 * the confirm button can close. isShowTitle and setContentGravity work on views made inside
 * create(), so they must be called after create(), and they change the dialog that create() last
 * returned.
 */
package com.lordalio.module.solicit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;

public class SolicitRuleDialog extends Dialog {
	
	public SolicitRuleDialog(Context context, int theme) {
		super(context, theme);
	}

	public SolicitRuleDialog(Context context) {
		super(context);
	}

	public SolicitRuleDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * dialogView and tvDialogMsgContent stay null until create() runs, and each create() call
	 * replaces them with a new view tree.
	 */
	public static class Builder {
		private Context context;
		private String message;

		private String positiveButtonText;
		private OnClickListener positiveButtonClickListener;
		private TextView tvDialogMsgContent;
		private View dialogView;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		//是否显示标题
		public void isShowTitle(String title) {
			// The title and its divider are shown only by this call; without it they keep whatever
			// visibility the layout gives them.
			TextView tvDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
			View dialogTitleLine = dialogView.findViewById(R.id.dialog_title_line);
			tvDialogTitle.setVisibility(View.VISIBLE);
			dialogTitleLine.setVisibility(View.VISIBLE);
			tvDialogTitle.setText(title);
		}
		public void setContentGravity(int gravity) {
			tvDialogMsgContent.setGravity(gravity);
		}
		/**
		 * Set the positive button text and its listener
		 */
		public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public SolicitRuleDialog create() {
			final SolicitRuleDialog dialog = new SolicitRuleDialog(context, R.style.MyDialog);
			dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_solicit_vote_rule, null);
			tvDialogMsgContent = (TextView) dialogView.findViewById(R.id.tv_dialog_msg_content);
			TextView tvDialogConfirm = (TextView) dialogView.findViewById(R.id.tv_dialog_confirm);
			// set the message
			if (message != null) {
				tvDialogMsgContent.setText(message);
			}
			// A null or blank label falls back to the fixed close text.
			if (StringUtil.isNotBlank(positiveButtonText)) {
				tvDialogConfirm.setText(positiveButtonText);
			}else{
				tvDialogConfirm.setText("关闭");
			}
			tvDialogConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener receives the dialog and BUTTON_POSITIVE, and the dialog is
					// dismissed afterwards whether or not a listener was set.
					if(positiveButtonClickListener != null){
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
				}
			});
			dialog.setContentView(dialogView);
			// Cancel and outside-touch dismissal are both off, so the back key and taps outside
			// leave the dialog open and the confirm button is the only way to close it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

	}

}
