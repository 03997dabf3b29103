/*
 * Shows the fans of the user whose id arrives in the "uid" extra, using a FunsView under a fixed
 * title with a back button. The id is handed to the view even when it is null, but loading starts
 * only when an id is present.
 */
package com.lordalio.module.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.module.friend.view.FunsView;

public class UserFansActivity extends ActivityAnalyticsSupported{
	FunsView funsview=null;
	public static String UID="uid";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.userfanslayout);
		TextView title=(TextView) findViewById(R.id.title);
		title.setText("Ta的粉丝");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		funsview=(FunsView) findViewById(R.id.v_funs);
		
		
		String uid=getIntent().getStringExtra(UID);
		funsview.setuid(uid);
		if(uid!=null)
			funsview.loadData();
	}

}
