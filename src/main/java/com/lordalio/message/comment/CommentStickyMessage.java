/*
 * EventBus message with id COMMNET_STICKY, holding the affected comment. The getter returns the
 * same reference passed in.
 */
package com.lordalio.message.comment;

import com.lordalio.content.bean.Comment;
import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class CommentStickyMessage extends BaseMessage {

	private Comment comment;

	public CommentStickyMessage(Comment comment) {
		super(EventMessage.COMMNET_STICKY);
		this.comment = comment;
	}

	public Comment getComment() {
		return comment;
	}
}
