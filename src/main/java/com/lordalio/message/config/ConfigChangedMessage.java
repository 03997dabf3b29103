/*
 * Takes its id from the caller and passes it straight to BaseMessage, holding no other state.
 */
package com.lordalio.message.config;

import com.lordalio.message.BaseMessage;

/**
 * 
 *  @ClassName: ConfigChangedMessage 
 *  @Description: 配置信息更新
 */
public class ConfigChangedMessage extends BaseMessage {
	
	public ConfigChangedMessage(int messageId) {
		super(messageId);
	}

}
