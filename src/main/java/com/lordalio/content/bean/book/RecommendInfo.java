/*
 * Record for one recommendation entry: title, cover URL, recommendation text, release time value,
 * long id, author TagUser, a time title and a target address. Values pass only through the getter
 * and setter pairs, without conversion or checks.
 */
package com.lordalio.content.bean.book;

import com.lordalio.content.bean.user.TagUser;

public class RecommendInfo {
	private String title; //标题
	private String cover_url;//封面
	private String recommend_text;
	private long release_time_value;  //时间
	private long id; 					//id
	/**
	 * No default object; getAuthorTag returns null until setAuthorTag is called or a parser fills
	 * it.
	 */
	private TagUser authorTag;
	/**
	 * A String kept apart from release_time_value; nothing here derives one from the other.
	 */
	private String timetitle;
	private String target; //h5地址
	
	public TagUser getAuthorTag() {
		return authorTag;
	}
	public String getCover_url() {
		return cover_url;
	}
	public long getId() {
		return id;
	}
	public String getRecommend_text() {
		return recommend_text;
	}
	public long getRelease_time_value() {
		return release_time_value;
	}
	public String getTarget() {
		return target;
	}
	public String getTimetitle() {
		return timetitle;
	}
	public String getTitle() {
		return title;
	}
	public void setAuthorTag(TagUser authorTag) {
		this.authorTag = authorTag;
	}
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setRecommend_text(String recommend_text) {
		this.recommend_text = recommend_text;
	}
	public void setRelease_time_value(long release_time_value) {
		this.release_time_value = release_time_value;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public void setTimetitle(String timetitle) {
		this.timetitle = timetitle;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	

}
