/*
 * Queue callback for publishing a chapter right away. An empty or null message from the queued
 * sync runs the fragment's ChapterPublishTask for the menu's chapter; any other message is shown
 * as a short toast instead.
 */
package com.lordalio.module.write;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.module.common.queue.WriteQueueTask;
import com.lordalio.toast.ToastUtil;

/**
 * 发布每一章的回调
 */
class ImmediatePublishCallback implements WriteQueueTask.Callback {

    private final WritePortletFragmentMenuListener menuListener;

    ImmediatePublishCallback(WritePortletFragmentMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onError(String errorMsg) {
        if (StringUtil.isEmpty(errorMsg)) {
            menuListener.fragment.new ChapterPublishTask(menuListener.chapter.getId()).execute();
        } else {
            ToastUtil.showShortToast(menuListener.fragment.getActivity(), errorMsg);
        }
    }
}
