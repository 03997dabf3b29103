/*
 * Activity that hosts a single ForumPortletFragment in its frame_content container, passing along
 * the "BoardId" intent extra. The id is read in initViews and used in initData.
 */
package com.lordalio.module.forum;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixneren.gluepudding.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ForumPortletFragmentActivity extends BaseActivity implements View.OnClickListener {

    private int boardId;

    @Override
    protected void injectComponent(AppComponent appComponent) {

    }

    @Override
    protected void initViews() {
        // A missing extra gives 0, which the fragment treats as no chosen board and opens the
        // first board tab.
        boardId = getIntent().getIntExtra("BoardId", 0);
    }

    @Override
    protected void initData() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frame_content, ForumPortletFragment.newInstance(boardId));
        // Commits even if the activity has already saved its state, rather than throwing.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_forum_portlet;
    }

    @Override
    protected void initToolbarMenu() {

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
