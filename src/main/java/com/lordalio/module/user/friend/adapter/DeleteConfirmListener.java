/*
 * Starts the adapter's DeleteStatusTask for the status held by the originating DeleteClickListener
 * when the dialog button is pressed. It also forwards the dialog click to the analytics helper.
 */
package com.lordalio.module.user.friend.adapter;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final DeleteClickListener clickListener;

	DeleteConfirmListener(DeleteClickListener listener) {
		clickListener = listener;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(DialogInterface dialog, int which) {
		// The task is an inner class, so it is created through the adapter instance. The string
		// argument is ignored by doInBackground.
		clickListener.adapter.new DeleteStatusTask(clickListener.status)
				.execute("");
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}
}
