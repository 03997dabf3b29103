package com.lordalio.message.zhaomi;

/**
 * A story's local data (its scenes) changed; receivers reload that story.
 */
public class WriteStoryLocalInfoChangedMessage {

	private long story_id;

	public WriteStoryLocalInfoChangedMessage(long story_id) {
		this.story_id = story_id;
	}

	public long getStory_id() {
		return story_id;
	}
}
