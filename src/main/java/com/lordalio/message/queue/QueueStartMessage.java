/*
 * Signals that the queue should start; it carries no data and passes 1281 to BaseMessage.
 */
package com.lordalio.message.queue;

import com.lordalio.message.BaseMessage;

/**
 * 启动队列　
 */
public class QueueStartMessage extends BaseMessage{

	public QueueStartMessage(){
		super(1281);
	}
	
}
