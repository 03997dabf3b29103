/*
 * Holds one story id, which is 0 until setStory_id is called.
 */
package com.lordalio.message.zhaomi;

public class WriteStoryDeleteMessage {

	private long story_id;

	public long getStory_id() {
		return story_id;
	}

	public void setStory_id(long story_id) {
		this.story_id = story_id;
	}
}
