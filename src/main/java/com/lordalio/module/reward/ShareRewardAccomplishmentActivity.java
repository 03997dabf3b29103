/*
 * Shows the share-reward layout: onCreate sets the content view and then calls initView, which has
 * an empty body.
 */
package com.lordalio.module.reward;

import android.os.Bundle;

import com.ixneren.gluepudding.R;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * 分享读者打赏页面。
 */
public class ShareRewardAccomplishmentActivity extends AnalyticsSupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_reward_accomplishment);
        initView();
    }

    private void initView() {

    }
}
