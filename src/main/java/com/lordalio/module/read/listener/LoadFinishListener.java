/*
 * Callback for when a chapter's content has been split into parts, optionally with a given part.
 */
package com.lordalio.module.read.listener;

import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.read.page.meta.Part;

import java.util.ArrayList;

public interface LoadFinishListener {
	public void loadfinish(ReadChapter chapterId,ArrayList<Part> parts);
	public void loadfinish(Part ppart,ReadChapter chapter,ArrayList<Part> parts);
}
