/*
 * Holds a WriteScene that stays null until setWriteScene is called. This class does not extend
 * BaseMessage.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteScene;

public class WriteSceneInfoUpdateMessage {

	private WriteScene writeScene;
	
	public WriteScene getWriteScene() {
		return writeScene;
	}
	
	public void setWriteScene(WriteScene writeScene) {
		this.writeScene = writeScene;
	}
	
}
