/*
 * Runs a two-step phone-number change screen. In the first step the user enters the current number
 * and an SMS code, which go to presenter.checkSmsCode. onCheckCodeSuccess then switches bindMode
 * to "new" and resets the form, and the next submit passes the saved old pair together with the
 * new number and code to presenter.rebindPhone. Sending a code goes through showVerifyResult,
 * which either asks for a picture captcha first or calls sendSmsCode directly. onSmsCodeSent then
 * starts the countdown that keeps the send button disabled.
 */
package com.lordalio.module.user.account;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.util.ClickUtil;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.user.CheckVerifyResult;
import com.lordalio.helper.CallbackCountDownTimer;
import com.lordalio.helper.SimpleTextWatcher;
import com.lordalio.module.user.account.bind.BindPresenter;
import com.lordalio.module.user.account.verify.VerifyView;
import com.lordalio.module.user.account.view.CaptchaDialog;

public class ChangeMobileActivity extends BaseActivity<BindPresenter> implements VerifyView {
    @BindView(R.id.et_InputMobile)
    EditText etInputMobileNumber;
    @BindView(R.id.et_InputSMSCode)
    EditText etInputSmsCode;
    @BindView(R.id.tv_GetSMSCode)
    TextView tvGetSmsCode;
    @BindView(R.id.view_NextButton)
    TextView viewNextButton;
    @BindView(R.id.tv_Tips)
    TextView tvTips;
    @BindView(R.id.tv_actionTitle)
    TextView mTvActionTitle;

    /**
     * Created in initViews and dereferenced in initData, so initViews has to run first.
     */
    private CallbackCountDownTimer smsCountdownTimer;

    /**
     * Kept between responses: a verify result without data leaves the previous value in place, so
     * a true stays true until a later response says otherwise.
     */
    private boolean smsNeedPicVerify;

    /**
     * The current number and code are remembered from the first step, because rebindPhone still
     * needs them after the inputs have been cleared for the new number.
     */
    private String oldMobile;
    private String oldSmsCode;


    /**
     * Phase flag: "verify_bind" while checking the current number, "new" after the check passes;
     * updateUiForMode ignores any other value.
     */
    private String bindMode = "verify_bind";

    @Override
    protected int getLayoutId() {
        return R.layout.act_changemobile;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    protected void initData() {
        // When the countdown ends, the send button gets back its enabled state, its main colour
        // and its default label.
        smsCountdownTimer.setFinishListener(() -> {
            tvGetSmsCode.setTextColor(getResources().getColor(R.color.main));
            tvGetSmsCode.setEnabled(true);
            tvGetSmsCode.setText("获取验证码");
        });

        smsCountdownTimer.setTickListener(
                leftTime -> tvGetSmsCode.setText(String.format("重试(%s)", leftTime)));
        etInputMobileNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etInputSmsCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Rejects an empty number; otherwise it only calls presenter.clearDisposables, since the
        // code itself is sent from showVerifyResult.
        ClickUtil.setViewClickListener(tvGetSmsCode, v -> {
            if (TextUtils.isEmpty(etInputMobileNumber.getText().toString())) {
                showToastText("请输入手机号码");
                return;
            }
            presenter.clearDisposables();
        });

        ClickUtil.setViewClickListener(viewNextButton, v -> {
            // Values are trimmed before the emptiness checks, so input of only spaces is
            // rejected.
            String mobileNumber = etInputMobileNumber.getText().toString().trim();
            String smsCode = etInputSmsCode.getText().toString().trim();
            if (TextUtils.isEmpty(mobileNumber)) {
                showToastText("请输入手机号");
                return;
            }

            if (TextUtils.isEmpty(smsCode)) {
                showToastText("请输入短信验证码");
                return;
            }

            // In the first step the values are saved before the check, so a failed check is simply
            // overwritten on the next attempt. In the second step the saved pair and the new pair
            // are sent together.
            if (TextUtils.equals(bindMode, "verify_bind")) {
                oldMobile = mobileNumber;
                oldSmsCode = smsCode;
                presenter.checkSmsCode(mobileNumber, smsCode);
            } else {
                presenter.rebindPhone(oldMobile, oldSmsCode, mobileNumber, smsCode);
            }

        });

        updateUiForMode(bindMode);
    }


    @Override
    protected void initViews() {
        smsCountdownTimer = new CallbackCountDownTimer(60 * 1000, 1);
    }

    @Override
    protected void initToolbarMenu() {
        titleView.setText("换绑手机号");
    }

    @Override
    public void complete() {

    }

    /**
     * Moves to the second step and re-enables the button, so a code for the new number can be
     * requested at once instead of after the first number's wait.
     */
    @Override
    public void onCheckCodeSuccess() {
        bindMode = "new";
        updateUiForMode(bindMode);
        tvGetSmsCode.setEnabled(true);
        tvGetSmsCode.setTextColor(getResources().getColor(R.color.main));
        smsCountdownTimer.cancel();
    }

    /**
     * Greys out and disables the send button, then starts the countdown whose finish listener
     * undoes this.
     */
    @Override
    public void onSmsCodeSent() {
        showToastText("短信验证码已经发送到手机");
        tvGetSmsCode.setTextColor(getResources().getColor(R.color.text_color_99));
        tvGetSmsCode.setEnabled(false);
        smsCountdownTimer.start();
    }

    /**
     * The number is read untrimmed from the input at the moment of sending, either right away or
     * on captcha confirm. bindMode tells the presenter which step the code is for.
     */
    @Override
    public void showVerifyResult(CheckVerifyResult response) {
        if (response != null && response.data != null) {
            smsNeedPicVerify = response.data.is_sms_need_pic;
        }

        if (smsNeedPicVerify) {
            CaptchaDialog dialog = new CaptchaDialog(ChangeMobileActivity.this);
            dialog.setListener(new CaptchaDialog.CaptchaDialogListener() {

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(String picVerifyCode) {
                    dialog.dismiss();
                    presenter.sendSmsCode(etInputMobileNumber.getText().toString(), picVerifyCode, bindMode);
                }
            });
            dialog.show();
        } else {
            presenter.sendSmsCode(etInputMobileNumber.getText().toString(), null, bindMode);
        }
    }

    @Override
    public void showError(Exception ex) {
        showToastText(ex.getMessage());
    }

    /**
     * Only acts in the second step; a success callback during the first step leaves the screen
     * open.
     */
    @Override
    public void onRebindSuccess(BaseBean baseBean) {
        if (TextUtils.equals(bindMode, "new")) {
            showToastText("绑定成功");
            finish();
        }
    }

    /**
     * Switching to "new" also empties both inputs and resets the send label, so nothing typed for
     * the current number carries over.
     */
    private void updateUiForMode(String mode) {
        if (TextUtils.equals(mode, "verify_bind")) {
            mTvActionTitle.setText("验证当前手机号");
            etInputMobileNumber.setHint("请输入当前手机号");
            etInputSmsCode.setHint("请输入验证码");
            tvTips.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(mode, "new")) {
            tvTips.setVisibility(View.GONE);
            etInputMobileNumber.setText("");
            etInputSmsCode.setText("");
            tvGetSmsCode.setText("获取验证码");
            mTvActionTitle.setText("验证通过后即可换绑");
            etInputMobileNumber.setHint("请输入新手机号");
            etInputSmsCode.setHint("请输入验证码");
            titleView.setText("绑定手机号");
        }
    }

    /**
     * Starts the screen with no extras, so it always opens in the verify step.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChangeMobileActivity.class);
        context.startActivity(intent);
    }
}
