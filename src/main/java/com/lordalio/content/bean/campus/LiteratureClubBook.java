/*
 * Serializable link between a club and a book, bound by fastjson through @JSONField names, that
 * records whether the book is exhibited. String constants name exhibit actions and ranking values.
 */
package com.lordalio.content.bean.campus;

import com.alibaba.fastjson.annotation.JSONField;
import com.lordalio.content.bean.book.ReadBook;

import java.io.Serializable;

public class LiteratureClubBook implements Serializable {
	public static final String EXHIBIT_ACTION_ADD = "add";
	public static final String EXHIBIT_ACTION_REMOVE = "remove";
	/**
	 * RANK_LATEST and RANK_HOT repeat the values of the LiteratureClub constants with the same
	 * names, and RANK_DEFAULT adds a third value.
	 */
	public static final String RANK_LATEST = "latest";
	public static final String RANK_HOT = "hot";
	public static final String RANK_DEFAULT = "default";
	public static final long serialVersionUID = 1L;
	@JSONField(name = "book")
	public ReadBook book = new ReadBook();
	@JSONField(name = "association_id")
	public long associationId;
	@JSONField(name = "exhibited")
	public boolean exhibited;

	/**
	 * 文学社ID
	 */
	public long getAssociationId() {
		return associationId;
	}

	public ReadBook getBook() {
		return book;
	}

	/**
	 * JavaBeans accepts a get prefix as well as is for a boolean, so this getter still maps to the
	 * exhibited property.
	 */
	public boolean getExhibited() {
		return exhibited;
	}

	public void setAssociationId(long associationId) {
		this.associationId = associationId;
	}

	public void setBook(ReadBook book) {
		this.book = book;
	}

	public void setExhibited(boolean exhibited) {
		this.exhibited = exhibited;
	}

}
