/*
 * Finishes an immediate publish after the write queue reports back for the chapter held by a
 * ChapterMenuListener.
 */
package com.lordalio.module.write.chapter;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.module.common.queue.WriteQueueTask;
import com.lordalio.toast.ToastUtil;

class PublishQueueCallback implements WriteQueueTask.Callback {
	final ChapterMenuListener menuListener;
	
	PublishQueueCallback(ChapterMenuListener menuListener) {
		this.menuListener = menuListener;
	}
	
	@Override
	public void onError(String errorMessage) {
		// An empty message is the signal to go on and publish; any other text is shown as a toast
		// and nothing is published.
		if (StringUtil.isEmpty(errorMessage)) {
			menuListener.activity.new PublishChapterTask(menuListener.chapter.getId()).execute();
		} else {
			ToastUtil.showShortToast(menuListener.activity, errorMessage);
		}
	}
	
}
