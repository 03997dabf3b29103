/*
 * Feed subtype carrying a TagBook together with a chapter id and a chapter text field.
 */
package com.lordalio.content.bean.feed;

import com.lordalio.content.db.model.TagBook;

//章节审核未通过
public class ChapterAuditNopassFeed extends Feed{

	/**
	 * The field and its accessors all use the spelling chapterTile, so any mapping by property
	 * name must use that form.
	 */
	private String chapterTile;
	/**
	 * Reads as 0 until setChapterId is called.
	 */
	private long chapterId;
	private TagBook tagBook;
	public long getChapterId() {
		return chapterId;
	}
	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}
	public void setTagBook(TagBook tagBook) {
		this.tagBook = tagBook;
	}
	public String getChapterTile() {
		return chapterTile;
	}
	public TagBook getTagBook() {
		return tagBook;
	}
	public void setChapterTile(String chapterTile) {
		this.chapterTile = chapterTile;
	}
}
