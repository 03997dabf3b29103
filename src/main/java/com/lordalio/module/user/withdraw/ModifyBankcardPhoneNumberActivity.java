/*
 * Lets the user replace the phone number bound to their bank card by requesting an SMS code and
 * submitting the number together with that code. onCreate registers with EventBus, wires views and
 * listeners, and starts BankcardConfigLoadTask; onDestroy unregisters and drops pending countdown
 * messages. Button states follow events: EnableVerifyMessage and CheckButtonEnableMessage trigger
 * the enable checks, and VerifyCodeStatusMessage decides whether a picture captcha must come
 * before the SMS request. Tapping the code button starts RequestVerifyCodeTask and a countdown
 * through CountdownHandler, which keeps the button disabled through the counting flag until it
 * reaches zero. Submitting runs SubmitBankcardTask and leaves the page on success.
 */
package com.lordalio.module.user.withdraw;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.VerifyCodeStatusMessage;
import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;
import com.lordalio.message.user.withdraw.EnableVerifyMessage;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.common.task.BankcardConfigLoadTask;
import com.lordalio.module.user.account.view.CaptchaDialog;
import com.lordalio.module.user.withdraw.util.CardFormatter;
import com.lordalio.module.user.withdraw.util.PhoneNumberWatcher;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改银行卡绑定的电话号码的页面
 *
 */
