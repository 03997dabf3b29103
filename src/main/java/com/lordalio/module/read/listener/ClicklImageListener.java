/*
 * Callback for a tap on an image inside a chapter page.
 */
package com.lordalio.module.read.listener;

import android.view.View;

import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.span.TyImageSpan;

public interface ClicklImageListener
{
	public void onClick(View img,ReadChapter chapterId,TyImageSpan tyImageSpan);
}
