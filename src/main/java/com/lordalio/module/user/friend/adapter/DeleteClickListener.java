/*
 * Shows a delete confirmation dialog when a feed row's delete link is tapped. The dialog keeps the
 * row's adapter and status so that, once confirmed, the matching status can be deleted from that
 * adapter.
 */
package com.lordalio.module.user.friend.adapter;

import android.view.View;

import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.module.common.dialog.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * FriendFeedAdapter.getView creates a new instance for each row bound, and only for statuses the
 * current user wrote.
 */
class DeleteClickListener implements View.OnClickListener {
	
	/**
	 * This adapter supplies the dialog context, and DeleteConfirmListener later uses it to start
	 * the delete task.
	 */
	final FriendFeedAdapter adapter;
	final FriendStatus status;
	
	DeleteClickListener(FriendFeedAdapter adapter, FriendStatus status) {
		this.adapter = adapter;
		this.status = status;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Only the title and the confirming listener are set, so confirmation depends entirely on
		// the dialog's negative button.
		CommonDialog.Builder builder = new CommonDialog.Builder(this.adapter.context);  
        builder.setTitle("确定要删除?");  
        builder.setNegativeButton(null, new DeleteConfirmListener(this));
        builder.create().show();  
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
