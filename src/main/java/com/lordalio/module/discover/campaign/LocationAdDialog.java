/*
 * A centered dialog that shows a message and a single ad loaded from the "location_activity" ad
 * slot. It closes only through its close button or after an optional timeout. The constructor
 * builds the views, wires their clicks, starts the ad request and schedules the timeout, in that
 * order. The ad callback fills in the icon, title and description and then reports an exposure.
 * Tapping the icon forwards a click to the same ad proxy.
 */
package com.lordalio.module.discover.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LocationAdDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private ImageView closeButton;
    private String message;
    private TextView adTitle;
    private TextView adDesc;
    private ImageView adIcon;
    private ADProxy adProxy;
    /**
     * Used only to post the delayed timeout. It handles no messages itself.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public LocationAdDialog(Context context, String message, long timeout) {
        super(context, R.style.dialog);
        this.context = context;
        this.message = message;
        // The views must exist before bindClickListeners and loadAd use closeButton and adIcon, so
        // this call comes first.
        initViews();
        bindClickListeners();
        loadAd();
        // The timeout is in milliseconds. Zero or a negative value leaves the dialog open until
        // the close button is pressed.
        if(timeout > 0){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            },timeout);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * This is left empty on purpose, so the back key, outside touches or outside callers cannot
     * close the dialog through dismiss(). dismissDialog is the only path that really closes it.
     */
    @Override
    public void dismiss() {
        // 只通过关闭按钮或超时关闭
    }

    private void dismissDialog(){
        // Removes the pending timeout runnable so an early close by button is not followed by a
        // second dismiss.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    private void loadAd() {
        if (adProxy != null) adProxy = null;
        // Picks an ad channel for this slot, then builds a proxy for that channel with the
        // channel's extra settings.
        String channel = AdChannelPicker.pickChannel("location_activity");
        adProxy = ADProxyFactory.create("location_activity", channel, AdChannelPicker.getChannelExtra("location_activity", channel), null);
        adProxy.setListener(new ADListenerAdapter() {
            @Override
            public void onADLoaded(ADData adData) {
                super.onADLoaded(adData);
                if (adData.getImage() != null) {
                    adData.getImage();
                    try {
                        // If the image fails to load, the exception message is shown as a toast
                        // and the dialog keeps showing its default logo.
                        ImageLoadUtil.displayBackgroundImage(adIcon, adData.getImage(), R.drawable.ic_defautl_ad_logo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToastWithDuration(context, e.getMessage(), Toast.LENGTH_SHORT);
                    }
                }
                if (adData.getTitle() != null) {
                    adTitle.setText(adData.getTitle());
                }
                if (adData.getDesc() != null) {
                    adDesc.setText(adData.getDesc());
                }
                // The exposure is reported against the icon view once the ad content has been
                // applied.
                adProxy.onExposured(adIcon);
            }

            @Override
            public void onAdFailed(String result) {
            }

            @Override
            public void onAdDismiss() {
            }
        });
        // Loading is asynchronous. Until onADLoaded runs, the icon, title and description keep
        // their layout defaults, and a failed load changes nothing.
        adProxy.loadAD(context, BaseApp.getApp());
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        adIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clicks made before the proxy was created are still tracked but not forwarded.
                if (adProxy != null) {
                    adProxy.onClicked(adIcon);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void initViews() {
        // The dialog wraps its content and is centered in the window.
        setContentView(R.layout.custom_loading);
        // 设置window属性
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        titleView = (TextView) findViewById(R.id.msgtxt);
        closeButton = (ImageView) findViewById(R.id.img);
        adTitle = (TextView) findViewById(R.id.layout_ad_title);
        adDesc = (TextView) findViewById(R.id.layout_ad_subtitle);
        adIcon = (ImageView) findViewById(R.id.layout_ad_icon);
        // When built from a non-Activity context, the window is made a system-alert type so it can
        // still be shown. The message text replaces the layout's default only when it is
        // non-empty.
        if (!(context instanceof Activity)) {
            getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        }

        if (!StringUtil.isEmpty(message)) {
            titleView.setText(message);
        }
    }
}
