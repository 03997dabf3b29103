/*
 * Holds a chapter id, image URL, title and description through accessors, plus a ReadBook and a
 * Comment list exposed as public fields.
 */
package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.Comment;
import java.util.ArrayList;
import java.util.List;
import com.lordalio.content.bean.book.ReadBook;
import java.io.Serializable;

public class SuperStarItem implements Serializable {

	private int chapterid;
	private String imgurl;
	private String title;
	private String description;
	public ReadBook book;
	/**
	 * Starts as an empty ArrayList, so a new item has a non-null list; the public field can still
	 * be reassigned, including to null.
	 */
	public List<Comment> comments = new ArrayList<Comment>();

	public int getChapterid() {
		return chapterid;
	}

	public void setChapterid(int chapterid) {
		this.chapterid = chapterid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
