/*
 * Confirms deletion of the chapter held by a ChapterMenuListener. It removes the chapter from the
 * activity's shared list, moves it to the trash in the database, records a pending delete and
 * starts queue sync, then posts a delete message and refreshes the list.
 */
package com.lordalio.module.write.chapter;

import android.content.DialogInterface;

import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.message.write.WriteChapterDeleteMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	ChapterMenuListener menuListener;
	
	public DeleteConfirmListener(ChapterMenuListener menuListener1) {
		this.menuListener = menuListener1;
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(DialogInterface dialog, int which) {//放到待删除队列中（等网络通畅会自动同步）
		// Works on the shared list in place, so the adapter sees the removal on the refresh below.
		if(menuListener.activity.chapters.contains(menuListener.chapter)) {
			menuListener.activity.chapters.remove(menuListener.chapter);
		}
		menuListener.activity.chapterDao.moveToTrash(menuListener.chapter.getId(),false);//数据库中chapter放入垃圾桶
		// Two different WriteQueueManager classes are used here: the session one records the
		// pending delete, and the queue one starts syncing it.
		com.lordalio.content.session.WriteQueueManager.getInstance().pushDeleteChapter(menuListener.chapter.getId());
		WriteQueueManager.startQueueSync();
		EventBus.getDefault().post(new WriteChapterDeleteMessage(menuListener.chapter.getLocal_book_id(),menuListener.chapter.getId()));//Post 当前章节发生删除 刷新书籍
		// isChanged is true because the count dropped, so the tab indicator rebuilds.
		menuListener.activity.updateChapterList(menuListener.activity.chapters, true);
		dialog.dismiss();
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}
	
}
