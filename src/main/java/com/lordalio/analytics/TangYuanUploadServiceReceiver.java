/*
 * Handles upload results. Errors are ignored, while on completion the response code is logged and
 * the log files and session directory named by completeToDelete are deleted, whatever code the
 * server returned.
 */
package com.lordalio.analytics;

import android.util.Log;

import com.ixneren.gluepudding.analytics.AnalyticsManager;
import com.ixneren.gluepudding.analytics.upload.AbstractUploadServiceReceiver;

public class TangYuanUploadServiceReceiver extends AbstractUploadServiceReceiver {

	@Override
	public void onError(Exception exception) {
	}

	@Override
	public void onCompleted(int serverResponseCode, String message, String completeToDelete) {
		Log.e("UploadReceiver-TangYuan"," ~ serverResponseCode:"+serverResponseCode+",  completeToDelete:"+completeToDelete);
		AnalyticsManager.shared().getLogFileWriter().deleteLogFilesAndSessionDir(completeToDelete);
	}
	
}
