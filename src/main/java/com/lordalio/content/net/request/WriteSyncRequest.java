package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueue;

import java.util.HashMap;

/**
 * The chapter requests of WriteChapterJAO under the names the sync code uses.
 */
public class WriteSyncRequest extends WriteChapterJAO {

	private static WriteSyncRequest syncRequest;

	public static WriteSyncRequest getInstance() {
		if (syncRequest == null) {
			syncRequest = new WriteSyncRequest();
		}
		return syncRequest;
	}

	/**
	 * Uploads the chapter a create or update queue entry stands for.
	 */
	public boolean processQueue(WriteQueue queue) throws ErrorMsgException {
		return uploadChapter(queue);
	}

	public boolean fetchChapterInfo(WriteChapter chapter) {
		return syncSingleChapter(chapter);
	}

	/**
	 * Downloads a chapter's content file and its pictures into the given folder. Every content
	 * type uses the same content file.
	 */
	public boolean downloadChapterContent(String contentUrl, String chapterDir, int contentType) throws ErrorMsgException {
		return getContent(contentUrl, chapterDir);
	}

	/**
	 * Downloads the content file at the url into the share folder.
	 */
	public boolean checkContentExists(String contentUrl) throws ErrorMsgException {
		return getContent(contentUrl);
	}

	public boolean updateChapterOrder(long bookId, HashMap<Long, WriteChapter> changedChapters) {
		return updateOrder(bookId, changedChapters);
	}

	public WriteChapter setCronReleaseTime(WriteChapter chapter, int releaseTime) throws ErrorMsgException {
		return setTimingPublishTime(chapter, releaseTime);
	}

	public void syncBook(WriteBook book) {
		syncByBookId(book);
	}

	public void checkDeletedChapters(long bookId) {
		checkDeleteChaptersWithBookId(bookId);
	}
}
