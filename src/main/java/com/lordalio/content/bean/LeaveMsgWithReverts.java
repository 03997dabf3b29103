/*
 * Serializable pairing of one LeaveMsg with a Pagination of its LeaveMsgRevert replies. Both
 * references start null and are set independently, each by its own setter.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

/**
 * 留言数据及其有关回复
 */
public class LeaveMsgWithReverts implements Serializable {

	private static final long serialVersionUID = -3540256868794218450L;
	private LeaveMsg leaveMsg;
	private Pagination<LeaveMsgRevert> revertList;

	public LeaveMsg getLeaveMsg() {
		return leaveMsg;
	}

	public Pagination<LeaveMsgRevert> getRevertList() {
		return revertList;
	}

	public void setLeaveMsg(LeaveMsg leaveMsg) {
		this.leaveMsg = leaveMsg;
	}

	public void setRevertList(Pagination<LeaveMsgRevert> revertList) {
		this.revertList = revertList;
	}

}
