/*
 * Callback invoked with the clicked view, its chapter and the image span clicked.
 */
package com.lordalio.module.reader;

import android.view.View;

import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.span.TyImageSpan;

public interface ClicklImageListener {
	public void onClick(View v,ReadChapter chapter, TyImageSpan span);
}
