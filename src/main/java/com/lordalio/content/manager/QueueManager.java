package com.lordalio.content.manager;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.session.WriteQueueManager;

/**
 * The write queue of content.session under the names its older callers use.
 */
public class QueueManager extends WriteQueueManager {

	private static QueueManager queueManager;

	public static QueueManager getInstance() {
		if (queueManager == null) {
			queueManager = new QueueManager();
		}
		return queueManager;
	}

	public void createBookQueue(long localBookId) {
		pushCreateBook(localBookId);
	}

	public void deleteBookQueue(long localBookId) {
		pushDeleteBook(localBookId);
	}

	public void deleteChapterQueue(long localChapterId) {
		pushDeleteChapter(localChapterId);
	}

	public void updateBookQueue(long localBookId, String column, Object value) {
		pushUpdateBook(localBookId, column, value);
	}

	/**
	 * Queues the upload of the book's (horizontal) cover.
	 */
	public void updateBookCoverQueue(long localBookId, String coverPath) {
		pushUploadCover(localBookId, coverPath, "0");
	}

	public void uploadChapterQueue(long localChapterId, String baseUrl) {
		pushCreateChapter(localChapterId, baseUrl);
	}

	public void deleteQueue(WriteQueue queue) {
		removeQueue(queue);
	}

	public void exec(Context context, WriteQueue queue) throws ErrorMsgException {
		executeQueue(context, queue);
	}

	public void exec(Context context, WriteQueue queue, boolean silence) throws ErrorMsgException {
		executeQueue(context, queue, silence);
	}

	/**
	 * Records a failed attempt on the queue entry: the entry stays and its fail count and message
	 * are updated.
	 */
	public void updateErrorMessage(WriteQueue queue, String message) {
		DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().updateFailCount(queue.getId(), message);
	}

	/**
	 * Records an error of the entry; an entry that may be retried stays queued, any other is
	 * removed.
	 */
	public void updateErrorMessage(WriteQueue queue, String message, String errorCode, boolean allowRetry) {
		recordQueueError(queue, message, errorCode, allowRetry);
	}
}
