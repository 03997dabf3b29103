/*
 * Callback for a tag picked in a BookTagAdapter cell, given together with the owning category's
 * title.
 */
package com.lordalio.module.discover.category.listener;

import com.lordalio.content.bean.book.BookTag;

public abstract class TagSelectListener {
	public abstract void onTagSelected(String categoryTitle, BookTag tag);
}
