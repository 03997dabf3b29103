package com.lordalio.module.share;

/**
 * What a share panel (ShareView) sends: each value goes into the share bundle under its own key.
 * getPosition is the share source; 518 marks a link share.
 */
public interface ShareInfo {

	String getChapterUrl();

	String getChapterTitle();

	String getDescription();

	String getShareUrl();

	String getBookName();

	int getPosition();

	String getCoverUrl();

	String getBookId();

	String getCallbackId();

	String getShareContent();

	String getBookTag();

	String getSummary();

	String getImageLocalPath();

	String getBookTitle();

	String getChapterId();
}
