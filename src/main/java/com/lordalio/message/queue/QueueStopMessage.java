/*
 * Signals that the queue should stop; it carries no data and passes 1282 to BaseMessage.
 */
package com.lordalio.message.queue;

import com.lordalio.message.BaseMessage;

/**
 * 停止队列　
 */
public class QueueStopMessage extends BaseMessage{
	
	public QueueStopMessage() {
		super(1282);
	}
}
