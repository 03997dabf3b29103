/*
 * Wraps one Revert under the fixed id COMMNET_REVERT_DELETE; the constructor stores the Revert as
 * given, and the setter can replace it after the message is built.
 */
package com.lordalio.message.comment;

import com.lordalio.content.bean.Revert;
import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

/**
 * 
 * @ClassName: CommentRevertDeleteMessage 
 * @Description: 评论回复删除
 */
public class CommentRevertDeleteMessage extends BaseMessage{

	private Revert revert;
	
	public CommentRevertDeleteMessage(Revert revert) {
		super(EventMessage.COMMNET_REVERT_DELETE);
		this.revert = revert;
	}

	public Revert getRevert() {
		return revert;
	}

	public void setRevert(Revert revert) {
		this.revert = revert;
	}
	
}
