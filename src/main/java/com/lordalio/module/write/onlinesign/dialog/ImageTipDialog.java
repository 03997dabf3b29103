/*
 * Centered dialog showing a title, an image and a confirm button that dismisses it. initView must
 * run before anything else: it inflates the layout, sizes the window to wrap its content, looks up
 * the three child views and binds the button. setImage, setTitle and setButtonVisibility use those
 * views, so calling them before initView hits null fields. When the dialog was built from a
 * non-Activity context, the window is switched to a system alert type.
 */
package com.lordalio.module.write.onlinesign.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ImageTipDialog extends Dialog {

    /**
     * Kept so initView can tell whether the dialog was created from an Activity or from some other
     * context.
     */
    private Context context;
    private TextView titleView;
    private ImageView imageView;
    private TextView confirmButton;

    public ImageTipDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ImageTipDialog(Context context, int themeId) {
        super(context, themeId);
        this.context = context;
    }

    private void bindClickListener() {
        // Skips binding when the layout had no confirm button view, so initView does not fail on a
        // layout without one.
        if(confirmButton==null){
            return;
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissDialog();
                // Reports the click to the analytics SDK after the dialog has been dismissed.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setImage(int resourceId){
        imageView.setImageResource(resourceId);
    }


    /**
     * Returns this so a title can be set in a chain with other calls.
     */
    public ImageTipDialog setTitle(String title){
        titleView.setText(title);
        return this;
    }

    public void setButtonVisibility(int visibility){
        confirmButton.setVisibility(visibility);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void dismissDialog(){
        ImageTipDialog.super.dismiss();
    }

    public void initView(){
        // Inflating here rather than in a constructor means the views exist only after this call.
        setContentView(R.layout.dialog_online_sign_image);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;//设置居中显示
        window.setAttributes(lp);

        titleView = (TextView) findViewById(R.id.title_view);
        imageView = (ImageView) findViewById(R.id.imageView);
        confirmButton = (TextView) findViewById(R.id.confirm_button);

        // without an Activity context the dialog needs a system window type
        if(!(context instanceof Activity)){
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        bindClickListener();
    }



}
