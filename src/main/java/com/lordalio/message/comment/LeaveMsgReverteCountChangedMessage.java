/*
 * Pairs a message id with a change count under the fixed id LEAVE_MSG_REVERTED; both ints are
 * stored as given, unchecked, and each has its own getter and setter.
 */
package com.lordalio.message.comment;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

/**
 * 
 * @ClassName: LeaveMsgReverteCountChangedMessage 
 * @Description: 留言回复数量变化
 */
public class LeaveMsgReverteCountChangedMessage extends BaseMessage{
	
	private int msgId;
	private int changeCount;
	
	public LeaveMsgReverteCountChangedMessage(int msgId, int changeCount) {
		super(EventMessage.LEAVE_MSG_REVERTED);
		this.msgId=msgId;
		this.changeCount=changeCount;
	}
	
	public int getChangeCount() {
		return changeCount;
	}
	public int getMsgId() {
		return msgId;
	}
	public void setChangeCount(int changeCount) {
		this.changeCount = changeCount;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	
}
