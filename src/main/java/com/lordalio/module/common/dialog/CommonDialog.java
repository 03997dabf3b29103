/*
 * Builds a non-cancelable confirmation dialog from common_dialog_layout. The Builder collects a
 * title, a message, button labels, listeners and an optional background, and createWithTheme
 * inflates the layout and applies only the values that were set. Each button click calls its
 * listener if one is present, dismisses the dialog and reports the click to the analytics helper.
 * The Builder keeps references to the inflated views, so setMessage and alignMessageLeft can
 * change a dialog that has already been created.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommonDialog extends Dialog {

	public CommonDialog(Context context) {
		super(context);
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private OnClickListener positiveListener;
		private OnClickListener negativeListener;
		private Drawable background;
		private View dividerView;
		private View backgroundView;
		private TextView messageView;
		/**
		 * Null until createWithTheme runs; setMessage checks it to choose between only storing the
		 * text and also updating the live view.
		 */
		View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Stores the text for createWithTheme. Once a dialog exists, it also shows the message and
		 * its divider and sets the text in place, so the message can change after create.
		 */
		public void setMessage(String message) {
			this.message = message;
			if (contentView != null) {
				TextView messageView = (TextView) contentView.findViewById(R.id.tv_dialog_message);
				View dividerView = contentView.findViewById(R.id.view_message_devider);
				messageView.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				messageView.setText(message);
			}
		}

		public void setBackground(Drawable background) {
			this.background = background;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CommonDialog create() {
			return createWithTheme(R.style.CommonDialog);
		}

		/**
		 * Each call inflates a fresh layout and replaces contentView and the cached views, so
		 * later setMessage and alignMessageLeft calls act on the most recently created dialog.
		 */
		public CommonDialog createWithTheme(int theme) {
			final CommonDialog dialog = new CommonDialog(context, theme);
			contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
			backgroundView = contentView.findViewById(R.id.rl_dialog_content);
			// messageView here holds the title TextView, and alignMessageLeft aligns this same
			// view.
			messageView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
			TextView positiveButton = (TextView) contentView.findViewById(R.id.btn_dialog_negative);
			TextView negativeButton = (TextView) contentView.findViewById(R.id.btn_dialog_positive);

			// Without a title, the title view keeps what the layout gives it; with one, the text
			// can scroll inside its view.
			if (title != null) {
				messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
				messageView.setText(title);
			}

			if (message != null) {
				TextView messageView = (TextView) contentView.findViewById(R.id.tv_dialog_message);
				dividerView = contentView.findViewById(R.id.view_message_devider);
				messageView.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				messageView.setText(message);
			}

			// Null or blank labels leave the layout's button text unchanged.
			if (StringUtil.isNotBlank(positiveText)) {
				positiveButton.setText(positiveText);
			}

			if (StringUtil.isNotBlank(negativeText)) {
				negativeButton.setText(negativeText);
			}

			// This runs after the message block, so a custom background hides the divider even
			// when a message made it visible.
			if (null != background) {
				backgroundView.setBackground(background);
				dividerView = contentView.findViewById(R.id.view_message_devider);
				dividerView.setVisibility(View.GONE);
			}

			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (positiveListener != null) {
						positiveListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (negativeListener != null) {
						negativeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			dialog.setContentView(contentView);
			// Back press and outside taps cannot close the dialog, so only the two buttons dismiss
			// it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		/**
		 * Must be called after createWithTheme, because messageView is null until then.
		 */
		public void alignMessageLeft(){
			messageView.setGravity(Gravity.LEFT);
		}
	}

}
