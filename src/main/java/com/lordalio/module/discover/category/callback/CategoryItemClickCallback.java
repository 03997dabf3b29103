/*
 * Receives a tapped tag together with its category group's title.
 */
package com.lordalio.module.discover.category.callback;

import com.lordalio.content.bean.book.BookTag;

public abstract class CategoryItemClickCallback {

	public abstract void done(String categoryTitle, BookTag bookTag);
}
