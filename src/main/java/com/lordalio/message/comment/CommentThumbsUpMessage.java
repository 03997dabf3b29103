/*
 * EventBus message with id COMMNET_THUMBS_UP, carrying the comment concerned. getComment hands
 * back the stored reference unchanged.
 */
package com.lordalio.message.comment;

import com.lordalio.content.bean.Comment;
import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class CommentThumbsUpMessage extends BaseMessage {

	private Comment comment;

	public CommentThumbsUpMessage(Comment comment) {
		super(EventMessage.COMMNET_THUMBS_UP);
		this.comment = comment;
	}

	public Comment getComment() {
		return comment;
	}
}
