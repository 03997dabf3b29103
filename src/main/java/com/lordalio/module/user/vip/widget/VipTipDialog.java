/*
 * Builds a tip dialog with one optional message and a tappable bottom area. Builder.setMessage
 * stores the text, and create() reads it once to inflate a fresh layout, then fills the message
 * view or hides it. Create() also wires the bottom area so that a tap calls confirmListener when
 * it is non-null and then dismisses the dialog. Text set after create() does not reach an already
 * built dialog.
 */
package com.lordalio.module.user.vip.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Plain Dialog subclass; every piece of content setup lives in Builder.
 */
public class VipTipDialog extends Dialog {

    public VipTipDialog(Context context) {
        super(context);
    }

    public VipTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds settings until create(), and each create() call makes a new dialog with a newly
     * inflated view.
     */
    public static class Builder {
        private Context                         context;
        private TextView                        messageView;
        private String                          message;
        private DialogInterface.OnClickListener confirmListener;
        private View                            contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public VipTipDialog create() {
            // The dialog is final so the bottom click listener can report and dismiss this exact
            // instance.
            final VipTipDialog dialog = new VipTipDialog(context, R.style.topDialog);
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_vip_buy_tip_dlg, null);
            messageView = (TextView) contentView.findViewById(R.id.message);
            // A null message hides the text view entirely rather than leaving an empty line.
            if (message != null) {
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }
            contentView.findViewById(R.id.bottom).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (confirmListener != null) {
                        // Reports BUTTON_POSITIVE as the "which" value, the same code a standard
                        // positive button would pass.
                        confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    // The listener runs before dismiss, so it sees the dialog while it is still
                    // showing.
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setContentView(contentView);
            // The back key and outside taps also close the dialog, and those paths never reach
            // confirmListener.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
