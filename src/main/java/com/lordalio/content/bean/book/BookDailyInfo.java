/*
 * Carries one book entry: an id, a title, an author as a TagUser, a target string, a release time
 * as a raw long, recommendation text, a cover address and a time title. Every field is private and
 * reached only through plain getters and setters.
 */
package com.lordalio.content.bean.book;

import com.lordalio.content.bean.user.TagUser;

public class BookDailyInfo {

	/**
	 * The primitive id reads as 0 until setId is called, while the object fields read as null
	 * until set.
	 */
	private long id;
	private String title;
	private TagUser authorTag;
	private String target;
	/**
	 * Kept as a raw long; nothing here converts it, and timetitle is a separate string set on its
	 * own.
	 */
	private long release_time_value;
	private String recommend_text;
	private String cover_url;
	private String timetitle;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public TagUser getAuthorTag() {
		return authorTag;
	}
	public void setAuthorTag(TagUser authorTag) {
		this.authorTag = authorTag;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public long getRelease_time_value() {
		return release_time_value;
	}
	public void setRelease_time_value(long release_time_value) {
		this.release_time_value = release_time_value;
	}
	public String getRecommend_text() {
		return recommend_text;
	}
	public void setRecommend_text(String recommend_text) {
		this.recommend_text = recommend_text;
	}
	public String getCover_url() {
		return cover_url;
	}
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
	public String getTimetitle() {
		return timetitle;
	}
	public void setTimetitle(String timetitle) {
		this.timetitle = timetitle;
	}
}
