/*
 * Same shape as StatusBarColorChangedMessage: the caller's id goes straight to BaseMessage, with
 * no other state.
 */
package com.lordalio.message.config;

import com.lordalio.message.BaseMessage;

/**
 * 
 *  @ClassName: TitleBarColorChangedMessage 
 */
public class TitleBarColorChangedMessage extends BaseMessage {
	
	public TitleBarColorChangedMessage(int messageId) {
		super(messageId);
	}

}
