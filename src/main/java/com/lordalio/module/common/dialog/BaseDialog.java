/*
 * Base for dialogs whose subclass supplies a content view. onCreate wraps that view in a centered
 * root layout sized to the screen. onAttachedToWindow then calls prepareContent and sizes the
 * content from widthRatio and heightRatio. A click that reaches the root dismisses the dialog when
 * canceledOnTouchOutside is set, and the two lock flags swallow touches and back presses.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.lordalio.module.common.anim.ViewResetHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseDialog extends Dialog{

    protected DisplayMetrics displayMetrics;
    protected Context context;
    protected float heightRatio; // 高度比例 0:包裹内容模式 1:占满屏幕模式
    /**
     * 0 wraps the content; any other value is a fraction of the screen width.
     */
    protected float widthRatio = 1f; // 宽度比例
    protected boolean canceledOnTouchOutside;
    private ViewResetHelper showCallback;
    private ViewResetHelper dismissCallback;
    private boolean backLocked;
    private boolean touchLocked;
    protected LinearLayout rootLayout;
    protected LinearLayout contentLayout;
    /**
     * Stays 0 until onCreate fills in the screen height minus the status bar, unless a subclass
     * sets it first. Fractional heightRatio values are taken of it.
     */
    protected float contentHeight; // 内容区域的高度

    public BaseDialog(Context context) {
        super(context);
        // Only this constructor sets up the window (no title, transparent background, dim behind).
        // requestWindowFeature has to run before content is set, which holds because onCreate
        // comes later.
        initWindow();
        this.context = context;
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void showWithAnimation(int anim) {
        getWindow().setWindowAnimations(anim);
        show();
    }

    public void dismissDialog() {
        // Closes through Dialog directly, skipping the dismiss override.
        super.dismiss();
    }

    @Override
    public void dismiss() {
        if (dismissCallback != null) {
            dismissCallback.setCallback(new ViewResetHelper.Callback() {
            });
            throw null;
        } else {
            dismissDialog();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While either lock is set, every touch is reported as handled and never reaches the
        // dialog's views.
        if (backLocked || touchLocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs after onCreate, so displayMetrics and contentLayout already exist.
        // prepareContent runs first so a subclass can adjust the ratios or contentHeight before
        // sizing.
        prepareContent();
        int contentWidth = widthRatio == 0f ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) (displayMetrics.widthPixels * widthRatio);
        // Example: heightRatio 0.5 with contentHeight 1800 gives 900 px, 0 wraps the content and 1
        // matches the parent.
        int contentHeight = heightRatio == 0f ? LinearLayout.LayoutParams.WRAP_CONTENT : heightRatio == 1f ? LinearLayout.LayoutParams.MATCH_PARENT : (int) (this.contentHeight * heightRatio);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
        if (showCallback != null) {
            showCallback.setCallback(new ViewResetHelper.Callback() {
            });
            throw null;
        } else {
            ViewResetHelper.reset(contentLayout);
        }
    }

    /**
     * 在此设置dialog依赖的资源
     */
    public abstract boolean prepareContent();

    @Override
    public void onBackPressed() {
        // Back presses are ignored under either lock, matching the touch lock.
        if (backLocked || touchLocked) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        displayMetrics = context.getResources().getDisplayMetrics();
        rootLayout = new LinearLayout(context);
        rootLayout.setGravity(Gravity.CENTER);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(createContentView());
        rootLayout.addView(contentLayout);
        // Unless preset by a subclass, the height becomes the screen height minus the status bar
        // and is also used as the window content height.
        if (contentHeight == 0f) {
            contentHeight = displayMetrics.heightPixels - DeviceUtil.getStatusBarHeight(context);
        }
        setContentView(rootLayout, new ViewGroup.LayoutParams(displayMetrics.widthPixels, (int) contentHeight));
        // Goes through the override below, so the flag that the root's click listener reads is set
        // as well.
        setCanceledOnTouchOutside(true);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (canceledOnTouchOutside) {
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public abstract View createContentView();

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        super.show();
    }
}