@SuppressLint("HandlerLeak")
public class ModifyBankcardPhoneNumberActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    /**
     * 0 when nobody is logged in; passed to both request tasks.
     */
    private long userId; // 当前登录的用户id
    /**
     * Only the first countdown message's value; the field itself is never decremented, since each
     * handler message carries the seconds left.
     */
    private int countdownSeconds = 60;  // 倒计时的秒数，默认为60s
    /**
     * True from a code request until the countdown reaches 0; while set, updateVerifyButton keeps
     * the button disabled and onEnableVerify returns early.
     */
    private boolean counting; // 正在计时标志
    /**
     * Created lazily on the first code request and reused for later ones.
     */
    private CountdownHandler countdownHandler;  // 倒计时。

    // 顶部返回按钮
    private ImageButton backButton;

    // 电话号码输入框
    private EditText phoneEdit;

    // 验证码相关的view
    private EditText codeEdit;
    private TextView verifyCodeView;

    private TextView submitView; // 提交按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bankcard_phone_number);

        if (AccountManager.getInstance().isLoggedIn()) {
            userId = AccountManager.getInstance().getUserId();
        }

        // The check avoids registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
        setActionListener();

        new BankcardConfigLoadTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing queued messages stops the countdown from ticking after the page is destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    // 初始化页面
    private void initView() {

        backButton = (ImageButton) findViewById(R.id.btn_change_phone_back);
        phoneEdit = (EditText) findViewById(R.id.et_change_phone_bankcard_phone_number);
        verifyCodeView = (TextView) findViewById(R.id.tv_change_phone_bankcard_verify_code);
        codeEdit = (EditText) findViewById(R.id.et_change_phone_bankcard_verify_code);
        submitView = (TextView) findViewById(R.id.tv_change_phone_bankcard_submit);
    }

    // 设置事件
    private void setActionListener() {
        backButton.setOnClickListener(this);
        verifyCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // 电话号码输入框变化的监听事件
        PhoneNumberWatcher phoneWatcher = new PhoneNumberWatcher(phoneEdit);
        // PhoneNumberWatcher handles the phone field; the code field's watcher below recomputes
        // the submit state after every edit.
        phoneEdit.addTextChangedListener(phoneWatcher);

        // 验证码输入框变化的监听事件
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
    }

    /**
     * 更新验证码发送按钮的Enable状态及样式。 根据手机号有无输入来控制enable state
     */
    private void updateVerifyButton() {
        // Enabled only when the phone text is exactly 11 characters once all whitespace is removed
        // and no countdown is running; for example "123 4567 8901" strips to 11 characters and
        // enables the button unless counting is true.
        boolean enable = phoneEdit.getText().toString().replaceAll("\\s", "").length() == 11 && !counting;
        verifyCodeView.setEnabled(enable);

        // 设置文字的背景和颜色
        if (enable) {
            // Enabled style is a theme-green rounded rectangle with white text; the disabled style
            // uses a light gray fill and translucent text.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setGradientType(GradientDrawable.RECTANGLE);
            drawable.setColor(getResources().getColor(R.color.theme_green));
            drawable.setCornerRadius(DisplayUtil.dip2px(this, 2));
            verifyCodeView.setBackgroundDrawable(drawable);

            verifyCodeView.setTextColor(Color.WHITE);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setGradientType(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor("#EEEEEE"));
            drawable.setCornerRadius(DisplayUtil.dip2px(this, 2));
            verifyCodeView.setBackgroundDrawable(drawable);

            verifyCodeView.setTextColor(getResources().getColor(R.color.white_translucent_30));
        }
    }

    /**
     * 更新提交按钮的enable 状态。 根据电话号码是否输入以及验证码是否为空决定。
     */
    private void updateSubmitButton() {
        String code = codeEdit.getText().toString().replaceAll("\\s", "");

        // Both fields are whitespace-stripped first: the phone must be 11 characters and the code
        // non-empty, so a code of only spaces leaves submit disabled.
        boolean condition = (phoneEdit.getText().toString().replaceAll("\\s", "").length() == 11)
                && (code.length() > 0);
        if (condition) {
            submitView.setEnabled(true);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setGradientType(GradientDrawable.RECTANGLE);
            drawable.setColor(getResources().getColor(R.color.theme_green));
            drawable.setCornerRadius(DisplayUtil.dip2px(this, 3));
            submitView.setBackgroundDrawable(drawable);

            submitView.setTextColor(Color.WHITE);
        } else {
            submitView.setEnabled(false);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setGradientType(GradientDrawable.RECTANGLE);
            drawable.setColor(getResources().getColor(R.color.theme_disable));
            drawable.setCornerRadius(DisplayUtil.dip2px(this, 3));
            submitView.setBackgroundDrawable(drawable);

            submitView.setTextColor(getResources().getColor(R.color.white_translucent_30));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableVerify(EnableVerifyMessage message) {
        // 电话号码有变化，且不在计时，更新按钮状态。
        if (counting) {
            return;
        }
        // Only messages whose callback id matches phoneEdit's view id trigger an update, so events
        // for other inputs are ignored.
        if (message.getCallbackId() == phoneEdit.getId()) {
            updateVerifyButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckButtonEnable(CheckButtonEnableMessage message) {
        // Only a message with bank id -1 and null branch district ids recomputes the submit
        // button; any other message is ignored.
        if (message.getBankId() == -1 && message.getBranchDistrictIds() == null) {
            updateSubmitButton();
        }
    }

    /**
     * needPicCode comes from the latest VerifyCodeStatusMessage; picCode holds the captcha text
     * for one request and is reset to null after sending.
     */
    private Boolean needPicCode = false;
    private String picCode = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyCodeStatus(VerifyCodeStatusMessage message) {
        needPicCode = message.getIs_sms_need_pic();
        message.getIs_sms_need_token();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_change_phone_back:
                onBackPressed();
                break;

            case R.id.tv_change_phone_bankcard_verify_code:

                if (!CardFormatter.detectEnvironmentAvailable(this)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // When a captcha is required and none has been entered, the dialog opens instead
                // of sending; onConfirm stores the text and calls onClick again with
                // verifyCodeView, which now passes this check and sends the request.
                if (needPicCode && picCode == null) {
                    CaptchaDialog captchaDialog = new CaptchaDialog(this);
                    captchaDialog.setListener(new CaptchaDialog.CaptchaDialogListener() {
                        @Override
                        public void onConfirm(String content) {
                            picCode = content;
                            onClick(verifyCodeView);
                            captchaDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            captchaDialog.dismiss();
                        }
                    });
                    captchaDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // counting is set before updateVerifyButton so the button turns disabled at once,
                // before any countdown tick.
                counting = true;

                String phone = phoneEdit.getText().toString().replaceAll("\\s", "");
                // picCode is null here when no captcha was required.
                new RequestVerifyCodeTask(userId, phone, picCode).execute();
                updateVerifyButton();

                if (countdownHandler == null) {
                    countdownHandler = new CountdownHandler(this);
                }

                // The first message carries 60 and is handled right away, so the button label
                // changes without a delay.
                Message msg = Message.obtain();
                msg.obj = countdownSeconds;
                countdownHandler.sendMessage(msg);

                // Clearing it means the next request asks for a fresh captcha if one is still
                // required.
                picCode = null;
                break;

            case R.id.tv_change_phone_bankcard_submit:

                if (!CardFormatter.detectEnvironmentAvailable(this)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String bankCardPhone = phoneEdit.getText().toString().replaceAll("\\s", "");
                // The code is only trimmed at its ends, while the submit-enable check strips all
                // whitespace.
                String code = codeEdit.getText().toString().trim();

                SubmitBankcardTask submitBankcardTask = new SubmitBankcardTask(userId, bankCardPhone, code);
                submitBankcardTask.execute();
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 倒计时 Hanlder
     */
    class CountdownHandler extends Handler {

        /**
         * A weak reference lets handleMessage stop quietly once the activity has been collected.
         */
        WeakReference<ModifyBankcardPhoneNumberActivity> activityRef;

        public CountdownHandler(ModifyBankcardPhoneNumberActivity activity) {
            activityRef = new WeakReference<ModifyBankcardPhoneNumberActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ModifyBankcardPhoneNumberActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Each message holds the seconds left: above 0 it shows the value and posts value − 1
            // one second later; so 60 shows 60 down to 1 over about a minute, then 0 restores the
            // label, clears counting and re-evaluates the button.
            Integer value = (Integer) msg.obj;

            if (value > 0) {
                verifyCodeView.setText(value + "s后重新获取");

                Message newMsg = Message.obtain();
                newMsg.obj = value - 1;
                sendMessageDelayed(newMsg, 1000);
            } else {
                verifyCodeView.setText("获取验证码");
                counting = false;
                updateVerifyButton();
            }
        }
    }

    /**
     * 提交手机号和验证码的异步任务。
     */
    class SubmitBankcardTask extends AsyncTask<Void, Integer, Void> {

        private TipDialog loadingDialog;
        private String errorMsg;

        private long userId;
        private String phone;
        private String code;

        public SubmitBankcardTask(long userId, String phone, String code) {
            this.userId = userId;
            this.phone = phone;
            this.code = code;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Success is signalled by errorMsg staying null; onPostExecute relies on that.
                WithdrawApi.getInstance().verifyPhone(userId, phone, code);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog == null) {
                loadingDialog = new TipDialog(ModifyBankcardPhoneNumberActivity.this, "正在上传...");
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // On success the page closes, and the inspect page's onResume then reloads the new
            // number.
            if (this.errorMsg != null) {
                ToastUtil.showShortToast(ModifyBankcardPhoneNumberActivity.this, errorMsg);
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * 请求发送短信验证码的异步任务。
     */
    class RequestVerifyCodeTask extends AsyncTask<Void, Integer, Void> {

        private TipDialog loadingDialog;
        private String errorMsg;

        private long userId;
        private String phone;
        /**
         * The "" default is always overwritten by the constructor argument, which may be null.
         */
        private String pic_code="";
        private String deviceId;

        public RequestVerifyCodeTask(long userId, String phone, String pic_code) {
            this.userId = userId;
            this.phone = phone;
            this.pic_code = pic_code;
            // The device id is read on the main thread when the task is built, before
            // doInBackground runs.
            deviceId = DeviceUtil.getDeviceUniqueId(ModifyBankcardPhoneNumberActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                WithdrawApi.getInstance().bindPhone(userId, phone, pic_code, deviceId);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog == null) {
                loadingDialog = new TipDialog(ModifyBankcardPhoneNumberActivity.this, "正在获取...");
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A failed request only shows a toast; the countdown already started keeps running, so
            // counting is not reset here.
            if (this.errorMsg != null) {
                ToastUtil.showShortToast(ModifyBankcardPhoneNumberActivity.this, errorMsg);
            }
        }
    }
}
