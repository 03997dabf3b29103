/*
 * Callback that download tasks call with the chapter after a load attempt.
 */
package com.lordalio.module.read.document;

import com.lordalio.content.bean.book.ReadChapter;

public interface LoadFinishListener {
	public void loadFinished(ReadChapter chapter);
}
