/*
 * Feed subtype linking a TagUser and a TagBook with text content and an int commentid.
 */
package com.lordalio.content.bean.feed;

import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.model.TagBook;

//评论
public class CommentFeed extends Feed{

	private String content;
	private TagUser user;
	private TagBook book;
	/**
	 * An int, whereas BookDailyInfo uses a long id, so only values in int range fit here; the
	 * field reads 0 until set.
	 */
	private int commentid;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public TagUser getUser() {
		return user;
	}

	public void setUser(TagUser user) {
		this.user = user;
	}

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

}
