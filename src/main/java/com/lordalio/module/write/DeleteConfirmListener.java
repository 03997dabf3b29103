/*
 * Handles the confirm click of the chapter delete dialog: the chapter held by
 * WritePortletFragmentMenuListener is moved to trash locally and queued as a deletion. The sync is
 * then started and the chapter list redrawn.
 */
package com.lordalio.module.write;

import android.content.DialogInterface;

import com.lordalio.module.common.queue.WriteQueueManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final WritePortletFragmentMenuListener menuListener;

    DeleteConfirmListener(WritePortletFragmentMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(DialogInterface dialog, int which) {
        menuListener.fragment.chapterDao.moveToTrash(menuListener.chapter.getId(), false);
        // 加入删除章节到同步队列
        com.lordalio.content.session.WriteQueueManager.getInstance().pushDeleteChapter(menuListener.chapter.getId());
        WriteQueueManager.startQueueSync();
        menuListener.fragment.refreshChapterList();
        dialog.dismiss();
        // Reports the click to the Sensors analytics helper only after the dialog has been
        // dismissed.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
