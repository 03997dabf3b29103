/*
 * An entry screen whose back button closes it and whose two rows open the chat privacy screen and
 * the chat blacklist screen.
 */
package com.lordalio.module.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.ixneren.gluepudding.R;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SettingPrivacyEntryActivity extends AnalyticsSupportActivity implements OnClickListener{
	private ImageButton btn_back;
	private View layout_setting_chat;
	private View layout_setting_blacklist;
	
	public static void actionStart(Context context){
		Intent intent=new Intent(context, SettingPrivacyEntryActivity.class);
		context.startActivity(intent);
	}

	private void initView() {
		btn_back=(ImageButton) findViewById(R.id.ibtn_back);
		layout_setting_chat=findViewById(R.id.layout_setting_chat);
		layout_setting_blacklist=findViewById(R.id.layout_setting_blacklist);
	}
	
	private void setActionListener() {
		btn_back.setOnClickListener(this);
		layout_setting_chat.setOnClickListener(this);
		layout_setting_blacklist.setOnClickListener(this);
	}	

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			onBackPressed();
			break;
		case R.id.layout_setting_chat:
			// That screen's own actionStart shows the login dialog instead when no user is logged
			// in.
			SettingChatPrivacyActivity.actionStart(this);
			break;
		case R.id.layout_setting_blacklist:
			ChatBlacklistActivity.actionStart(this);
			break;
		default:
			break;
		}
		// The click is tracked for every view, including ids that no case handles.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_privacy_entry);
		initView();
		setActionListener();
	}
}
