/*
 * Shows one FAQ answer. Its title and body come from the launching Intent's "description" and
 * "answer" extras. A header badge shows the unread feedback count and is refreshed on each resume.
 * The chat button opens the feedback chat when the network is up, or the login screen when nobody
 * is logged in.
 */
package com.lordalio.module.setting.faq;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 问题回答详情
 *
 */
public class AnswerDetailsActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView chatButton;
    private TextView feedbackCountView;
    private TextView titleView;
    private TextView contentView;

    private String title;
    private String content;

    private void initView() {
        backButton = (ImageView) this.findViewById(R.id.imgbtn_header_back);
        chatButton = (ImageView) this.findViewById(R.id.imgbtn_chat);
        feedbackCountView = (TextView) findViewById(R.id.tv_feedback_count);
        titleView = (TextView) this.findViewById(R.id.tv_answer_title);
        contentView = (TextView) this.findViewById(R.id.tv_answer_content);

        titleView.setText(title);
        contentView.setText(content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());//设置滚动条
    }

    private void setActionListener() {
        backButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
    }

    //更新BadgeView新消息
    public void updateFeedbackBadge() {
        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            // The badge is hidden when the count is zero or below, so the "..." text set below is
            // then invisible.
            feedbackCountView.setVisibility(account.getFeedBack() > 0 ? View.VISIBLE : View.GONE); //无新消息时隐藏
            int badgeNumber = account.getFeedBack();
            // Counts from 1 to 98 show as a number, and 99 or more show as "..." (for example, 120
            // shows "...").
            if (badgeNumber < 99 && badgeNumber > 0) {
                feedbackCountView.setText(badgeNumber + "");
            } else {
                feedbackCountView.setText("...");
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.imgbtn_header_back) {
            this.onBackPressed();
        } else if (vid == R.id.imgbtn_chat) {
            // The network is checked first, so an offline user gets a toast even when logged out.
            if (TangYuanNetworkService.getInstance().detectNetworkIsAvailable(this)) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(this, AccountLoginActivity.class));
                } else {
                    Intent intent = new Intent(this, ChatActivity.class);
                    startActivity(intent);
                }
            } else {
                ToastUtil.showShortToast(this, "网络连接异常，请检查！");
            }
        }
        // Runs for every click, whichever button it was.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_answer_details);

        Intent intent = this.getIntent();
        // Read before initView, which writes these fields into the TextViews.
        title = intent.getStringExtra("description");
        content = intent.getStringExtra("answer");

        this.initView();
        setActionListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running this on every resume lets feedback read in ChatActivity update the badge when
        // the user returns.
        updateFeedbackBadge();
    }
}
