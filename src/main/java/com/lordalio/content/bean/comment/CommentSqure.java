/*
 * Groups a list of TagUser commentators with a list of hot Comment entries.
 */
package com.lordalio.content.bean.comment;

import com.lordalio.content.bean.user.TagUser;

import java.util.List;

public class CommentSqure {
	private List<TagUser> commentators;
	private List<Comment> hotComments;

	/**
	 * Leaves both lists null, so callers must set them before iterating.
	 */
	public CommentSqure() {

	}

	/**
	 * Stores the given list references as they are, with no copy and no null check.
	 */
	public CommentSqure(List<TagUser> commentators, List<Comment> hotComments) {
		this.commentators = commentators;
		this.hotComments = hotComments;
	}

	public List<TagUser> getCommentators() {
		return commentators;
	}

	public void setCommentators(List<TagUser> commentators) {
		this.commentators = commentators;
	}

	public List<Comment> getHotComments() {
		return hotComments;
	}

	public void setHotComments(List<Comment> hotComments) {
		this.hotComments = hotComments;
	}

}
