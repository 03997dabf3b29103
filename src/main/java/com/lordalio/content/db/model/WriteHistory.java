/*
 * Maps one saved version of a local chapter to the ty_write_history table through ORMLite. The
 * type column marks it as a local save, a draft or a conflict save, using the constants below.
 * Each entry stores word and image counts, an etag, a file index, a conflict status and a time.
 * Every column except etag is declared non-null with a default of 0, so a row inserted without
 * those values reads back as zeros.
 */
package com.lordalio.content.db.model;

import com.lordalio.content.db.dao.WriteHistoryDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass=WriteHistoryDao.class,tableName="ty_write_history")
public class WriteHistory {
	@DatabaseField(generatedId=true)
	protected long id;
	/**
	 * The schema's canBeNull=false plus defaultValue="0" applies when ORMLite creates the table;
	 * the Java primitive is 0 anyway on a new object.
	 */
	@DatabaseField(canBeNull=false, defaultValue="0")
	protected long localbookid;
	@DatabaseField(canBeNull=false, defaultValue="0")
	protected int type;// 	0-本地保存, 1-草稿, 2-冲突保存
	@DatabaseField(canBeNull=false, defaultValue="0")
	protected long localchapterid;
	@DatabaseField(canBeNull=false, defaultValue="0")
	protected int wordcount;
	/**
	 * The only nullable column here, and it is private while the others are protected, so
	 * subclasses reach it only through its accessors.
	 */
	@DatabaseField
	private String etag;
	@DatabaseField(canBeNull=false, defaultValue="0")
	protected long imgcount;
	/**
	 * No logic here ties this index to a file; it is only stored and returned.
	 */
	@DatabaseField(canBeNull=false, defaultValue="0")
	protected int fileindex;
	@DatabaseField(canBeNull=false, defaultValue="0")
	protected long conflictstatus;
	@DatabaseField(canBeNull=false, defaultValue="0")
	protected long time;
	
	/**
	 * These values match the type column comment: 0 local save, 1 draft, 2 conflict save.
	 */
	public final static int HistoryType_History = 0;
	public final static int HistoryType_Draft = 1;
	public final static int HistoryType_Conflict = 2;

	public long getConflictstatus() {
		return conflictstatus;
	}
	public String getEtag() {
		return etag;
	}
	public int getFileindex() {
		return fileindex;
	}
	public long getId() {
		return id;
	}
	public long getImgcount() {
		return imgcount;
	}
	public long getLocalbookid() {
		return localbookid;
	}
	public long getLocalchapterid() {
		return localchapterid;
	}
	public long getTime() {
		return time;
	}
	public int getType() {
		return type;
	}
	public int getWordcount() {
		return wordcount;
	}
	public void setConflictstatus(long conflictstatus) {
		this.conflictstatus = conflictstatus;
	}
	public void setEtag(String etag) {
		this.etag = etag;
	}
	public void setFileindex(int fileindex) {
		this.fileindex = fileindex;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImgcount(long imgcount) {
		this.imgcount = imgcount;
	}
	public void setLocalbookid(long localbookid) {
		this.localbookid = localbookid;
	}
	public void setLocalchapterid(long localchapterid) {
		this.localchapterid = localchapterid;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setWordcount(int wordcount) {
		this.wordcount = wordcount;
	}


}
