/*
 * Shows a centered, full-width prompt with a register image and a close button, through one shared
 * instance. show stores the activity and image URL, inflates the layout and calls bindViews, which
 * needs those fields already set, and only then builds the Dialog. Tapping the image opens the
 * mobile registration activity and dismisses the prompt. Tapping close only dismisses it. Both
 * taps are passed to the analytics click tracker.
 */
package com.lordalio.module.portlet.s;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoaderUtil;
import com.lordalio.R;
import com.lordalio.module.user.account.AccountMobileRegisterActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 注册提示
 */
public class RegisterPromptDialog {

    @SuppressLint("StaticFieldLeak")
    private static RegisterPromptDialog instance;

    private Dialog dialog;
    // 主要的View
    private View dialogView;
    private Activity activity;
    private String imageUrl;  // 图片地址

    /**
     * Creates the instance lazily while holding the class lock, so concurrent first calls still
     * share one object. Each later call returns that same object.
     */
    public static RegisterPromptDialog getInstance() {
        synchronized (RegisterPromptDialog.class) {
            if (instance == null) {
                instance = new RegisterPromptDialog();
            }
            return instance;
        }
    }

    /**
     * Must run after show has set dialogView, activity and imageUrl. The click handlers read
     * activity and dialog only at tap time, so they act on whatever the most recent show call
     * stored.
     */
    private void bindViews() {
        ImageView ivRegister = (ImageView) dialogView.findViewById(R.id.iv_register);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
        ivRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(activity, AccountMobileRegisterActivity.class);
                // The registration screen is opened with type 3 through its EXTRA_TYPE extra.
                intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 3);
                activity.startActivity(intent);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Loads imageUrl into the register image, with logo_v3 as the fallback drawable.
        ImageLoaderUtil.updateImage(ivRegister, imageUrl, R.drawable.logo_v3);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void show(Activity activity,String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        // Each call inflates a new view and then builds a new Dialog, replacing both fields. An
        // earlier dialog is not dismissed here.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_register_prompt, null);
        bindViews();
        dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        // The user can close the prompt with back or by touching outside it, as well as with the
        // close button.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Width is set to the default display's full width. Height keeps the value already in the
        // window attributes.
        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // A transparent window background leaves only the inflated layout visible around its own
        // edges.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();
    }
}
