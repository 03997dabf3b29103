/*
 * Withdrawal confirmation screen that shows withdrawal figures and runs a cash-out through WeChat.
 * The cash-out button requires WeChat; without an openId it starts WeChat authorization, and the
 * resulting WeiXinLoginMessage calls loadCashOutAccountInfo. showCashOutAccountInfo stores the
 * payee account id as openId, then opens MobileMessageActivity. A MessageCodeOkEvent with a
 * non-empty code then calls cashOut with openId and that code. showCashOutResult posts a new
 * MessageCodeOkEvent, shows a toast and closes the screen.
 */
package com.lordalio.module.user.income;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.sharekit.shareclient.WXShare;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.incom.CashOutAccountInfo;
import com.lordalio.content.bean.incom.UserIncomeConfirm;
import com.lordalio.message.user.withdraw.MessageCodeOkEvent;
import com.lordalio.message.user.withdraw.WeiXinLoginMessage;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.user.income.contract.CashOutView;
import com.lordalio.module.user.income.presenter.CashOutPresenterImpl;
import com.lordalio.toast.ToastUtil;
import com.lordalio.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CashOutActivity extends BaseActivity<CashOutPresenterImpl> implements CashOutView {

    @BindView(R.id.tvCashOutAvailableCount)
    TextView tvCashOutAvailableCount;//允许提现金额

    @BindView(R.id.tvCashOutThisTimeCount)
    TextView tvCashOutThisTimeCount;//实际
    @BindView(R.id.tvMoneyRemain)
    TextView tvMoneyRemain;//预留税款
    @BindView(R.id.tvCashOutMoney)
    TextView tvCashOutMoney;//本月提现金额
    @BindView(R.id.tvCashOutMoneyRemain)
    TextView tvCashOutMoneyRemain;//本月扣除金额
    @BindView(R.id.tvMonthPaymentAmount)
    TextView tvMonthPaymentAmount;//出账面额
    @BindView(R.id.tvCashOutButton)
    TextView tvCashOutButton;//提现按钮
    @BindView(R.id.mCashOutTips)
    TextView mCashOutTips;
    /**
     * Payee account id from the account-info response; while it is empty, the cash-out button goes
     * through WeChat authorization first.
     */
    private String openId;

    /**
     * Route opened by the toolbar's explanation text; replaced by the target from the
     * income-confirm data once that arrives.
     */
    private String tipsTarget = "typ://forum/official/thread/4174074";

    public static void start(Context context) {
        Intent starter = new Intent(context, CashOutActivity.class);
        context.startActivity(starter);
    }

    /**
     * Runs on the main thread; events with an empty code are ignored, so only an event carrying a
     * code submits the cash-out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMessageOkEvent(MessageCodeOkEvent message) {
        if (!TextUtils.isEmpty(message.code)) {
            String code = message.code;
            presenter.cashOut(openId, code);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_out;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void complete() {
        dismissProgressDialog();
    }

    @Override
    protected void initData() {
        // Both branches need WeChat: a missing openId is fetched through the "getOpenId"
        // authorization flow, otherwise the user goes straight to MobileMessageActivity.
        ClickUtil.setViewClickListener(tvCashOutButton, v -> {
            final WXShare share = WXShare.getinsetnce(this);
            if (!share.getwxapi().isWXAppInstalled()) {
                ToastUtil.showShortToast(this, "请先安装微信");
                return;
            }
            if (TextUtils.isEmpty(openId)) {
                WXEntryActivity.startWithWxType(context, "getOpenId");
            } else {
                MobileMessageActivity.start(this);
            }
        });
        // The progress dialog opened here is closed by complete, showError or showIncomeConfirm.
        showProgressDialog();
        presenter.clearDisposables();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiXinLogin(WeiXinLoginMessage msg) {
        // Handles only a successful response (errCode 0) for the "getOpenId" action that the
        // cash-out button starts; its code is exchanged for the account info.
        if (msg.errCode == 0 && TextUtils.equals(msg.action, "getOpenId")) {
            showProgressDialog();
            presenter.loadCashOutAccountInfo(msg.code);
        }
    }


    @Override
    protected void initToolbarMenu() {
        titleView.setText("提现确认");
        rightTextView.setText("提现说明");
        rightTextView.setTextColor(getResources().getColor(R.color.text_color_33));
        ClickUtil.setViewClickListener(rightTextView, v -> {
            RouteLauncher.launch(context, tipsTarget);
        });
    }

    @Override
    public void showError(Exception e) {
        dismissProgressDialog();
    }

    @Override
    public void showIncomeConfirm(UserIncomeConfirm result) {
        dismissProgressDialog();
        if (result != null && result.data != null) {
            UserIncomeConfirm.UserIncomeConfirmData data = result.data;
            // Each amount is divided by 100.0, a double so no integer truncation happens, then
            // formatted with 2 fraction digits: 12345 displays as ¥123.45.
            tvCashOutAvailableCount.setText(String.format("¥%s", StringUtil.formatNumberFractionDigits(data.todayAmountWithdrawAble / 100., 2)));
            tvCashOutThisTimeCount.setText(String.format("¥%s", StringUtil.formatNumberFractionDigits(data.paymentAmount / 100., 2)));
            tvMoneyRemain.setText(String.format("预留税款 ¥%s", StringUtil.formatNumberFractionDigits(data.taxAmount / 100., 2)));

            tvCashOutMoney.setText(String.format("¥%s", StringUtil.formatNumberFractionDigits(data.monthWithdrawAmount / 100., 2)));
            tvCashOutMoneyRemain.setText(String.format("¥%s", StringUtil.formatNumberFractionDigits(data.monthDeductAmount / 100., 2)));
            tvMonthPaymentAmount.setText(String.format("¥%s", StringUtil.formatNumberFractionDigits(data.monthPaymentAmount / 100., 2)));

            // The tips view is shown only when the response carries tip text.
            if (!TextUtils.isEmpty(data.tips)) {
                mCashOutTips.setVisibility(View.VISIBLE);
                mCashOutTips.setText(data.tips);
            } else {
                mCashOutTips.setVisibility(View.GONE);
            }
            // From here on the toolbar explanation opens the target taken from this response.
            tipsTarget = data.target;
        }
    }

    @Override
    public void showCashOutResult(BaseBean result) {
        EventBus.getDefault().post(new MessageCodeOkEvent(true, null));
        showToastText("提现成功");
        finish();
    }

    @Override
    public void showCashOutAccountInfo(CashOutAccountInfo result) {
        if (result != null && result.data != null) {
            CashOutAccountInfo.CashOutAccount data = result.data;
            // Once openId is set, later button taps skip WeChat authorization and go straight to
            // MobileMessageActivity.
            openId = data.payee_account_id;
            MobileMessageActivity.start(this);
        }
    }
}
