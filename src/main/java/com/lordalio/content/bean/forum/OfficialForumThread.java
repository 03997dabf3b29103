/*
 * Wraps a ForumThread with its OfficialBoard, an int role and a recommended flag; the flag
 * defaults to false and the role to 0 until they are set.
 */
package com.lordalio.content.bean.forum;

import java.io.Serializable;

public class OfficialForumThread implements Serializable{
	
	/**
	 * Changing this value makes previously serialized threads fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4121155628594787061L;
	
	private boolean recommended;
	
	private int role;
	
	public int getRole(){
		return role;
	}
	
	public void setRole(int role) {
		this.role = role;
	}

	private OfficialBoard officialBoardInfo;
	
	private ForumThread threadInfo;

	public OfficialBoard getOfficialBoardInfo() {
		return officialBoardInfo;
	}

	public void setOfficialBoardInfo(OfficialBoard officialBoardInfo) {
		this.officialBoardInfo = officialBoardInfo;
	}

	public ForumThread getThreadInfo() {
		return threadInfo;
	}

	public void setThreadInfo(ForumThread threadInfo) {
		this.threadInfo = threadInfo;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

}
