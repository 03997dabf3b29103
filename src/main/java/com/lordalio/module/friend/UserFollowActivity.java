/*
 * Shows the users followed by the user whose id arrives in the "uid" extra, using a FollowView
 * under a fixed title with a back button. Unlike the fans screen, loadData runs even when the
 * extra is absent and the id is null.
 */
package com.lordalio.module.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.module.friend.view.FollowView;

public class UserFollowActivity extends ActivityAnalyticsSupported{
	FollowView view=null;
	public static String UID="uid";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userfollowlayout);
		TextView title=(TextView) findViewById(R.id.title);
		title.setText("Ta的关注");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view=(FollowView) findViewById(R.id.tvFollowView);
	
		String uid=getIntent().getStringExtra(UID);
		view.setuid(uid);
		view.loadData();
	}
}
