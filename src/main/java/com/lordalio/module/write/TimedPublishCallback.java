/*
 * Queue callback for a timed chapter publish, holding the time picked in PublishTimeListener. An
 * empty or null message from the queue runs ChapterTimingTask with that chapter and time; any
 * other message is shown as a short toast.
 */
package com.lordalio.module.write;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.module.common.queue.WriteQueueTask;
import com.lordalio.toast.ToastUtil;

/**
 * 发布每一章的回调
 */
class TimedPublishCallback implements WriteQueueTask.Callback {

    private final long time;
    private final PublishTimeListener publishTimeListener;

    TimedPublishCallback(PublishTimeListener publishTimeListener, long time) {
        this.publishTimeListener = publishTimeListener;
        this.time = time;
    }

    @Override
    public void onError(String errorMsg) {
        if (StringUtil.isEmpty(errorMsg)) {
            publishTimeListener.fragment.new ChapterTimingTask(publishTimeListener.chapter, time).execute();
        } else {
            ToastUtil.showShortToast(publishTimeListener.fragment.getActivity(), errorMsg);
        }
    }
}
