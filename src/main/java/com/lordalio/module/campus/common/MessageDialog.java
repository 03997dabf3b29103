/*
 * Builds a single-button message dialog from a custom layout and theme. The Builder collects the
 * message text, the button label and an optional click listener. create() inflates the layout,
 * fills in what was set and wires the button, and each call returns a new dialog.
 */
package com.lordalio.module.campus.common;

import com.lordalio.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MessageDialog extends Dialog {
	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}
	public MessageDialog(Context context) {
		super(context);
	}

    public static class Builder {
        private Context context;
        private String message;
        private String buttonText;
        private DialogInterface.OnClickListener buttonListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setButton(String txt, DialogInterface.OnClickListener listener) {
            this.buttonText = txt;
            this.buttonListener = listener;
            return this;
        }
        /**
         * Ignores both arguments and returns the builder unchanged, so calling it has no visible
         * effect.
         */
        public Builder setTitle(String txt, DialogInterface.OnClickListener listener) {
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MessageDialog dialog = new MessageDialog(context, R.style.MessageDialogTheme);
            // Inflated with no parent because the view is handed to the dialog through
            // setContentView below.
            View layout = inflater.inflate(R.layout.dialog_display_net_msg, null);
            // An unset message, or blank button text, leaves the text already in the layout.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_msg_content)).setText(message);
            }

            // set the confirm button
            if (StringUtil.isNotBlank(buttonText)) {
                ((TextView) layout.findViewById(R.id.tv_confirm)).setText(buttonText);
            }
            layout.findViewById(R.id.tv_confirm).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // With a listener, closing the dialog is left to that listener, which
                            // receives the dialog and BUTTON_POSITIVE; without one, the button
                            // just dismisses it.
                            if(buttonListener!=null){
                                buttonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }else{
                                dialog.dismiss();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
