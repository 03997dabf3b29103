/*
 * Fills the signing flow's review-status screen from the sign record held by the host
 * OnLineSignFragmentsActivity. Both the toolbar arrow and goBack finish the whole activity rather
 * than popping a fragment. showStatus marks the status view with step 2, and initViews sets it
 * again to the record's own license status when that status is 3 or 10. Those two statuses also
 * decide the title and whether the modify time and subtitle are visible.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class OnlineSignPendingFragment extends OnlineSignBaseFragment {

    @BindView(R.id.tv_modify_time)
    TextView tvmodifytime;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_onlinesign_pending;
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText("信息审核");
        // The navigation click finishes the activity first, then reports the click to the
        // analytics helper.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void goBack() {
        super.goBack();
        activity.finish();
    }

    @Override
    public void initArguments() {

    }

    @Override
    protected void injectComponent(AppComponent appComponent) {

    }

    @Override
    protected void showStatus() {
        mOnlinesignStatusView.setStatus(2);
    }

    @Override
    public void initViews() {
        // Casting the host activity means this fragment only works inside
        // OnLineSignFragmentsActivity, and the record and its licenseInfo must be non-null here.
        OnLineSign onLineSign = ((OnLineSignFragmentsActivity) activity).getOnLineSign();
        // A blank modify time leaves whatever text the layout gave the view.
        if (!StringUtil.isBlank(onLineSign.licenseInfo.modify_time)) {
            tvmodifytime.setText(onLineSign.licenseInfo.modify_time);
        }
        // Only statuses 3 and 10 change the screen; any other value leaves the title, time,
        // subtitle and status view as inflated.
        switch (onLineSign.licenseInfo.status) {
            case 3:
                //审核中的 相关说明
                tvTitle.setText("信息提交成功");
                tvmodifytime.setVisibility(View.VISIBLE);
                tvSubtitle.setVisibility(View.VISIBLE);
                mOnlinesignStatusView.setStatus(onLineSign.licenseInfo.status);
                break;
            case 10:
                tvTitle.setText("恭喜你，签约成功啦");
                // INVISIBLE rather than GONE, so the hidden views still keep their space in the
                // layout.
                tvmodifytime.setVisibility(View.INVISIBLE);
                tvSubtitle.setVisibility(View.INVISIBLE);
                mOnlinesignStatusView.setStatus(onLineSign.licenseInfo.status);
                break;
        }
    }


}
