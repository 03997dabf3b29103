/*
 * Receives the date-time picker result for a timed chapter publish. A confirmed time is checked
 * against login and the current clock, then the chapter is queued for sync with a
 * TimedPublishCallback carrying that time. Clearing the picker runs ChapterTimingTask with a zero
 * time.
 */
package com.lordalio.module.write;

import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.write.view.DateTimePickerDialog;
import com.lordalio.toast.ToastUtil;

class PublishTimeListener implements DateTimePickerDialog.TimeSelectListener {

    final WritePortletFragment fragment;

    final WriteChapter chapter;

    PublishTimeListener(WritePortletFragment fragment, WriteChapter chapter) {
        this.fragment = fragment;
        this.chapter = chapter;
    }

    @Override
    public void onConfirm(long timeMillis) {
        // 定时发布再判断是否登录
        if (!AccountManager.getInstance().isLoggedIn()) {
            CommonDialogs.showLoginDialog(fragment.getActivity());
            return;
        }
        // The clock is read once so both checks use the same instant; e.g. with now 1000 and
        // refreshInterval 500, a pick of 900 is refused as past, 1200 as too soon, and 1600 is
        // queued.
        long currentTimeMillis = System.currentTimeMillis();
        if (timeMillis < currentTimeMillis) {
            ToastUtil.showShortToast(fragment.getActivity(), "小汤圆不会穿越哦!");
        } else if (timeMillis > currentTimeMillis && timeMillis < currentTimeMillis + fragment.refreshInterval) {
            ToastUtil.showShortToast(fragment.getActivity(), "您只能设置当前时间半个小时以后发布哦!");
        } else {
            WriteQueueManager.enqueueAndSync(fragment.getActivity()
                    , 1
                    , chapter.getId()
                    , new TimedPublishCallback(this, timeMillis)
                    , ""
                    , true);
        }
    }

    @Override
    public void onClear() {
        fragment.new ChapterTimingTask(chapter, 0L).execute();
    }
}
