/*
 * Shows the accounts a user follows. onCreate sets the layout and title, passes the uid intent
 * extra to the FollowView, and has the view load its data without checking whether the uid is
 * blank.
 */
package com.lordalio.module.user.friend;

import android.os.Bundle;

import com.lordalio.R;
import com.lordalio.module.user.friend.view.FollowView;
import com.lordalio.umeng.AnalyticsSupportActivity;

public class FriendFollowListActivity extends AnalyticsSupportActivity {
	/**
	 * uid
	 */
	public static String uidExtra = "uid";
	
	FollowView followView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lordalio_activity_follow_list_layout);
		titleBar.setTitle("Ta的关注");
		followView = (FollowView) findViewById(R.id.followView);
		String uid = getIntent().getStringExtra(uidExtra);
		followView.setUserId(uid);
		followView.loadData();
		
	}
}
