/*
 * Pinned entry that holds a ReadStory in a public field.
 */
package com.lordalio.content.bean.bookfriendfeed;

import com.lordalio.content.db.model.ReadStory;

public class PinnedItemStory extends PinnedItem {
	
	public ReadStory readStory;
}
