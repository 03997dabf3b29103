/*
 * Callback that receives a chapter once handling for it has finished.
 */
package com.lordalio.module.reader.readpage;

import com.lordalio.content.bean.book.ReadChapter;

public interface NotifyPageListener {
	public void handlerfinish(ReadChapter chapter);
}
