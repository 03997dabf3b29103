/*
 * Shows another user's fans. onCreate sets the layout and title, finds the FunsView and reads the
 * user id from the intent extra. Only when that id is not blank does it pass the id to the view
 * and start loading.
 */
package com.lordalio.module.user.friend;

import android.os.Bundle;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.module.user.friend.view.FunsView;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * 查看好友粉丝列表Activity
 *
 */
public class FriendFanListActivity extends AnalyticsSupportActivity {
	/**
	 * 传递用户id的额外数据
	 */
	public static String userIdExtra = "UserId";
	
	/**
	 * 展示粉丝列表的view
	 */
	private FunsView funsView;
	
	/**
	 * 用户id
	 */
	private String userId;

	/**
	 * 初始化页面布局文件
	 */
	private void initView() {
		funsView = (FunsView) findViewById(R.id.funsView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lordalio_activity_fans_list_layout);
		titleBar.setTitle("Ta的粉丝");
		initView();
		
		// A missing or blank id leaves the list empty, with no request sent.
		userId = getIntent().getStringExtra(userIdExtra);
		if (StringUtil.isNotBlank(userId)) {
			funsView.setUserId(userId);
			funsView.loadData();
		}
	}
}
