/*
 * Shows a themed alert with a title, a message and up to two buttons. createView inflates the
 * layout, caches the four views and hides both buttons. Each set*Button call then shows one button
 * with its own text and listener. Only the constructor that takes a theme calls createView; with
 * the other one, createView must run before any setter, because until then the cached views are
 * null.
 */
package com.lordalio.module.write.weblogin;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalio.R;

public class QRScanAlertDialog extends Dialog {

    private TextView dialogTitle ;
    private TextView dialogContent ;
    private Button positiveBtn ;
    private Button negativeBtn ;

    public QRScanAlertDialog(Context context) {
        super(context);

    }

    public QRScanAlertDialog(Context context, int theme) {
        super(context, theme);
        createView();

    }

    public void createView() {
        this.setContentView(R.layout.dialog_qrcode_alert);
        dialogTitle = (TextView)this.findViewById(R.id.qrcode_common_alert_dialog_title) ;
        dialogContent = (TextView)this.findViewById(R.id.qrcode_common_alert_dialog_content) ;
        positiveBtn = (Button)this.findViewById(R.id.qrcode_common_alert_dialog_positive_btn) ;
        negativeBtn= (Button)this.findViewById(R.id.qrcode_common_alert_dialog_negative_btn) ;
        positiveBtn.setVisibility(View.GONE);
        negativeBtn.setVisibility(View.GONE);

    }
    /**
     * Called with a String, this overload is picked over Dialog.setTitle(CharSequence), so the
     * text goes into the layout's title view and not the window title.
     */
    public void setTitle(String title) {
        dialogTitle.setText(title);
    }

    public void setContent(String content) {
        dialogContent.setText(content);
    }

    public void setPositiveButton(String btnText,View.OnClickListener btnClickListener) {
        positiveBtn.setText(btnText);
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setOnClickListener(btnClickListener);
    }

    public void setNegativeButton(String btnText,View.OnClickListener btnClickListener) {
        negativeBtn.setText(btnText);
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setOnClickListener(btnClickListener);
    }
}
