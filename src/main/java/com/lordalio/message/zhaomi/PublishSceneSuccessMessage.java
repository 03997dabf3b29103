/*
 * Holds a WriteScene that stays null until setWriteScene is called, since no constructor sets it.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteScene;

/**
 * 发布场景成功的消息
 */
public class PublishSceneSuccessMessage {

	private WriteScene writeScene;

	public WriteScene getWriteScene() {
		return writeScene;
	}
	
	public void setWriteScene(WriteScene writeScene) {
		this.writeScene = writeScene;
	}
}
