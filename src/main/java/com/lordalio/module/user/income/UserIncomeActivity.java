/*
 * Shows the signed-in user's income: remaining balance, total historical income, tips, a
 * promotional carousel and a cash-out entry. Each onResume shows a progress dialog and asks the
 * presenter for the income of the current user id. The presenter answers through the
 * UserIncomeView callbacks, and each of them dismisses the dialog. showUserIncome stores the
 * result in IncomeStateManager and fills the views. The click handlers set up in initData open the
 * bill records or run the cash-out action chain.
 */
package com.lordalio.module.user.income;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.banner.CustomerBanner;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.incom.UserIncomeResult;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.IncomeStateManager;
import com.lordalio.helper.LibActionHelper;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.action.RegisterAction;
import com.lordalio.module.common.action.UserAgreementAction;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.user.income.contract.UserIncomeView;
import com.lordalio.module.user.income.presenter.UserIncomePresenterImpl;
import com.lordalio.module.user.income.widget.RiseNumberTextView;
import com.lordalio.module.write.sign.BannerViewHolder;
import com.lordalio.umeng.UmengAnalytics;

import java.util.ArrayList;
import java.util.List;

public class UserIncomeActivity extends BaseActivity<UserIncomePresenterImpl> implements UserIncomeView {

    @BindView(R.id.view_fortune_drawer)
    View mViewCashOutButton;
    @BindView(R.id.rise_number_greetings_leftover)
    RiseNumberTextView tvIncomeLeft;
    @BindView(R.id.tv_total_fortune)
    TextView tvIncomeTotal;
    @BindView(R.id.tv_fortune_drawer_time)
    TextView tvCashOutTimeInfo;
    @BindView(R.id.banner)
    CustomerBanner mBanner;
    @BindView(R.id.tv_fortune_illustration)
    TextView mTvTips;

    /**
     * Copied from the last income result and used to enable or disable the cash-out view.
     */
    boolean withdrawable;
    /**
     * Holds the carousel currently shown, so banner clicks index into the same list the pages were
     * built from.
     */
    List<ImageLink> carouselItems = new ArrayList<>();
    int[] indicatorIds = new int[]{R.drawable.sign_indicator_normal, R.drawable.sign_indicator_focus};


    /**
     * Launcher for this screen; no extras are put on the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserIncomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_income;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    protected void initToolbarMenu() {
        titleView.setText("我的收入");
    }

    @Override
    protected void initData() {
        // Opening the history requires a login; a logged-out user gets the login dialog and
        // nothing else happens.
        ClickUtil.setViewClickListener(tvIncomeTotal, v -> {
            if (!AccountManager.getInstance().isLoggedIn()) {
                CommonDialogs.showLoginDialog(UserIncomeActivity.this);
                return;
            }
            UmengAnalytics.onEvent(UserIncomeActivity.this, "user_income_history");
            startActivity(new Intent(UserIncomeActivity.this, BillRecordsActivity.class));
        });

        ClickUtil.setViewClickListener(mViewCashOutButton, v -> {
            // The first CashOutAction is this package's class, distinct from the fully qualified
            // common-package one passed after it; the actions go to LibActionHelper in this order.
            LibActionHelper.startActionWithDelegates(context, new CashOutAction(UserIncomeActivity.this),
                    new RegisterAction(context), new com.lordalio.module.common.action.CashOutAction(context),
                    new UserAgreementAction(context)
            );
        });
        mBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        mBanner.setPageIndicator(indicatorIds, 10);

    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgressDialog();
        // Runs on every resume, so the figures are fetched again each time the screen returns to
        // the front; concatenation turns the numeric id into a string.
        presenter.loadUserIncome("" + AccountManager.getInstance().getUserId());
    }

    @Override
    public void showUserIncome(UserIncomeResult result) {
        dismissProgressDialog();
        // A missing result or data only dismisses the dialog and leaves the previous values on
        // screen.
        if (result == null || result.data == null) {
            return;
        }
        IncomeStateManager.getInstance().setIncomeResult(result);
        List<ImageLink> carousel = result.data.carousel;
        // A null or empty carousel hides the banner instead of showing an empty pager.
        if (carousel != null && carousel.size() > 0) {
            carouselItems = result.data.carousel;
            mBanner.setPages1(
                    new com.bigkoo.convenientbanner.c.a_2() {
                        @Override
                        public com.bigkoo.convenientbanner.c.b a(View itemView) {
                            int radii = DisplayUtil.dip2px(UserIncomeActivity.this.context, 10);
                            BannerViewHolder bannerViewHolder = new BannerViewHolder(UserIncomeActivity.this.context, itemView, radii);
                            int margin = DisplayUtil.dip2px(UserIncomeActivity.this.context, 20);
                            // 1125/300f is float division giving 3.75; without the f, integer
                            // division would give 3.
                            bannerViewHolder.setImageRatio(1125/300f, margin);
                            return bannerViewHolder;
                        }

                        @Override
                        public int a() {
                            return R.layout.sign_ad_item_layout;
                        }
                    },
                    carouselItems)
                    .setOnItemClickListener(position -> {
                        // position indexes carouselItems, the same list passed to setPages1.
                        String target = carouselItems.get(position).getTarget();
                        RouteLauncher.launch(context, target);
                    });
            mBanner.setVisibility(View.VISIBLE);
            mBanner.notifyDataSetChanged();
            mBanner.startTurning();
        } else {
            mBanner.setVisibility(View.GONE);
        }

        // Amounts are divided by 100 for display, e.g. a balance of 12345 becomes 123.45; the
        // total below gets the same division.
        tvIncomeLeft.append(0, result.data.balance / 100d)// 剩余金额
                .startNextRise();
        tvIncomeTotal.setText(String.format("¥%s", StringUtil.formatNumberFractionDigits(result.data.historyIncome / 100d, 2)));
        mTvTips.setText(String.format("温馨提示:\n%s", result.data.tipsText));

        withdrawable = result.data.isWithdrawAble;
        // The cash-out view is enabled only when the result allows withdrawal.
        mViewCashOutButton.setEnabled(withdrawable);
        tvCashOutTimeInfo.setText(result.data.checkMessage);

    }


    @Override
    public void complete() {
        dismissProgressDialog();
    }


    @Override
    public void showError(Exception e) {
        // Errors only close the progress dialog; no message is shown and the views keep their
        // previous content.
        dismissProgressDialog();
    }
}
