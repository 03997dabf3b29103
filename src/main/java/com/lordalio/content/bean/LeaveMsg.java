/*
 * Serializable message record holding an id, a recipient uid, the posting user, text, a post count
 * and a release time. Each field is reached through a plain getter and setter with no checks, so
 * nulls and zeros pass straight through.
 */
package com.lordalio.content.bean;

import com.lordalio.content.bean.user.TagUser;

import java.io.Serializable;

public class LeaveMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The message id is an int while the recipient uid is a long, so only the uid can hold values
	 * beyond 2147483647.
	 */
	private int msgid;
	private long toUid;
	private TagUser user;
	private String content;

	private int post_count;
	/**
	 * 发布时间
	 */
	private long relesase_time;

	public String getContent() {
		return content;
	}

	public int getMsgid() {
		return msgid;
	}

	public int getPost_count() {
		return post_count;
	}

	public long getRelesase_time() {
		return relesase_time;
	}

	public long getToUid() {
		return toUid;
	}

	public TagUser getUser() {
		return user;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public void setPost_count(int post_count) {
		this.post_count = post_count;
	}

	public void setRelesase_time(long relesase_time) {
		this.relesase_time = relesase_time;
	}

	public void setToUid(long toUid) {
		this.toUid = toUid;
	}

	public void setUser(TagUser user) {
		this.user = user;
	}
}
