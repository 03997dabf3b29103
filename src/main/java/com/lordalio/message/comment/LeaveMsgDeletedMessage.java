/*
 * Announces a leave message by its int id under the fixed id LEAVE_MSG_DELETED; the id is stored
 * as passed, with no range check.
 */
package com.lordalio.message.comment;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

/**
 * 
 * @ClassName: LeaveMsgDeletedMessage 
 * @Description: 留言删除
 */
public class LeaveMsgDeletedMessage extends BaseMessage{
	
	private int leaveMsgId;
	
	public LeaveMsgDeletedMessage(int leaveMsgId) {
		super(EventMessage.LEAVE_MSG_DELETED);
		this.leaveMsgId=leaveMsgId;
	}

	public int getLeaveMsgId() {
		return leaveMsgId;
	}

	public void setLeaveMsgId(int leaveMsgId) {
		this.leaveMsgId = leaveMsgId;
	}

}
