/*
 * Reply message that inherits every LeaveMsg field and adds the TagUser of the author whose
 * message is being answered.
 */
package com.lordalio.content.bean;

import com.lordalio.content.bean.user.TagUser;

/**
 * 留言的回复者的留言对象
 */
public class LeaveMsgRevert extends LeaveMsg {
	/** 回复的留言的发布者自己的 信息 */
	private TagUser replayto_author;

	public TagUser getReplayto_author() {
		return replayto_author;
	}

	public void setReplayto_author(TagUser replayto_author) {
		this.replayto_author = replayto_author;
	}

}
