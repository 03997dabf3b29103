/*
 * Collects a name and ID card number for cash-out, checks them on the device, then asks the
 * presenter for the real-name status and reacts to the callbacks it sends back. A verified result
 * with status 1, or a certificate or elements status of 5, ends in finishCashOut. Status 2 and the
 * pending certificate codes poll checkCertificate every 5 seconds. An unverified result goes
 * either to checkUnderageElements or, after a short delay, to VerifyRealNameActivity, whose
 * outcome arrives over the event bus in onRealNameSuccess. The fields accountId, retryCount,
 * cardVerified and requestStartTime carry state between these steps, and one loadingDialog is
 * reused for every status message.
 */
package com.lordalio.module.user.income;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.onlinesign.CheckCertificateStatus;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.bean.onlinesign.RealNameCheckResult;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.IncomeStateManager;
import com.lordalio.helper.IdCardUtil;
import com.lordalio.helper.LibActionHelper;
import com.lordalio.message.onlinesign.RealNameSuccessMessage;
import com.lordalio.module.user.income.contract.RealNameCheckView;
import com.lordalio.module.user.income.presenter.RealNameCheckPresenterImpl;
import com.lordalio.module.write.onlinesign.VerifyRealNameActivity;
import com.lordalio.module.write.onlinesign.dialog.ImageTipDialog;
import com.lordalio.helper.SimpleTextWatcher;
import com.lordalio.toast.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputCashOutInfoActivity extends BaseActivity<RealNameCheckPresenterImpl> implements RealNameCheckView{

    @BindView(R.id.et_input_user_name)
    EditText etInputUserName;
    @BindView(R.id.et_input_user_card_id)
    EditText etInputUserCardId;
    @BindView(R.id.tv_user_mobile_number)
    TextView tvUserMobileNumber;
    @BindView(R.id.view_net_step_button)
    TextView viewNetStepButton;

    /**
     * Holds the result of IdCardUtil.isOlderThan(18, ...) for the current ID text;
     * showRealNameResult reads it to choose between checkUnderageElements and opening
     * VerifyRealNameActivity.
     */
    private boolean cardVerified = false;

    private ImageTipDialog loadingDialog;
    /**
     * Taken from the last real-name result whenever it has data, and passed to every later
     * checkCertificate call.
     */
    private String accountId;
    /**
     * Counts delayed certificate polls and is never reset. showCertificateStatus (limit 5) and
     * showElementsResult (limit 3) share it, so polls made through one path count against the
     * other.
     */
    private int retryCount;
    /**
     * Set just before checkRealName so the unverified branch can measure how long the request
     * took.
     */
    private long requestStartTime;

    public static void start(Context context){
        Intent intent = new Intent(context,InputCashOutInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cashout_inputinfo;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    protected void initToolbarMenu() {
        titleView.setText("填写信息");
    }

    @Override
    protected void initData() {
        // initView runs once here, before any showStatusDialog call sets an image or title on the
        // dialog.
        loadingDialog = new ImageTipDialog(context,R.style.AlertDialogStyle);
        loadingDialog.initView();
        String account = AccountManager.getInstance().getPhone2();
        // Without a bound phone number the screen closes before any listener is attached.
        if (TextUtils.isEmpty(account)){
            showToastText("请绑定手机号");
            finish();
            return;
        }

        tvUserMobileNumber.setText(account);

        // The next button is enabled only while both fields are non-empty; each watcher tests its
        // own text and reads the other field.
        etInputUserName.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable) && !TextUtils.isEmpty(etInputUserCardId.getText())){
                    viewNetStepButton.setEnabled(true);
                }else {
                    viewNetStepButton.setEnabled(false);
                }
            }
        });
        etInputUserCardId.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed on every edit, even for partial numbers, so it reflects only the text
                // as it was at the last change.
                cardVerified = IdCardUtil.isOlderThan(18,editable.toString());

                if (!TextUtils.isEmpty(editable) && !TextUtils.isEmpty(etInputUserName.getText())){
                    viewNetStepButton.setEnabled(true);
                }else {
                    viewNetStepButton.setEnabled(false);
                }

            }
        });
        // The checks run in order: empty name, empty ID, then StringUtil.isIdentityNumber. The
        // first failure shows a toast, and no request is sent.
        ClickUtil.setViewClickListener(viewNetStepButton,v->{
            if (TextUtils.isEmpty(etInputUserName.getText().toString())){
                showToastText("请输入姓名");
                return;
            }

            if (TextUtils.isEmpty(etInputUserCardId.getText().toString())){
                showToastText("请输入身份证号码");
                return;
            }

            //身份证校验
            if (!StringUtil.isIdentityNumber(etInputUserCardId.getText().toString())) {
                ToastUtil.showShortToast(context, "请输入正确的身份证号码");
                return;
            }

            showStatusDialog("正在验证实名状态...", View.GONE);
            requestStartTime = System.currentTimeMillis();
            // 验证实名
            presenter.checkRealName(etInputUserName.getText().toString(),etInputUserCardId.getText().toString(),null);
        });

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void showError(Exception e) {
        dismissProgressDialog();
    }

    @Override
    public void complete() {
        dismissProgressDialog();
    }

    @Override
    public void showRealNameResult(RealNameCheckResult result) {
        // accountId is saved even when the user is not verified, because the certificate checks
        // that follow need it.
        if (result != null && result.data != null){
            accountId = result.data.account_id;
        }
        if (result != null && result.data != null && result.data.verified){
            // With verified set, only statuses 1 and 2 are handled; any other status leaves the
            // dialog as it is.
            int status = result.data.status;
            if (status == 1){//1已实名
                finishCashOut();
            }else if (status == 2){ //2处理中
                // Polls once after 5 seconds; any further polls are scheduled from
                // showCertificateStatus.
                etInputUserCardId.postDelayed(() -> {
                    if (presenter != null){
                        presenter.checkCertificate("0", accountId);
                    }
                }, 5000);

                showStatusDialog("实名成功！正在努力为你生成数字证书！", View.GONE);
                return;
            }

        }else {
            if (cardVerified){ //18岁已过
                String userName = etInputUserName.getText().toString();
                String idCardNumber = etInputUserCardId.getText().toString();
                showStatusDialog("正在验证实名状态...", View.GONE);
                presenter.checkUnderageElements(userName,idCardNumber,null);


            }else { //未满18
                String userName = etInputUserName.getText().toString();
                String idCardNumber = etInputUserCardId.getText().toString();
                //防止调用太快，界面显示异常，设置1~2秒的延时
                long delayTime = 2000 - (System.currentTimeMillis() - requestStartTime);
                if (delayTime < 0){
                    delayTime = 0;
                }

                etInputUserCardId.postDelayed(() -> {
                    VerifyRealNameActivity.start(context, idCardNumber, null, userName);
                    dismissLoading();
                }, delayTime);

            }
        }

    }

    /**
     * View.VISIBLE picks the timeout image, and any other value picks the progress icon; the same
     * value is passed on to the button. The dialog is shown only when hidden, so repeated calls
     * just replace its image and title.
     */
    private void showStatusDialog(String title, int visibility) {
        if (visibility == View.VISIBLE){
            loadingDialog.setImage(R.mipmap.pic_certificate_timeout);
        }else {
            loadingDialog.setImage(R.mipmap.icon_progress);
        }

        if (loadingDialog != null){
            loadingDialog.setButtonVisibility(visibility);
            loadingDialog.setTitle(title);
            if(!loadingDialog.isShowing()) loadingDialog.show();
        }
    }


    @Override
    public void showCertificateStatus(CheckCertificateStatus certificateStatus) {

        // Codes -1, 0 and 4 are treated as failure, 1, 2, 3 and 6 as still pending, and 5 as done;
        // any other code changes nothing.
        int status = certificateStatus.data.status;
        switch (status){
            case -1:
            case 0:
            case 4:
                ToastUtil.showShortToast(context,String.format("证书申请失败[code%s]",status));
                showStatusDialog("数字证书申请失败！\n姓名与身份证效验不通过，请修改重新提交～", View.VISIBLE);
                break;
            case 1:
            case 2:
            case 3:
            case 6:
                // Allows up to 5 polls in total, 5 seconds apart, each answered by another call to
                // this method.
                if(retryCount < 5){
                    retryCount += 1;
                    etInputUserName.postDelayed(() -> {
                        if (presenter != null){
                            presenter.checkCertificate("0", accountId);
                        }
                    }, 5000);

                    showStatusDialog("正在努力为你生成数字证书！", View.GONE);
                }else {
                    showStatusDialog("数字证书申请失败！\n姓名与身份证效验不通过，请修改重新提交～", View.VISIBLE);
                }
                break;
            case 5:
                finishCashOut();
                break;
        }

    }

    @Override
    public void showElementsResult(CheckElementsResult result) {

        int status = result.data.status;
        switch (status){
            case -1:
            case 0:
            case 4:
                ToastUtil.showShortToast(context,String.format("证书申请失败[code%s]",status));
                //弹框
                showStatusDialog("数字证书申请失败！\n姓名与身份证效验不通过，请修改重新提交～",View.VISIBLE);
                break;
            case 1:
            case 2:
            case 3:
            case 6:
                // A pending status here polls checkCertificate, not the elements check, and only
                // while retryCount is below 3.
                if(retryCount < 3){
                    retryCount += 1;
                    etInputUserName.postDelayed(() -> {
                        if (presenter != null){
                            presenter.checkCertificate("0", accountId);
                        }
                    }, 5000);
                    showStatusDialog("正在努力为你生成数字证书！", View.GONE);
                }else {
                    showStatusDialog("数字证书申请失败！\n姓名与身份证效验不通过，请修改重新提交～",View.VISIBLE);
                }
                break;
            case 5:
                finishCashOut();
                break;
        }

    }

    /**
     * The global flag is set before LibActionHelper.resumeAction, so anything it resumes already
     * sees the user as verified.
     */
    private void finishCashOut() {
        // 标识已经实名,保存全局状态
        IncomeStateManager.getInstance().setRealNameVerified(true);
        LibActionHelper.resumeAction();
        finish();
    }

    /**
     * Receives the outcome of VerifyRealNameActivity on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealNameSuccess(RealNameSuccessMessage message) {

        //4000121  姓名与身份证必须一致

        if (message != null && message.result != null && message.result.data != null){
            CheckElementsResult.Result data = message.result.data;
            if (data.status == 4000121){
                showStatusDialog(data.errorMessage,View.VISIBLE);
                return;
            }
        }

        if (message != null && message.result != null && message.result.data != null) {
            CheckElementsResult.Result data = message.result.data;
            // Status 5 finishes at once; any other result goes on to an immediate certificate
            // check, without the 5-second delay used elsewhere.
            if (data.status == 5) {
                finishCashOut();
                return;
            }
        }

        showStatusDialog("实名成功！正在努力为你生成数字证书！",View.GONE);
        presenter.checkCertificate("0",accountId);

    }

    /**
     * Checks isShowing so it can be called whether or not the dialog is up, as after
     * VerifyRealNameActivity is opened.
     */
    private void dismissLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
