/*
 * Plain mutable holder for one chapter entry: the book's name, the chapter title, its word and
 * image counts, and the local book and chapter ids. Each value is read and written through a
 * matching getter and setter, with no checks.
 */
package com.lordalio.content.bean.write;

public class WriteChapterTrash {

	private String bookName;
	private String title;
	private int word_count;
	private int image_count;
	/**
	 * The ids and counts start at zero and the strings at null until a setter runs, so a fresh
	 * instance carries no usable id.
	 */
	private long local_book_id;
	private long local_chapter_id;
	
	
	public String getBookName() {
		return bookName;
	}
	public int getImage_count() {
		return image_count;
	}
	public long getLocal_book_id() {
		return local_book_id;
	}
	public long getLocal_chapter_id() {
		return local_chapter_id;
	}
	public String getTitle() {
		return title;
	}
	public int getWord_count() {
		return word_count;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public void setImage_count(int image_count) {
		this.image_count = image_count;
	}
	public void setLocal_book_id(long local_book_id) {
		this.local_book_id = local_book_id;
	}
	public void setLocal_chapter_id(long local_chapter_id) {
		this.local_chapter_id = local_chapter_id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setWord_count(int word_count) {
		this.word_count = word_count;
	}
	
	
}
