/*
 * Receives the time picker's result for one chapter: clearing sends a zero timing through
 * ChapterOperationTask, and confirming validates the chosen time and queues the chapter, with
 * TimingQueueCallback finishing the job.
 */
package com.lordalio.module.write.chapter;

import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.write.view.DateTimePickerDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.content.session.AccountManager;

class ChapterTimingCallback implements DateTimePickerDialog.TimeSelectListener {
	final WriteBookChaptersActivity activity;
	final WriteChapter chapter;
	
	ChapterTimingCallback(WriteBookChaptersActivity activity, WriteChapter chapter) {
		this.activity = activity;
		this.chapter = chapter;
	}

	@Override
	public void onClear() {
		// A timing of 0 becomes 0 seconds in ChapterOperationTask, which removes the scheduled
		// time.
		activity.new ChapterOperationTask(chapter, 0).execute();
	}
	
	@Override
	public void onConfirm(long timingMillis) {
		long curMillis = System.currentTimeMillis();
		if (!AccountManager.getInstance().isLoggedIn()) {
			CommonDialogs.showLoginDialog(activity);
		} else if (timingMillis < curMillis) {
			ToastUtil.showShortToast(activity, "小汤圆不会穿越哦!");
		} else if (timingMillis > curMillis && timingMillis < curMillis + activity.timingWindowMillis) {
			ToastUtil.showShortToast(activity, "您只能设置当前时间半个小时以后发布哦!");
		} else {
			WriteQueueManager.enqueueAndSync(activity, 1, chapter.getId(),
					new TimingQueueCallback(this, timingMillis), "", true);
		}
	}
}
