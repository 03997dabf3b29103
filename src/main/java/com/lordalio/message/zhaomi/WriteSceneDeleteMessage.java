/*
 * Holds a WriteScene that is null until setWriteScene is called. This class has no BaseMessage
 * superclass.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteScene;

public class WriteSceneDeleteMessage {
	
	private WriteScene writeScene;
	
	public WriteScene getWriteScene() {
		return writeScene;
	}
	
	public void setWriteScene(WriteScene writeScene) {
		this.writeScene = writeScene;
	}
}
