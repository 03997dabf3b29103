/*
 * Holds a WriteStory that stays null until setWriteStory is called. There is no constructor
 * argument or superclass.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteStory;

public class WriteStoryCreateMessage{
	
	private WriteStory writeStory;

	public WriteStory getWriteStory() {
		return writeStory;
	}

	public void setWriteStory(WriteStory writeStory) {
		this.writeStory = writeStory;
	}
}
