/*
 * Holds one reply as a Serializable value: its author and the author it replies to, its text, its
 * id, its release time, a comment id, and one guard flag for each of the two users.
 */
package com.lordalio.content.bean;

import com.lordalio.content.bean.user.TagUser;
import java.io.Serializable;

public class Revert implements Serializable {

	private TagUser author;
	private String content;
	private long id;
	private long releaseTime;
	/**
	 * May be the same TagUser type as author, but it is a separate field and may be null when the
	 * reply targets no one.
	 */
	private TagUser replytoAuthor;
	private boolean replyUserGuardFlag;
	private boolean userGuardFlag;
	/**
	 * Can be set but not read back through this class.
	 */
	private long commentid;

	public TagUser getAuthor() {
		return author;
	}

	public void setAuthor(TagUser author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}

	public TagUser getReplytoAuthor() {
		return replytoAuthor;
	}

	public void setReplytoAuthor(TagUser replytoAuthor) {
		this.replytoAuthor = replytoAuthor;
	}

	public boolean isReplyUserGuardFlag() {
		return replyUserGuardFlag;
	}

	public void setReplyUserGuardFlag(boolean replyUserGuardFlag) {
		this.replyUserGuardFlag = replyUserGuardFlag;
	}

	public boolean isUserGuardFlag() {
		return userGuardFlag;
	}

	public void setUserGuardFlag(boolean userGuardFlag) {
		this.userGuardFlag = userGuardFlag;
	}

	public void setCommentid(long commentid) {
		this.commentid = commentid;
	}
}
