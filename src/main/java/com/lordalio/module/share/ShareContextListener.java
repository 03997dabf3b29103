/*
 * Supplies the book, chapter, share text, URL, image and position data for a share;
 * ShareMenuPopWin passes an implementation to its ShareView.
 */
package com.lordalio.module.share;

public interface ShareContextListener {
	String getBookName();
	String getBookSummary();
	String getChapterUrl();
	String getChapterTitle();
	String getCallbackId();
	String getShareTitle();
	String getShareMessage();
	
	String getShareUrl();

	int getSharePosition();
	
	String getBookId();
	String getChapterId();
	
	String getShareImageLocalPath();
	String getShareImageurl();
	
}
