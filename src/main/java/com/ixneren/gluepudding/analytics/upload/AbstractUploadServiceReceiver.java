package com.ixneren.gluepudding.analytics.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the status broadcasts of UploadService and turns them into calls.
 */
public abstract class AbstractUploadServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !UploadService.BROADCAST_ACTION.equals(intent.getAction())) {
			return;
		}
		int status = intent.getIntExtra(UploadService.STATUS, 0);
		if (status == UploadService.STATUS_COMPLETED) {
			onCompleted(intent.getIntExtra(UploadService.SERVER_RESPONSE_CODE, 0),
					intent.getStringExtra(UploadService.SERVER_RESPONSE_MESSAGE),
					intent.getStringExtra(UploadService.PARAM_COMPLETE_TO_DELETE_DIR));
		} else if (status == UploadService.STATUS_ERROR) {
			onError((Exception) intent.getSerializableExtra(UploadService.ERROR_EXCEPTION));
		}
	}

	/**
	 * The server answered; completeToDelete is the session directory given to startUpload, or
	 * null.
	 */
	public abstract void onCompleted(int serverResponseCode, String message, String completeToDelete);

	public abstract void onError(Exception exception);
}
