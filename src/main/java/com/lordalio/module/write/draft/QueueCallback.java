/*
 * Continues a timed publish once the write queue reports back. An empty message starts
 * TimingPublishTask with the listener's chapter and the saved time; any other message is shown as
 * a toast.
 */
package com.lordalio.module.write.draft;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.module.common.queue.WriteQueueTask;
import com.lordalio.toast.ToastUtil;

class QueueCallback implements WriteQueueTask.Callback{
	final TimingListener listener;
	final long publishTime;
	QueueCallback(TimingListener _listener, long _publishTime) {
		listener = _listener;
		publishTime = _publishTime;
	}
	@Override
	public void onError(String msg) {
		if (StringUtil.isEmpty(msg)) {
			listener.activity.new TimingPublishTask(listener.chapter, publishTime).execute();
		} else {
			ToastUtil.showShortToast(listener.activity, msg);
		}
	}
}
