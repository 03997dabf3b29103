/*
 * Carries a story id and scene id pair as a BaseMessage payload, and each id can be replaced by
 * its setter.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.message.BaseMessage;

public class WriteSceneCreateMessage extends BaseMessage {
	
	
	private long storyId;
	private long sceneId;

	public WriteSceneCreateMessage(long storyId, long sceneId) {
		// Passes 12311 to BaseMessage, whereas the role, story and dialog message constructors
		// pass 0.
		super(12311);
		this.storyId = storyId;
		this.sceneId = sceneId;
	}
	
	public long getSceneId() {
		return sceneId;
	}

	public long getStoryId() {
		return storyId;
	}



	public void setSceneId(long sceneId) {
		this.sceneId = sceneId;
	}



	public void setStoryId(long storyId) {
		this.storyId = storyId;
	}

}
