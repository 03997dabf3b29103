/*
 * Shows the logged-in user's identity and bank-card binding details, and sends taps to pages that
 * change the bound phone number or the card itself. onCreate reads the user id and wires the
 * views; every onResume starts LoadInspectInfoTask, which fetches the record off the main thread
 * and hands it to showInspectInfo to fill the views and refresh the modifiable flags and tip
 * texts. onClick checks those flags before opening either edit page, and shows the stored tip in a
 * dialog instead when a change is not allowed. The bankcardBasic field carries card data into the
 * bank-info editor, takes that editor's result, and survives instance-state save and restore.
 */
package com.lordalio.module.user.withdraw;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.bean.withdraw.InspectBankcardInfo;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.withdraw.util.CardFormatter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 检查和修改用户银行卡相关信息的页面。
 *
 */
public class InspectUserBankInfoActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    /**
     * Stays 0 when no user is logged in, and that 0 is what onResume passes to the load task.
     */
    private long userId; // 当前登录的用户id

    /**
     * Starts true so the phone link opens its page before the first load finishes; showInspectInfo
     * overwrites it with the server value on each successful load.
     */
    private boolean phoneModifiable = true;
    /**
     * Empty until a load succeeds; used as the dialog message when phoneModifiable is false.
     */
    private String phoneModifyTips = "";

    /**
     * Same pattern as the phone pair above, but gating the bank-card edit link; overwritten by
     * showInspectInfo.
     */
    private boolean bankcardModifiable = true;
    private String bankcardModifyTips = "";

    // 顶部返回按钮
    private ImageButton backButton;
    // 用户协议
    private TextView agreementView;

    private TextView ownerNameView; // 用户姓名
    private TextView idcardNumView; // 用户身份证号码
    // 身份证正反面
    private ImageView idcardFrontView;
    private ImageView idcardBackView;

    // 手机号修改
    private TextView bankcardModifyView;
    private TextView phoneView; // 用户银行卡绑定的手机号码

    // 银行卡修改
    private TextView bankcardInfoView;
    private TextView bankOwnerNameView; // 银行卡的开户人名字
    private TextView bankNameView; // 开户银行的名字
    private TextView bankcardBasicView;// 开户银行的支行名字
    private TextView cardNumberView; // 银行卡的号码

    private TextView tipsView;

    /**
     * Card data handed to InputUserBankInfoActivity as the "BankcardBasic" extra; replaced by that
     * page's result and kept across recreation under the same key.
     */
    private BankcardBasic bankcardBasic;

    /**
     * 根据关联用户身份证实际大小设置显示大小
     */
    private void initView() {
        backButton = (ImageButton) findViewById(R.id.btn_back);

        agreementView = (TextView) findViewById(R.id.tv_idcard_info_agreement);

        ownerNameView = (TextView) findViewById(R.id.tv_idcard_info_user_name);
        idcardNumView = (TextView) findViewById(R.id.tv_idcard_info_user_id);

        idcardFrontView = (ImageView) findViewById(R.id.iv_idcard_info_idcard_front);
        idcardBackView = (ImageView) findViewById(R.id.iv_idcard_info_idcard_back);

        bankcardModifyView = (TextView) findViewById(R.id.tv_idcard_info_modify_6);
        phoneView = (TextView) findViewById(R.id.tv_idcard_info_user_phone);

        bankcardInfoView = (TextView) findViewById(R.id.tv_idcard_info_modify_7);
        bankOwnerNameView = (TextView) findViewById(R.id.tv_idcard_info_user_bank_name);
        bankNameView = (TextView) findViewById(R.id.tv_idcard_info_user_bankcard_name);
        bankcardBasicView = (TextView) findViewById(R.id.tv_idcard_info_user_bankcard_basic);
        cardNumberView = (TextView) findViewById(R.id.tv_idcard_info_user_bankcard_number);

        tipsView = (TextView) findViewById(R.id.tv_idcard_info_tips_3);

        // ※※※根据身份证实际大小设置显示大小※※※
        double imgSize = (DisplayUtil.getScreenSize(this)[0] - DisplayUtil.dip2px(this, 12 * 2))
                / 2.0
                / DisplayUtil.getScreenSize(this)[0];
        // imgSize is the ratio given to both ID images: screen width minus 24dp of margin, halved,
        // divided by the full width. At 1080px wide, with 24dp converting to 72px, that is (1080 −
        // 72) / 2 / 1080 ≈ 0.467.
        ViewUtil.setImageSize(this, idcardFrontView, imgSize);
        ViewUtil.setImageSize(this, idcardBackView, imgSize);

        // 设置文字下划线
        String modifyText = bankcardModifyView.getText().toString();
        SpannableString modifyContent2 = new SpannableString(modifyText);
        modifyContent2.setSpan(new UnderlineSpan(), 0, modifyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String infoText = bankcardInfoView.getText().toString();
        SpannableString infoContent = new SpannableString(infoText);
        infoContent.setSpan(new UnderlineSpan(), 0, infoText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Every listener registered here is this activity, so onClick tells the four views apart by
     * their ids.
     */
    private void setActionListener() {
        backButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        bankcardModifyView.setOnClickListener(this);
        bankcardInfoView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying code 903 replaces bankcardBasic with the returned "BankcardBasic"
        // extra, whatever the request code; other result codes leave the current value unchanged.
        if (resultCode == 903) {
            BankcardBasic result = data.getParcelableExtra("BankcardBasic");
            bankcardBasic = result;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Branches that return early call trackViewOnClick themselves, because the shared tracking
        // call after the switch is reached only through break.
        switch (v.getId()) {
            case R.id.tv_idcard_info_agreement:
                // If CardFormatter reports the environment unavailable, the tap is only tracked
                // and no page opens; both edit links use the same check.
                if (!CardFormatter.detectEnvironmentAvailable(this)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Intent intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("IF_USER_HAS_BANKCARD_INFO", true);
                startActivity(intent);
                break;

            case R.id.tv_idcard_info_modify_6:

                if (!CardFormatter.detectEnvironmentAvailable(this)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // This link opens the phone-number page and is gated by phoneModifiable. The
                // dialog text is phoneModifyTips from the last successful load.
                if (!phoneModifiable) {
                    // The dialog's single button is set with a null label and only dismisses the
                    // dialog, so the user stays on this page.
                    MessageDialog.Builder builder = new MessageDialog.Builder(this);
                    builder.setMessage(phoneModifyTips);
                    builder.setButton(null, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });

                    Dialog messageDialog = builder.create();
                    messageDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Opened without waiting for a result; the new number shows up because onResume
                // reloads the record on return.
                Intent modifyPhoneIntent = new Intent(this, ModifyBankcardPhoneNumberActivity.class);
                startActivity(modifyPhoneIntent);

                break;

            case R.id.tv_idcard_info_modify_7:

                if (!CardFormatter.detectEnvironmentAvailable(this)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // This link opens the bank-info page and is gated by bankcardModifiable, showing
                // bankcardModifyTips.
                if (!bankcardModifiable) {
                    MessageDialog.Builder builder = new MessageDialog.Builder(this);
                    builder.setMessage(bankcardModifyTips);
                    builder.setButton(null, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });

                    Dialog messageDialog = builder.create();
                    messageDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The editor gets WHERE_COME_FROM = 2 plus the current bankcardBasic; it is
                // started with request code 912, and onActivityResult picks up its data when the
                // result code is 903.
                Intent editBankInfoIntent = new Intent(this, InputUserBankInfoActivity.class);
                editBankInfoIntent.putExtra("WHERE_COME_FROM", 2);
                editBankInfoIntent.putExtra("BankcardBasic", bankcardBasic);

                startActivityForResult(editBankInfoIntent, 912);
                break;

            case R.id.btn_back:
                onBackPressed();
                break;

            default:
                break;
        }
        // Tracking for every path that ends in break, including taps on unknown ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_withdraw);

        // userId keeps its default 0 when nobody is logged in.
        if (AccountManager.getInstance().isLoggedIn()) {
            userId = AccountManager.getInstance().getUserId();
        }
        initView();
        setActionListener();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the card data stored by onSaveInstanceState; this runs after onCreate and
        // before onResume.
        bankcardBasic = savedInstanceState.getParcelable("BankcardBasic");
    }

    @Override
    public void onResume() {
        // A new task is built on every resume, because an AsyncTask instance runs only once; this
        // is what refreshes the page after returning from either edit page.
        new LoadInspectInfoTask().execute(userId);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("BankcardBasic", bankcardBasic);
    }

    // 加载银行卡信息的异步任务。
    class LoadInspectInfoTask extends AsyncTask<Long, Integer, InspectBankcardInfo> {

        /**
         * Each task instance makes its own dialog in onPreExecute and closes it in onPostExecute.
         */
        private TipDialog loadingDialog;
        private String errorMsg;

        @Override
        protected InspectBankcardInfo doInBackground(Long... params) {
            // On ErrorMsgException, info stays null and errorMsg keeps the server message;
            // onPostExecute uses the null result to choose the toast path.
            InspectBankcardInfo info = null;
            try {
                // params[0] is the userId given to execute in onResume.
                info = WithdrawApi.getInstance().fetchBankcardView(params[0]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return info;
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog == null) {
                loadingDialog = new TipDialog(InspectUserBankInfoActivity.this, "正在上传...");
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(InspectBankcardInfo result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // On failure only a toast appears; views, flags and tips keep their values from the
            // previous load, or their defaults if none succeeded.
            if (result != null) {
                showInspectInfo(result);
            } else {
                ToastUtil.showShortToast(InspectUserBankInfoActivity.this, errorMsg);
            }
        }
    }

    // 将获取到的用户银行卡信息进行显示。
    private void showInspectInfo(InspectBankcardInfo info) {
        // The gating flags and dialog texts are refreshed here, so onClick always acts on the last
        // successful load.
        phoneModifiable = info.isPhoneModifiable();
        phoneModifyTips = info.getPhoneModifyTips();

        bankcardModifiable = info.isBankcardModifiable();
        bankcardModifyTips = info.getBankcardModifyTips();

        ownerNameView.setText(info.getOwner().getName());
        idcardNumView.setText(CardFormatter.formatIdNumber(info.getOwner().getIdcardNum(), true));

        ImageLoadUtil.displayImage(idcardFrontView, info.getOwner().getIdcardForeImgUrl(), 0, true, false);
        ImageLoadUtil.displayImage(idcardBackView, info.getOwner().getIdcardBackImgUrl(), 0, true, false);
        phoneView.setText(CardFormatter.formatPhoneNumber(info.getOwner().getPhone()));

        // All bank fields come from getUserBankcardBasic().getBankcardTag(), except the branch
        // text, which formatBranchName builds from the whole basic object.
        bankOwnerNameView.setText(info.getUserBankcardBasic().getBankcardTag().getOwnerName());
        bankNameView.setText(info.getUserBankcardBasic().getBankcardTag().getBankInfo().getName());
        bankcardBasicView.setText(CardFormatter.formatBranchName(info.getUserBankcardBasic()));
        cardNumberView.setText(CardFormatter.formatCardNumber(
                info.getUserBankcardBasic().getBankcardTag().getNumber(), true));
        tipsView.setText(info.getTips());
    }
}
