/*
 * ORMLite row in ty_chapterinfo that holds one chapter's id, title, comment count and word count,
 * saved and loaded through ChapterInfoDao. It has no JSON annotations and no logic beyond its
 * accessors.
 */
package com.lordalio.content.db.model;

import com.lordalio.content.db.dao.ChapterInfoDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ty_chapterinfo",daoClass = ChapterInfoDao.class)
public class ChapterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key supplied by the caller, not generated, so objects with the same id map to the
	 * same row; its accessors are named ChapterID.
	 */
	@DatabaseField(id = true)
	private String chapterid;

	@DatabaseField
	private int commentcount;

	@DatabaseField
	private String chaptertitle;

	@DatabaseField
	private int wordCount;

	public String getChapterID() {
		return chapterid;
	}

	public String getChaptertitle() {
		return chaptertitle;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setChapterID(String chapterid) {
		this.chapterid = chapterid;
	}

	public void setChaptertitle(String chaptertitle) {
		this.chaptertitle = chaptertitle;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

}
