/*
 * Lets the user pick a sex preference of "secret", "boy" or "girl", stores it in AppPrefs and
 * highlights the stored choice on open. In first-time mode, back is ignored and a pick forwards to
 * SubscribeTagActivity with request code 1. That screen's result code is then passed straight to
 * this screen's caller before it closes. Otherwise a pick returns RESULT_OK immediately.
 */
package com.lordalio.module.portlet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.module.discover.subscribetag.SubscribeTagActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SexPreferenceSettingActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    private boolean isFirstTime;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public static void start(Context context, boolean isFirstTime, int requestCode) {
        Intent intent = new Intent(context, SexPreferenceSettingActivity.class);
        intent.putExtra("isFirstTime", isFirstTime);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The next screen's result code is forwarded whatever the request code, so the caller sees
        // one combined outcome.
        setResult(resultCode);
        finish();
    }
    @Override
    public void onBackPressed() {
        // During first-time setup, back is swallowed so the user has to pick an option.
        if(!isFirstTime) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex_setting);
        isFirstTime = getIntent().getBooleanExtra("isFirstTime", false);
        findView(R.id.secret).setOnClickListener(this);
        findView(R.id.male).setOnClickListener(this);
        findView(R.id.female).setOnClickListener(this);
        
        String sex = AppPrefs.getInstance().getSexPreference();
        // A stored "secret" or no value leaves both labels in their default colour.
        if("boy".equals(sex)) {
        	((TextView)findView(R.id.male_tv)).setTextColor(Color.parseColor("#F72D5F"));
        } else if ("girl".equals(sex)) {
        	((TextView)findView(R.id.female_tv)).setTextColor(Color.parseColor("#F72D5F"));
        }
        
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only these three views have this listener, so one of the cases always matches.
        switch (v.getId()) {
            case R.id.secret:
                AppPrefs.getInstance().setSexPreference("secret");
                break;
            case R.id.male:
            	AppPrefs.getInstance().setSexPreference("boy");
                break;
            case R.id.female:
            	AppPrefs.getInstance().setSexPreference("girl");
                break;
        }
        // The first-time flag is passed on so the tag screen can apply the same forced flow.
        if(isFirstTime){
            SubscribeTagActivity.start(this,isFirstTime,1);
        } else {
            setResult(RESULT_OK);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
