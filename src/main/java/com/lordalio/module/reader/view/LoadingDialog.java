/*
 * Shows a message in a themed dialog that ignores outside touches and closes itself 1800 ms after
 * it is constructed if it is still showing.
 */
package com.lordalio.module.reader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.R;

public class LoadingDialog extends Dialog {
    private View contentView;
    private TextView messageView;
    
    public LoadingDialog(Context context, String message) {
        super(context, R.style.LoadingDialogTheme);
        contentView = View.inflate(context, R.layout.dialog_read_hint_redpacket, null);
        setContentView(contentView);
        
        messageView = (TextView) findViewById(R.id.loading_tip);
        messageView.setText(message);
        
        setCanceledOnTouchOutside(false);
        
        init();
        
        // The delay counts from construction, not from show. The dialog's context wraps the one
        // passed in, so its base context is checked: when that is an Activity that is finishing or
        // destroyed, dismiss is skipped; any other base is dismissed directly.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(isShowing()) { // 自动消失
                    ContextWrapper cw = (ContextWrapper)getContext();
                    Context base = cw.getBaseContext();
                    if(base instanceof Activity) {
                        Activity activity = (Activity)base;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            dismiss();
                        }
                    }else{
                        dismiss();
                    }
                }
            }
        }, 1800);
    }
    
    private void init() {
        
    }
}
