/*
 * Wraps a WriteStory as a BaseMessage payload, set in the constructor (which passes 0 to
 * BaseMessage) and replaceable through the setter.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteStory;
import com.lordalio.message.BaseMessage;

public class ModifyStoryInfoMessage extends BaseMessage {
	
	private WriteStory story;

	public ModifyStoryInfoMessage(WriteStory story) {
		super(0);
		this.story = story;
	}
	
	public WriteStory getStory() {
		return story;
	}

	public void setStory(WriteStory story) {
		this.story = story;
	}
}
