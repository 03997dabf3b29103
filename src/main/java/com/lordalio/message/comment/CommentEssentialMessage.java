/*
 * EventBus message with id COMMNET_ESSENTIAL, carrying the comment it is about. getComment returns
 * the stored reference.
 */
package com.lordalio.message.comment;

import com.lordalio.content.bean.Comment;
import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class CommentEssentialMessage extends BaseMessage {

	private Comment comment;

	public CommentEssentialMessage(Comment comment) {
		super(EventMessage.COMMNET_ESSENTIAL);
		this.comment = comment;
	}

	public Comment getComment() {
		return comment;
	}
}
