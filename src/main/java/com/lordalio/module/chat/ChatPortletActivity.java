/*
 * Shows the chat entry screen with a back button and two actions: one opens
 * ChooseFriendToChatActivity and the other opens SearchAllChaterActivity. Going back reopens
 * HomeActivity first whenever it is not ready.
 */
package com.lordalio.module.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChatPortletActivity extends AnalyticsSupportFragmentActivity
		implements View.OnClickListener {
	private ImageButton btn_back;
	private TextView tv_chat_portlet_start_chat;
	private TextView tv_chat_portlet_search_chater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_portlet);
		initView();
		setActionListener();
	}

	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		// The start-chat field is bound to the view id tv_chat_more_list, which onClick also
		// matches.
		tv_chat_portlet_start_chat = (TextView) findViewById(R.id.tv_chat_more_list);
		tv_chat_portlet_search_chater = (TextView) findViewById(R.id.tv_chat_portlet_search_chater);
	}

	@Override
	public void onBackPressed() {
		// When HomeActivity.homeReady is false, HomeActivity is started with the protlet_tab_index
		// extra set to 4 before this screen finishes, so going back lands on that home tab.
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
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_chat_more_list:
			ChooseFriendToChatActivity.actionStart(this);
			break;
		case R.id.tv_chat_portlet_search_chater:
			SearchAllChaterActivity.actionStart(this);
			break;
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
