package com.lordalio.module.read.cache;

import com.lordalio.content.bean.book.ReadChapter;

/**
 * Invoked from ChapterDownloadTask.run, on whatever thread runs the task.
 */
public interface ChapterLoadListener {

	/**
	 * Reports a chapter back to the caller; its LoadType holds the load state.
	 * @param chapter the chapter
	 */
	public void onChapterLoaded(ReadChapter chapter);
}
