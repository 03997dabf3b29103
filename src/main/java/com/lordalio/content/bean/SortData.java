/*
 * Serializable wrapper around a list of WriteChapter drafts. The reference is final and fixed at
 * construction, but the list itself can still be changed.
 */
package com.lordalio.content.bean;

import com.lordalio.content.db.model.WriteChapter;

import java.io.Serializable;
import java.util.List;

public class SortData implements Serializable {

	private static final long serialVersionUID = 7072957930848375927L;
	private final List<WriteChapter> drafts;
	         
	public SortData(List<WriteChapter> drafts) {
		this.drafts = drafts;
	}
	public List<WriteChapter> getDrafts() {
		return drafts;
	}
}
