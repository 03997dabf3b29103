/*
 * Shows a full-width, non-cancelable consent dialog whose text names the app and carries two
 * tappable titles that open the user agreement and privacy policy pages through RouteLauncher.
 * show stores the activity and both listeners, inflates the layout, and calls setupViews before it
 * sets the content and the window attributes. The agree button dismisses, calls its listener and
 * records in AppPrefs that the agreement was shown. The disagree button dismisses and calls its
 * listener without recording anything.
 */
package com.lordalio.module.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.application.config.AppConfig;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.module.common.router.RouteLauncher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 隐私政策对话框
 */
public class PrivacyPolicyDialog {
    private Activity activity;
    private Dialog dialog;
    private View contentView;
    private View.OnClickListener disagreeListener;//点击不同意
    private View.OnClickListener agreeListener;//点击同意

    public void show(Activity activity, View.OnClickListener disagreeListener, View.OnClickListener agreeListener) {
        this.disagreeListener = disagreeListener;
        this.agreeListener = agreeListener;
        dialog = new Dialog(activity, R.style.CommonDialog);
        // activity must be assigned before setupViews, which reads it for the app name and the
        // link colour.
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_policy, null);
        // Back press and outside taps cannot close the dialog, so one of the two buttons has to be
        // pressed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        setupViews(dialog);

        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Rect rect = new Rect();
        View view = dialogWindow.getDecorView() ;
        view.getWindowVisibleDisplayFrame(rect);
        // The window takes the display's full width, while the height stays as the attributes
        // already had it.
        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // A transparent window background lets only the inflated layout's own drawing show.
        dialogWindow.setBackgroundDrawableResource(com.ixneren.gluepudding.R.color.transparent);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void setupViews(Dialog dialog) {
        TextView btnAgree = contentView.findViewById(R.id.tv_privacy_policy_agree);
        TextView btnDisagree = contentView.findViewById(R.id.tv_privacy_policy_disagree);
        TextView tvContent = contentView.findViewById(R.id.tv_privacy_policy_content);
        // The app's display name is inserted into the greeting line.
        String appName=activity.getResources().getString(com.qq.e.R.string.app_name);
        String source = "欢迎您使用"+appName+"!\n"
                + "1.为向您提供作品相关的服务，我们会收集、使用必要的信息；\n"
                + "2.基于您的明确授权，我们可能会获取存储权限（用于作品缓存）、设备信息和位置信息（保障账号安全）、相机权限（设置头像），您有权拒绝或取消授权；\n"
                + "3.未经您同意，我们不会从第三方获取、共享或对外提供您的个人信息。\n\n"
                + "请您务必仔细阅读《用户服务协议》和《隐私政策》，如您同意，点击“同意”开始接受我们的服务。";
        // Both titles appear in the literal text, so neither index is -1; each index marks where a
        // link span starts.
        int startPosition = source.indexOf("《用户服务协议》");
        int endPosition = source.indexOf("《隐私政策》");
        SpannableString mSpannableString = new SpannableString(source);
        // The span runs from startPosition to startPosition + 8, covering the 8 characters of
        // 《用户服务协议》 with both brackets. Tapping it opens the user agreement URL.
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                RouteLauncher.launch(activity, AppConfig.URL_USER_AGREEMENT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling first, and the next two lines override
                // its colour and underline.
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.color_regist));
                ds.setUnderlineText(false);

            }
        }, startPosition, startPosition + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span covers the 6 characters of 《隐私政策》, starting at endPosition. Tapping it opens
        // the privacy policy URL.
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                RouteLauncher.launch(activity, AppConfig.URL_USER_PRIVATE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.color_regist));
                ds.setUnderlineText(false);

            }
        }, endPosition, endPosition + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without this movement method, taps on the ClickableSpans would not reach their onClick.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(0);//消除选中状态下的背景色
        tvContent.setText(mSpannableString);
        // The shown-agreement flag is written only here, on agree.
        btnAgree.setOnClickListener(v -> {
            dialog.dismiss();
            if(agreeListener!=null) agreeListener.onClick(v);
            AppPrefs.getInstance().setHasShowAgreement(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Disagree leaves the AppPrefs flag unchanged.
        btnDisagree.setOnClickListener(v -> {
            dialog.dismiss();
            if(disagreeListener!=null) disagreeListener.onClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
