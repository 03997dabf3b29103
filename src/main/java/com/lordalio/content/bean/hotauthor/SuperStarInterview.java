/*
 * Holds a ReadBook, a chapter id, a list of Comment objects, a description, an image URL and a
 * title, all in private fields with getters and setters.
 */
package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.book.ReadBook;
import java.io.Serializable;
import java.util.List;

public class SuperStarInterview implements Serializable {

	private ReadBook book;
	/**
	 * chapterid is an int and reads 0 until set.
	 */
	private int chapterid;
	/**
	 * comments starts as null, unlike in SuperStarItem, so a fresh instance returns null from
	 * getComments until setComments runs.
	 */
	private List<Comment> comments;
	private String description;
	private String imgurl;
	private String title;

	public ReadBook getBook() {
		return book;
	}

	public void setBook(ReadBook book) {
		this.book = book;
	}

	public int getChapterid() {
		return chapterid;
	}

	public void setChapterid(int chapterid) {
		this.chapterid = chapterid;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
}
