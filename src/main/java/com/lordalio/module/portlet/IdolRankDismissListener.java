/*
 * Dialog button listener that dismisses the clicked dialog and passes the click to the
 * auto-tracking helper; the activity given to the constructor is not kept.
 */
package com.lordalio.module.portlet;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class IdolRankDismissListener implements DialogInterface.OnClickListener {
	IdolRankDismissListener(IdolRankActivity idolRankActivity) {}
	@Override
	@SensorsDataInstrumented
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}
}
