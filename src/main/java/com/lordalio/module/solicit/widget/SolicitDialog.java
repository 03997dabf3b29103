/*
 * Builds a modal notice dialog from a fixed layout. The Builder holds a context, an optional
 * title, button text and a click listener. create() inflates the layout, fills in the title and
 * button, and wires the button to notify the listener, dismiss the dialog and record an analytics
 * click. The resulting dialog ignores the back button and touches outside it.
 */
package com.lordalio.module.solicit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 征计对话框
 */
public class SolicitDialog extends Dialog {

	public SolicitDialog(Context context) {
		super(context);
	}

	public SolicitDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener clickListener;
		private View contentView;
		private TextView titleView;
		private String title;
		private String buttonText;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Each call builds a fresh dialog and re-inflates the layout, replacing contentView and
		 * titleView. With a null title the layout's own text stays.
		 */
		public SolicitDialog create() {
			final SolicitDialog dialog = new SolicitDialog(context, R.style.Dialog);
			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_solicit_layout, null);
			titleView = (TextView) contentView.findViewById(R.id.tv_title);
			TextView btnDialogClose = (TextView) contentView.findViewById(R.id.tv_dialog_close);
			if (title != null) {
				titleView.setText(title);
			}

			// A null, empty or whitespace-only buttonText falls back to the default label.
			if (StringUtil.isNotBlank(buttonText)) {
				btnDialogClose.setText(buttonText);
			}else{
				btnDialogClose.setText("关闭");
			}

			btnDialogClose.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The listener runs first, with BUTTON_POSITIVE, while the dialog is still
					// showing. The dialog is dismissed whether or not a listener is set.
					if (clickListener != null) {
						clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			dialog.setContentView(contentView);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
