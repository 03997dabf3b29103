/*
 * Serializable report of chapter changes: Integer id lists for published, deleted and updated
 * chapters, plus a server time. Each list starts null and is stored by reference, so callers must
 * null-check before iterating. Later changes made to a list after it is set show through its
 * getter.
 */
package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.List;

public class ReadBookChangedChapters implements Serializable{
	private static final long serialVersionUID = -5681925698538265946L;
	private List<Integer> publishedChapterIds;
	private List<Integer> deletedChapterIds;
	private List<Integer> updatedChapterIds;
	private long serverTime;
	
	public List<Integer> getDeletedChapterIds() {
		return deletedChapterIds;
	}
	public List<Integer> getPublishedChapterIds() {
		return publishedChapterIds;
	}
	public long getServerTime() {
		return serverTime;
	}
	public List<Integer> getUpdatedChapterIds() {
		return updatedChapterIds;
	}
	public void setDeletedChapterIds(List<Integer> deletedChapterIds) {
		this.deletedChapterIds = deletedChapterIds;
	}
	public void setPublishedChapterIds(List<Integer> publishedChapterIds) {
		this.publishedChapterIds = publishedChapterIds;
	}
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
	public void setUpdatedChapterIds(List<Integer> updatedChapterIds) {
		this.updatedChapterIds = updatedChapterIds;
	}
}
