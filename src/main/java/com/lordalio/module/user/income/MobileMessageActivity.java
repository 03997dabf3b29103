/*
 * Confirms a withdrawal by SMS. The screen shows the account's phone, gets a code sent through the
 * presenter, and hands the typed code to other screens via EventBus. When the presenter reports
 * that a picture captcha is needed, showVerifyResult asks for it in a CaptchaDialog before calling
 * sendWithdrawSmsCode. onSmsSent then starts a countdown that keeps the get-code button disabled
 * until it ends. The activity closes itself when a MessageCodeOkEvent with messageOk set comes
 * back.
 */
package com.lordalio.module.user.income;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.user.CheckVerifyResult;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.CallbackCountDownTimer;
import com.lordalio.message.user.withdraw.MessageCodeOkEvent;
import com.lordalio.module.user.account.view.CaptchaDialog;
import com.lordalio.module.user.income.contract.VerifyView;
import com.lordalio.module.user.income.presenter.VerifyPresenterImpl;
import com.lordalio.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobileMessageActivity extends BaseActivity<VerifyPresenterImpl> implements VerifyView{

    @BindView(R.id.et_real_name_mobile)
    TextView etRealNameMobile;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.tv_real_name_get_verify_code)
    TextView tvRealNameGetVerifyCode;
    @BindView(R.id.btn_real_name_commit)
    TextView btnRealNameCommit;
    @BindView(R.id.btn_real_name_cancel)
    TextView btnRealNameCancel;

    private Boolean needPicCaptcha = false;

    /**
     * Created in initViews and given its listeners in initData, so initData relies on initViews
     * having run first; cancelled and cleared in onDestroy.
     */
    private CallbackCountDownTimer codeTimer;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_message;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    protected void initToolbarMenu() {
    }

    @Override
    protected void initData() {
        //初始化数据
        etRealNameMobile.setText(AccountManager.getInstance().getPhone2());
        //获取验证码
        ClickUtil.setViewClickListener(tvRealNameGetVerifyCode,v->{
            // The click itself only shows progress and clears the presenter's disposables.
            showProgressDialog();
            presenter.clearDisposables();
        });

        ClickUtil.setViewClickListener(btnRealNameCommit,v->{
            submitVerifyCode();
        });

        // When the countdown ends, the button gets back its color, its enabled state and its
        // label, undoing what onSmsSent set.
        codeTimer.setFinishListener(() -> {
            tvRealNameGetVerifyCode.setTextColor(getResources().getColor(R.color.ChartThreeColor));
            tvRealNameGetVerifyCode.setEnabled(true);
            tvRealNameGetVerifyCode.setText("获取验证码");
        });
        codeTimer.setTickListener(millisUntilFinished -> {
            tvRealNameGetVerifyCode.setText(String.format("重试(%s)", millisUntilFinished));
        });
        ClickUtil.setViewClickListener(btnRealNameCancel,v->{
            finish();
        });
    }

    @Override
    protected void initViews() {
        // Must exist before initData attaches the finish and tick listeners.
        codeTimer = new CallbackCountDownTimer(60000,1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (codeTimer != null){
            codeTimer.cancel(); codeTimer = null;
        }
    }

    private void submitVerifyCode() {
        if (TextUtils.isEmpty(etVerifyCode.getText().toString())){
            showToastText("请输入验证码");
            return;
        }

        showProgressDialog();
        // The code leaves this screen only as an event; the screen closes later, when an event
        // with messageOk true is received.
        EventBus.getDefault().post(new MessageCodeOkEvent(false,etVerifyCode.getText().toString()));

    }
    public static void start(BaseActivity activity){
        Intent intent = new Intent(activity, MobileMessageActivity.class);
        activity.startActivityWithAnim(intent, R.anim.anim_activity_enter,R.anim.anim_activity_no_move);

    }

    @Override
    public void showError(Exception e) {
        dismissProgressDialog();
        showToastText("请求失败，请稍后重试");
    }

    @Override
    public void complete() {

    }


    @Override
    public void onSmsSent() {
        dismissProgressDialog();
        ToastUtil.showShortToast(context,"短信验证码已发送到手机");
        // Starting the timer and disabling the button together block repeat requests until the
        // finish listener enables it again.
        codeTimer.start();
        tvRealNameGetVerifyCode.setEnabled(false);
        tvRealNameGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_99));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMessageOkEvent(MessageCodeOkEvent event){
        // Events with messageOk false are ignored and leave the screen open.
        if (event.messageOk){
            finish();
        }
    }

    @Override
    public void showVerifyResult(CheckVerifyResult result) {
        // When is_sms_need_pic is false, the SMS is sent at once with a null captcha. When it is
        // true, the user is asked for a captcha first, and whatever they confirm is sent.
        needPicCaptcha = result.data.is_sms_need_pic;
        if (!needPicCaptcha){
            presenter.sendWithdrawSmsCode((String)null);
        } else {
            final CaptchaDialog captchaDialog = new CaptchaDialog(this);
            captchaDialog.setListener(new CaptchaDialog.CaptchaDialogListener() {
                @Override
                public void onCancel() {
                    captchaDialog.dismiss();
                }

                @Override
                public void onConfirm(String input) {
                    captchaDialog.dismiss();
                    showToastText("正在发送短信...");
                    showProgressDialog();
                    presenter.sendWithdrawSmsCode(input);
                }
            });
            captchaDialog.show();
        }
    }
}
