package com.lordalio.message.comment;

import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

/**
 * 
 * @ClassName: LeaveMsgIncreasedMessage 
 * @Description: 留言增加
 */
public class LeaveMsgIncreasedMessage extends BaseMessage{
	
	private LeaveMsg leaveMsg;
	
	/**
	 * The id passed to the parent is LEAVE_MSG_DELETED, the same constant used by
	 * LeaveMsgDeletedMessage.
	 */
	public LeaveMsgIncreasedMessage(LeaveMsg leaveMsg) {
		super(EventMessage.LEAVE_MSG_DELETED);
		this.leaveMsg=leaveMsg;
	}

	public LeaveMsg getLeaveMsg() {
		return leaveMsg;
	}

	public void setLeaveMsg(LeaveMsg leaveMsg) {
		this.leaveMsg = leaveMsg;
	}

}
