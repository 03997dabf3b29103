/*
 * Finishes a scheduled publish after the write queue reports back, carrying the chosen time in
 * milliseconds.
 */
package com.lordalio.module.write.chapter;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.module.common.queue.WriteQueueTask;
import com.lordalio.toast.ToastUtil;

class TimingQueueCallback implements WriteQueueTask.Callback {
	final ChapterTimingCallback callback;
	final long timeMillis;
	
	TimingQueueCallback(ChapterTimingCallback callback, long timeMillis) {
		this.callback = callback;
		this.timeMillis = timeMillis;
	}
	
	@Override
	public void onError(String errorMessage) {
		// An empty message starts ChapterOperationTask with the stored time; any other text is
		// only shown as a toast.
		if (StringUtil.isEmpty(errorMessage)) {
			callback.activity.new ChapterOperationTask(callback.chapter, timeMillis).execute();
		} else {
			ToastUtil.showShortToast(callback.activity, errorMessage);
		}
	}
}
