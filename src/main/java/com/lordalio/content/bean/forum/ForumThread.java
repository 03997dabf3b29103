/*
 * Holds one forum thread: title, content, summary, an appendix of attached maps, an image string
 * list, the author as a TagUser, its OfficialBoard, like and post counts, release and active
 * times, three flags and a public share URL.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.user.TagUser;
import java.io.Serializable;
import java.util.List;

public class ForumThread implements Serializable {

	/**
	 * activeTimeValue and releaseTimeValue are separate longs, each 0 until set; the class neither
	 * derives one from the other nor orders them.
	 */
	private long activeTimeValue;
	private TagUser authorInfo;
	private String content;
	/**
	 * contentAppendix is a separate object from content, and its maps are reached through
	 * getContentAppendix, not through the content text.
	 */
	private ForumContentAppendix contentAppendix;
	private String contentSummary;
	private long id;
	private List<String> images;
	/**
	 * likeCount and postCount are longs stored exactly as set; setLiked does not touch likeCount,
	 * so the flag and the count change independently.
	 */
	private long likeCount;
	private OfficialBoard officialBoardInfo;
	private long postCount;
	private long releaseTimeValue;
	private String title;
	/**
	 * essential, liked and stuck default to false until their setters run.
	 */
	private boolean essential;
	private boolean liked;
	private boolean stuck;
	/**
	 * shareUrl is public and has no accessors, so code reads and writes the field directly; it is
	 * serialized along with the private fields.
	 */
	public String shareUrl;

	public long getActiveTimeValue() {
		return activeTimeValue;
	}

	public void setActiveTimeValue(long activeTimeValue) {
		this.activeTimeValue = activeTimeValue;
	}

	public TagUser getAuthorInfo() {
		return authorInfo;
	}

	public void setAuthorInfo(TagUser authorInfo) {
		this.authorInfo = authorInfo;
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

	public String getContentSummary() {
		return contentSummary;
	}

	public void setContentSummary(String contentSummary) {
		this.contentSummary = contentSummary;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public long getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}

	public OfficialBoard getOfficialBoardInfo() {
		return officialBoardInfo;
	}

	public void setOfficialBoardInfo(OfficialBoard officialBoardInfo) {
		this.officialBoardInfo = officialBoardInfo;
	}

	public long getPostCount() {
		return postCount;
	}

	public void setPostCount(long postCount) {
		this.postCount = postCount;
	}

	public long getReleaseTimeValue() {
		return releaseTimeValue;
	}

	public void setReleaseTimeValue(long releaseTimeValue) {
		this.releaseTimeValue = releaseTimeValue;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isEssential() {
		return essential;
	}

	public void setEssential(boolean essential) {
		this.essential = essential;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean isStuck() {
		return stuck;
	}

	public void setStuck(boolean stuck) {
		this.stuck = stuck;
	}
}
