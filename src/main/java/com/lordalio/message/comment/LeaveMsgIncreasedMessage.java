/*
 * Carries one LeaveMsg object to receivers of LEAVE_MSG_INCREASED; the reference is stored as
 * passed, so later changes to that LeaveMsg are visible through getLeaveMsg.
 */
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
	 * The id is fixed to LEAVE_MSG_INCREASED.
	 */
	public LeaveMsgIncreasedMessage(LeaveMsg leaveMsg) {
		super(EventMessage.LEAVE_MSG_INCREASED);
		this.leaveMsg=leaveMsg;
	}

	public LeaveMsg getLeaveMsg() {
		return leaveMsg;
	}

	public void setLeaveMsg(LeaveMsg leaveMsg) {
		this.leaveMsg = leaveMsg;
	}

}
