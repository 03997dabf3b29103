/*
 * Holds an embedded book's id and the ReadBook found for it.
 */
package com.lordalio.module.forum.common;

import com.lordalio.content.bean.book.ReadBook;

public class BookMeta {
	public String bookId;
	public ReadBook book;
}
