/*
 * Callback for when a chapter's handling is done.
 */
package com.lordalio.module.read.listener;

import com.lordalio.content.bean.book.ReadChapter;

public interface NotifyPageListener {
	public void handlerfinish(ReadChapter chapterId);
	
}
