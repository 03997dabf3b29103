/*
 * Abstract serializable base for pinned feed entries, with string constants naming each kind of
 * pinned item.
 */
package com.lordalio.content.bean.bookfriendfeed;

import java.io.Serializable;

public abstract class PinnedItem implements Serializable {
	public final static String BOOK = "book";
	public final static String FORUM = "official_forum_thread";
	public final static String STORY = "story";
	public final static String CHAPTER = "chapter";
}
