/*
 * Pinned entry that carries a book in a public ReadBook field.
 */
package com.lordalio.content.bean.bookfriendfeed;

import com.lordalio.content.bean.book.ReadBook;

public class PinnedItemBook extends PinnedItem {
	
	public ReadBook book;
	
}
