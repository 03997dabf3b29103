/*
 * Maps one chapter row for ORMLite. Each @DatabaseField becomes a column, named by columnName
 * where one is given and by the field name otherwise. chapterId is the primary key, so two
 * chapters with the same id cannot be separate rows. The class is also Serializable with a fixed
 * serialVersionUID, so the same object can travel or be cached outside the database. Getters and
 * setters copy values in and out with no checks.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A chapter of a book being read, as stored in ty_read_chapter. The id column holds the server's
 * chapter id; book_id ties the row to its book.
 */
public class ChapterRead implements Serializable {

	/**
	 * If this number changes, copies serialized earlier fail to load with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id = true makes this the primary key. Unlike a generatedId column, ORMLite does not assign
	 * it, so it must be set before a create.
	 */
	@DatabaseField(id = true, columnName = "id")
	private String chapterId;
	@DatabaseField(columnName = "book_id")
	private String bookId;
	@DatabaseField(columnName = "chaptertitle")
	private String chapterName;
	/**
	 * A double, so it can hold values such as 1.5 that fall between 1 and 2; chapter order comes
	 * from sorting on it.
	 */
	@DatabaseField(columnName = "order_value")
	private double orderValue;
	@DatabaseField(columnName = "html_url")
	private String htmlUrl;
	@DatabaseField(columnName = "word_count")
	private int wordCount;
	@DatabaseField(columnName = "image_count")
	private int imageCount;
	/**
	 * The timestamp is kept twice: as a long here and as a string in timestamp_local below.
	 * Nothing in this class keeps the two in step.
	 */
	@DatabaseField(columnName = "timestamp_value")
	private long timeStamp_value;
	@DatabaseField(columnName = "timestamp_local")
	private String timeStamplocal;
	/**
	 * With no columnName, the column takes the field name as spelled. Renaming the field changes
	 * the column ORMLite looks for.
	 */
	@DatabaseField
	private String attchmentnames;
	/**
	 * local_update_flag and local_read are ints rather than booleans, so any int value is
	 * accepted.
	 */
	@DatabaseField(columnName = "local_update_flag")
	private int localUpdate;
	@DatabaseField(columnName = "local_read")
	private int localRead;
	/**
	 * These four flag columns use the field names as column names. The guard pair are booleans,
	 * while the subscript pair are ints.
	 */
	@DatabaseField
	private boolean guard_flag;
	@DatabaseField
	private boolean user_guard_flag;
	@DatabaseField
	private int subscript_flag;
	@DatabaseField
	private int user_subscript_flag;
	/**
	 * chapter_coins and promot_chapter_coins are stored side by side, and nothing here picks which
	 * one applies.
	 */
	@DatabaseField
	private int chapter_coins;
	@DatabaseField
	private int promot_chapter_coins;
	/**
	 * original_energy and real_energy are stored separately; no setter derives one from the other.
	 */
	@DatabaseField(columnName = "original_energy")
	private int originalEnergy;
	@DatabaseField(columnName = "real_energy")
	private int realEnergy;

	public String getChapterId() {
		return chapterId;
	}

	/**
	 * Changing the key of an object already stored makes a later update target a different row.
	 */
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public double getOrderValue() {
		return orderValue;
	}

	public void setOrderValue(double orderValue) {
		this.orderValue = orderValue;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public long getTimeStamp_value() {
		return timeStamp_value;
	}

	public void setTimeStamp_value(long timeStamp_value) {
		this.timeStamp_value = timeStamp_value;
	}

	public String getTimeStamplocal() {
		return timeStamplocal;
	}

	public void setTimeStamplocal(String timeStamplocal) {
		this.timeStamplocal = timeStamplocal;
	}

	public String getAttchmentnames() {
		return attchmentnames;
	}

	public void setAttchmentnames(String attchmentnames) {
		this.attchmentnames = attchmentnames;
	}

	public int getLocalUpdate() {
		return localUpdate;
	}

	public void setLocalUpdate(int localUpdate) {
		this.localUpdate = localUpdate;
	}

	public int getLocalRead() {
		return localRead;
	}

	public void setLocalRead(int localRead) {
		this.localRead = localRead;
	}

	public boolean isGuard_flag() {
		return guard_flag;
	}

	public void setGuard_flag(boolean guard_flag) {
		this.guard_flag = guard_flag;
	}

	public boolean isUser_guard_flag() {
		return user_guard_flag;
	}

	public void setUser_guard_flag(boolean user_guard_flag) {
		this.user_guard_flag = user_guard_flag;
	}

	public int getSubscript_flag() {
		return subscript_flag;
	}

	public void setSubscript_flag(int subscript_flag) {
		this.subscript_flag = subscript_flag;
	}

	public int getUser_subscript_flag() {
		return user_subscript_flag;
	}

	public void setUser_subscript_flag(int user_subscript_flag) {
		this.user_subscript_flag = user_subscript_flag;
	}

	public int getChapter_coins() {
		return chapter_coins;
	}

	public void setChapter_coins(int chapter_coins) {
		this.chapter_coins = chapter_coins;
	}

	public int getPromot_chapter_coins() {
		return promot_chapter_coins;
	}

	public void setPromot_chapter_coins(int promot_chapter_coins) {
		this.promot_chapter_coins = promot_chapter_coins;
	}

	public int getOriginalEnergy() {
		return originalEnergy;
	}

	public void setOriginalEnergy(int originalEnergy) {
		this.originalEnergy = originalEnergy;
	}

	public int getRealEnergy() {
		return realEnergy;
	}

	public void setRealEnergy(int realEnergy) {
		this.realEnergy = realEnergy;
	}
}
