/*
 * Launchable screen that only inflates the activity_choose_channel layout; its injection, data,
 * view and toolbar hooks are all left empty.
 */
package com.lordalio.module.portlet;

import android.content.Context;
import android.content.Intent;

import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;

public class ChooseChannelActivity extends BaseActivity {


    public static void start(Context context) {
        Intent i = new Intent(context, ChooseChannelActivity.class);
        context.startActivity(i);
    }

    /**
     * Nothing is injected here, so the component is ignored.
     */
    @Override
    protected void injectComponent(AppComponent appComponent) {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_channel;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initToolbarMenu() {

    }
}
