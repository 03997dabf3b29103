/*
 * Pinned entry that holds a forum thread in a public field.
 */
package com.lordalio.content.bean.bookfriendfeed;

import com.lordalio.content.bean.forum.ForumThread;

public class PinnedItemForum extends PinnedItem {
	public ForumThread forumThread;
}
