/*
 * Adds nothing to BaseMessage; the caller picks the id, which is passed through unchanged.
 */
package com.lordalio.message.config;

import com.lordalio.message.BaseMessage;

/**
 * 
 *  @ClassName: StatusBarColorChangedMessage 
 */
public class StatusBarColorChangedMessage extends BaseMessage {
	
	public StatusBarColorChangedMessage(int messageId) {
		super(messageId);
	}

}
