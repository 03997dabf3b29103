package com.lordalio.module.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Chat entry screen with shortcuts to start a chat or search for someone to chat with.
 */
public class ChatPortletActivity extends AnalyticsSupportFragmentActivity
		implements View.OnClickListener {
	private ImageButton btn_back;
	private TextView tv_chat_portlet_start_chat;
	private TextView tv_chat_portlet_search_chater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427419);
		initView();
		setActionListener();
	}

	private void initView() {
		btn_back = (ImageButton) findViewById(2131296474);
		tv_chat_portlet_start_chat = (TextView) findViewById(2131299076);
		tv_chat_portlet_search_chater = (TextView) findViewById(2131299077);
	}

	@Override
	public void onBackPressed() {
		// If HomeActivity is not ready, it is started on tab 4 via "protlet_tab_index" before this
		// screen closes, so leaving here still ends on the home screen.
		if (!HomeActivity.homeReady) {
			Intent intent = new Intent(ChatPortletActivity.this,
					HomeActivity.class);
			intent.putExtra("protlet_tab_index", 4);
			this.startActivity(intent);
		}
		super.onBackPressed();
	}

	private void setActionListener() {
		btn_back.setOnClickListener(this);
		tv_chat_portlet_start_chat.setOnClickListener(this);
		tv_chat_portlet_search_chater.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131296474:
			// The back button goes through onBackPressed so it gets the same home check.
			onBackPressed();
			break;
		case 2131299076:
			ChooseFriendToChatActivity.actionStart(this);
			break;
		case 2131299077:
			SearchAllChaterActivity.actionStart(this);
			break;
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
