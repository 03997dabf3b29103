/*
 * Extends Feed with a TagBook, a comment id, a revert id, content text, a role string and a
 * TagUser, each readable and writable.
 */
package com.lordalio.content.bean.feed;

import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.model.TagBook;
import java.io.Serializable;

public class RevertFeed extends Feed implements Serializable {

	private TagBook book;
	/**
	 * commentid and revertid are int ids, unlike the long ids in ForumThread, so neither can hold
	 * values above Integer.MAX_VALUE.
	 */
	private int commentid;
	private String content;
	private int revertid;
	private String role;
	private TagUser user;

	public TagBook getBook() {
		return book;
	}

	public void setBook(TagBook book) {
		this.book = book;
	}

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getRevertid() {
		return revertid;
	}

	public void setRevertid(int revertid) {
		this.revertid = revertid;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public TagUser getUser() {
		return user;
	}

	public void setUser(TagUser user) {
		this.user = user;
	}
}
