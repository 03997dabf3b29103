/*
 * Carries three long ids (local dialog, story, scene) as a BaseMessage payload. The constructor
 * sets all three and passes 0 to BaseMessage, and each id has its own setter.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.message.BaseMessage;

public class WriteDialogDeleteFailMessage extends BaseMessage {
	
	private long local_dialog_id;
	private long story_id;
	private long scene_id;

	/**
	 * Argument order is dialog, story, scene, and all three are longs, so swapping two of them
	 * still compiles.
	 */
	public WriteDialogDeleteFailMessage(long local_dialog_id, long story_id,
			long scene_id) {
		super(0);
		this.local_dialog_id = local_dialog_id;
		this.story_id = story_id;
		this.scene_id = scene_id;
	}

	public long getLocal_dialog_id() {
		return local_dialog_id;
	}
	public long getScene_id() {
		return scene_id;
	}
	public long getStory_id() {
		return story_id;
	}
	public void setLocal_dialog_id(long local_dialog_id) {
		this.local_dialog_id = local_dialog_id;
	}
	public void setScene_id(long scene_id) {
		this.scene_id = scene_id;
	}
	public void setStory_id(long story_id) {
		this.story_id = story_id;
	}
}
