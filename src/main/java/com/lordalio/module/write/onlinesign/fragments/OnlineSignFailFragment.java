/*
 * Shows the failed online-sign screen. initViews picks between the restart button and the contact
 * hint from the license status, shows the failure reason if there is one, and asks the presenter
 * for a restart target. onTargetLoaded then sets both views again from the presenter's answer,
 * overriding the status-based choice. The restart click routes to whatever target holds at the
 * moment of the tap.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.content.bean.onlinesign.OnlineSignTargetResult;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.write.onlinesign.contract.SignTargetView;
import com.lordalio.module.write.onlinesign.presenter.SignTargetPresenterImpl;

public class OnlineSignFailFragment extends OnlineSignBaseFragment<SignTargetPresenterImpl> implements SignTargetView {

    @BindView(R.id.tv_fail_reason)
    TextView mTvFailReason;
    @BindView(R.id.tv_restart)
    TextView mTvRestart;
    @BindView(R.id.tv_contact)
    TextView mTvContact;
    @BindView(R.id.tv_contact_us)
    TextView mTvContactUs;

    /**
     * Route for the restart button; null until onTargetLoaded receives one.
     */
    private String target;

    public static OnlineSignFailFragment newInstance() {
        return new OnlineSignFailFragment();
    }

    @Override
    protected void injectComponent(AppComponent component) {
        component.inject(this);
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText("在线签约");
    }

    @Override
    protected void goBack() {
        super.goBack();
        activity.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_online_sign_fail;
    }

    @Override
    protected void showStatus() {

    }


    @Override
    public void initViews() {
        if (onLineSign != null && onLineSign.licenseInfo != null) {
            // Only statuses 7 and 11 change the two views; any other status keeps the layout's
            // defaults until onTargetLoaded runs.
            if (onLineSign.licenseInfo.status == 7) {
                mTvRestart.setVisibility(View.VISIBLE);
                mTvContact.setVisibility(View.GONE);
            } else if (onLineSign.licenseInfo.status == 11) {
                mTvRestart.setVisibility(View.GONE);
                mTvContact.setVisibility(View.VISIBLE);
            }
            // A null or empty extra_info hides the reason line instead of showing the label alone.
            if (!TextUtils.isEmpty(onLineSign.licenseInfo.extra_info)) {
                mTvFailReason.setText(String.format("失败原因:%s", onLineSign.licenseInfo.extra_info));
            } else {
                mTvFailReason.setVisibility(View.GONE);
            }
        }

        ClickUtil.setViewClickListener(mTvRestart, view -> {
            if (getActivity() != null) {
                // Reads target when tapped, not when the listener is set.
                RouteLauncher.launch(context, target);
            }
        });

        mTvContactUs.setText(Html.fromHtml("签约过程中遇到问题可<font color='#ff6846'>咨询小编</font>"));
        ClickUtil.setViewClickListener(mTvContactUs, view -> {
            ChatActivity.start(context);
        });
        // The numeric id becomes a string by concatenation, e.g. 42 becomes "42"; the answer
        // arrives in onTargetLoaded.
        presenter.fetchRestartTarget("" + onLineSign.licenseInfo.id);

    }

    @Override
    public void onTargetLoaded(OnlineSignTargetResult result) {
        // A missing data or target falls back to the contact hint and hides the restart button.
        if (result.data != null && result.data.target != null) {
            target = result.data.target;
            mTvRestart.setVisibility(View.VISIBLE);
            mTvContact.setVisibility(View.GONE);
        } else {
            mTvContact.setVisibility(View.VISIBLE);
            mTvRestart.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void hideLoading() {

    }
}
