/*
 * Shows the name, ID number and mobile number passed in, has the presenter send an SMS code as the
 * screen opens and on demand, and submits the typed six-digit code for a real-name check. A
 * verified check, or the one API error handled here, is posted as RealNameSuccessMessage on the
 * default EventBus and closes the screen. The get-code button stays disabled while a request is
 * pending and while the countdown runs; countingDown, set in onElementsSaved and cleared by the
 * finish listener, tells showError whether it may re-enable it. initViews must run before
 * initData, which uses the timer and extras it sets.
 */
package com.lordalio.module.write.onlinesign;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.execption.ApiException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.CallbackCountDownTimer;
import com.lordalio.message.onlinesign.RealNameSuccessMessage;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignPresenterImpl;
import com.lordalio.module.write.onlinesign.contract.ElementsView;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

public class VerifyRealNameActivity extends BaseActivity<OnlineSignPresenterImpl> implements ElementsView {
    /**
     * Intent extra keys shared by start and initViews; a change to one must match the other.
     */
    public static String EXTRA_ID_CARD_NUMBER = "id_card_number";
    public static String EXTRA_MOBILE_NUMBER = "mobile_number";
    public static String EXTRA_USER_NAME = "user_Name";

    @BindView(R.id.et_real_name_mobile)
    TextView mEtRealNameMobile;
    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.btn_commit)
    View mBtnCommit;
    @BindView(R.id.tv_real_name_user_name)
    TextView mTvRealNameUserName;
    @BindView(R.id.tv_real_name_user_card_id)
    TextView mTvRealNameUserCardId;
    @BindView(R.id.tv_real_name_get_verify_code)
    TextView mTvRealNameGetVerifyCode;
    @BindView(R.id.tv_close)
    TextView mTvClose;

    private String idCardNumber;
    private String mobileNumber;
    private String userName;
    private CallbackCountDownTimer countDownTimer;
    /**
     * True from a successful code send until the countdown finishes, so errors in between leave
     * the button disabled.
     */
    private boolean countingDown;

    public static void start(Context context, String idCardNumber,
                             String mobileNumber, String userName
    ){
        Intent intent = new Intent(context, VerifyRealNameActivity.class);
        intent.putExtra(EXTRA_ID_CARD_NUMBER, idCardNumber);
        intent.putExtra(EXTRA_MOBILE_NUMBER, mobileNumber);
        intent.putExtra(EXTRA_USER_NAME, userName);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        if (TextUtils.isEmpty(mobileNumber)){
            // The account's phone number is only a display fallback; code requests and the check
            // still send mobileNumber as it came in the intent, possibly empty.
            mEtRealNameMobile.setText(AccountManager.getInstance().getPhone2());
        }else {
            mEtRealNameMobile.setText(mobileNumber);
        }
        mTvRealNameUserCardId.setText(idCardNumber);
        mTvRealNameUserName.setText(userName);

        ClickUtil.setViewClickListener(mTvRealNameGetVerifyCode, view -> {
            // Stays disabled until the countdown's finish listener or an error re-enables it.
            mTvRealNameGetVerifyCode.setEnabled(false);
            // Disabled before the request so repeated taps cannot send several codes.
            presenter.requestVerifyCode(userName, idCardNumber, mobileNumber);
        });

        ClickUtil.setViewClickListener(mBtnCommit, view -> {

            // An empty field gets its own prompt before the length check below.
            if(TextUtils.isEmpty(mEtVerifyCode.getText())){
                ToastUtil.showShortToast(context, "请输入验证码");
                return;
            }

            // The length is taken after trimming, so surrounding spaces do not count.
            if(mEtVerifyCode.getText().toString().trim().length() != 6){
                ToastUtil.showShortToast(context, "请输入6位验证码");
                return;
            }

            String verifyCode = mEtVerifyCode.getText().toString().trim();
            // The trimmed code is sent along with the same identity values used to request it.
            presenter.checkRealName(verifyCode, idCardNumber, userName, mobileNumber);
        });

        // Ending the countdown is the only place countingDown goes back to false.
        countDownTimer.setFinishListener(() -> {
            countingDown = false;
            mTvRealNameGetVerifyCode.setEnabled(true);
            mTvRealNameGetVerifyCode.setText("获取验证码");
        });

        mTvClose.setOnClickListener(view -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Each tick writes the value the timer passes in into the retry label.
        countDownTimer.setTickListener(i ->
                mTvRealNameGetVerifyCode.setText(String.format("重试(%s)", i)));

        // A code is requested as soon as the screen opens, with the button disabled first just as
        // on a manual tap.
        mTvRealNameGetVerifyCode.setEnabled(false);
        presenter.requestVerifyCode(userName, idCardNumber, mobileNumber);
    }


    @Override
    protected void initViews() {
        // Created here rather than in initData because initData attaches its listeners to it.
        countDownTimer  = new CallbackCountDownTimer(60000L, 1L);

        idCardNumber = getIntent().getStringExtra(EXTRA_ID_CARD_NUMBER);
        mobileNumber = getIntent().getStringExtra(EXTRA_MOBILE_NUMBER);
        userName = getIntent().getStringExtra(EXTRA_USER_NAME);
    }

    @Override
    protected void initToolbarMenu() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_real_name;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the tick and finish listeners from touching views after the screen is
        // destroyed; the null check keeps this from failing when the timer was never created.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void showError(Exception e) {
        // Only this one API error code is handled. It is reported as an unverified result carrying
        // the code and the server's message, and the screen closes. Every other error is shown as a
        // message, the screen stays open and the get-code button is enabled again, unless the
        // countdown is running.
        if (e instanceof ApiException) {
            switch (((ApiException) e).getCode()) {
                case 4000121: {

                    // Built locally rather than taken from the server: verified is false and
                    // status carries the error code, so listeners can tell this case from a
                    // verified result.
                    CheckElementsResult result = new CheckElementsResult();

                    result.data = new CheckElementsResult.Result();
                    result.data.verified = false;
                    result.data.status = 4000121;
                    result.data.errorMessage = ((ApiException) e).getDisplayMessage();

                    EventBus.getDefault().post(new RealNameSuccessMessage(result));
                    finish();

                    break;
                }
                default:
                    ToastUtil.showShortToast(context, ((ApiException) e).getDisplayMessage());
                    break;
            }
        } else {
            ToastUtil.showShortToast(context, "网络异常，请重试");
        }
        if (!countingDown) {
            mTvRealNameGetVerifyCode.setEnabled(true);
        }
    }


    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void onElementsSaved(BaseBean result) {

        ToastUtil.showShortToast(context, "短信验证码已发送到手机");
        // Set before starting the timer, so an error arriving during the countdown leaves the
        // button disabled.
        countingDown = true;
        countDownTimer.start();


    }

    @Override
    public void onElementsChecked(CheckElementsResult result) {
        // An unverified result without an error does nothing: the screen stays open and no message
        // is shown.
        if (result.data.verified) {
            EventBus.getDefault().post(new RealNameSuccessMessage(result));
            finish();
        }
    }

    @Override
    public void complete() {

    }

}
