/*
 * Describes one forum post: its id, floor, author, release time value, summary and full content,
 * an appendix, and the post it replies to. It is Serializable. Because replytoPostInfo is itself a
 * ForumPost, serializing a post also writes the whole chain of posts it replies to.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.user.TagUser;

import java.io.Serializable;

public class ForumPost implements Serializable{
	public long getId() {
		return id;
	}
	/**
	 * Changing this value makes previously serialized ForumPost data fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 300056303509818178L;
	private long id;
	private int floor;
	private TagUser authorInfo;
	private long releaseTimeValue;
	private String contentSummary;
	private String content;
	/**
	 * Null when there is no reply target. Default serialization needs this field, authorInfo and
	 * contentAppendix each to be null or Serializable; otherwise writing throws
	 * NotSerializableException.
	 */
	private ForumPost replytoPostInfo;
	
	private ForumContentAppendix contentAppendix;
		
	public int getFloor() {
		return floor;
	}

	public TagUser getAuthorInfo() {
		return authorInfo;
	}

	public long getReleaseTimeValue() {
		return releaseTimeValue;
	}

	public String getContentSummary() {
		return contentSummary;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public void setAuthorInfo(TagUser authorInfo) {
		this.authorInfo = authorInfo;
	}

	public void setReleaseTimeValue(long releaseTimeValue) {
		this.releaseTimeValue = releaseTimeValue;
	}

	public void setContentSummary(String contentSummary) {
		this.contentSummary = contentSummary;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}


	public ForumContentAppendix getContentAppendix() {
		return contentAppendix;
	}

	public void setContentAppendix(ForumContentAppendix contentAppendix) {
		this.contentAppendix = contentAppendix;
	}

	public ForumPost getReplytoPostInfo() {
		return replytoPostInfo;
	}

	public void setReplytoPostInfo(ForumPost replytoPostInfo) {
		this.replytoPostInfo = replytoPostInfo;
	}

	
}
