/*
 * Shared parcelable base for page parts, holding height, page type, chapter and its id.
 */
package com.lordalio.module.read.page.meta;

import android.os.Parcelable;

import com.lordalio.content.bean.book.ReadChapter;

/**
 * Base class of meta data
 */
public abstract class Part implements Parcelable {

	public int partHeight = 0;
	public PageType pageType;
	public ReadChapter chapter;
	public String Chapterid;
}
