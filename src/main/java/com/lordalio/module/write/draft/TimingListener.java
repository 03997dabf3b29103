/*
 * Receives the date-time picker's result for one chapter. Clearing sends a zero time straight to
 * TimingPublishTask. Confirming requires login and a time at least minPublishDelay ahead; the
 * chapter is then queued for sync, and QueueCallback finishes the scheduling.
 */
package com.lordalio.module.write.draft;

import com.lordalio.content.session.AccountManager;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.write.view.DateTimePickerDialog;
import com.lordalio.toast.ToastUtil;

class TimingListener implements DateTimePickerDialog.TimeSelectListener {
	final PublishChapterActivity activity;
	final WriteChapter chapter;
	TimingListener(PublishChapterActivity _ref, WriteChapter _chapter) { 
		this.activity = _ref; 
		this.chapter = _chapter;
	}
	@Override
	public void onClear() {
		activity.new TimingPublishTask(chapter, 0).execute();
	}
	@Override
	public void onConfirm(final long publishTime) {
		long now = System.currentTimeMillis();
		if (!AccountManager.getInstance().isLoggedIn()) {
			CommonDialogs.showLoginDialog(activity);
		} else {
			if (publishTime < now) {
				ToastUtil.showShortToast(activity, "小汤圆不会穿越哦!");
				return;
			} else if (publishTime > now && publishTime < now + activity.minPublishDelay) {
				ToastUtil.showShortToast(activity, "您只能设置当前时间半个小时以后发布哦!");
				return;
			}
			
			//入队，并且做本地数据同步
			WriteQueueManager.enqueueAndSync(activity, 1, 
					activity.chapterId, new QueueCallback(this, publishTime), "", true);
		}
	}
}
