/*
 * Dialog that asks for an 8-digit numeric verification code and reports the outcome through
 * OnVerifyListener. The constructor inflates the layout, sets the title, the hint, numeric input
 * and a length limit, then binds the two buttons. Callers attach their handler with setListener,
 * and the buttons read it when they are clicked.
 */
package com.lordalio.module.setting.diagnose;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 验证码输入弹出框。
 */
public class VerifyCodeDialog extends Dialog {

    /**
     * 标题。
     */
    private TextView titleView;

    /**
     * 验证码。
     */
    private EditText codeInput;

    /**
     * 取消按钮。
     */
    private TextView cancelButton;

    /**
     * 确定按钮。
     */
    private TextView confirmButton;

    /**
     * 弹出框根视图。
     */
    private View rootView;

    /**
     * 监听器。
     */
    private OnVerifyListener listener;

    /**
     * 构造器。
     */
    public VerifyCodeDialog(Context context) {
        super(context, R.style.Dialog_Alert);
        initView(context);

        bindClickListeners();
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_verify_code, null);
        setContentView(rootView);
        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        codeInput = (EditText) rootView.findViewById(R.id.edt_card_input);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_dialog_cancel);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_dialog_sure);

        titleView.setText("芝麻开门");
        codeInput.setHint("请输入8位数字验证码");
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter caps typed or pasted input at 8 characters but does not require 8, so
        // shorter codes still reach onConfirm.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
    }

    /**
     * 绑定各种点击事件。
     */
    private void bindClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a listener, the cancel button neither reports nor dismisses the dialog.
                if (listener != null) {
                    listener.onCancel();
                    VerifyCodeDialog.this.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Confirm passes the trimmed text, which may be empty, and does not dismiss the
                // dialog; the listener has to do that.
                if (listener != null) {
                    String code = codeInput.getText().toString().trim();
                    listener.onConfirm(code);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 设置监听器。
     */
    public void setListener(OnVerifyListener listener) {
        // Replaces any earlier listener. The buttons read this field at click time, so it can be
        // set at any point after construction.
        this.listener = listener;
    }

    /**
     * 接口：验证回调。
     */
    public interface OnVerifyListener {

        /**
         * 取消验证。
         */
        void onCancel();

        /**
         * 确定按钮回调方法。
         */
        void onConfirm(String code);
    }

}
